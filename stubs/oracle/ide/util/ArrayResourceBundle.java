// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A resource bundle whose entries are read by their index in the array that getContents returns.
 * The array is read when an entry is asked for, never in the constructor.
 */
public abstract class ArrayResourceBundle extends ResourceBundle {
  protected abstract Object[] getContents();

  public String getStringImpl(int id) {
    return (String)getContents()[id];
  }

  public char getCharImpl(int id) {
    return getStringImpl(id).charAt(0);
  }

  public Integer getIntegerImpl(int id) {
    return Integer.valueOf(getStringImpl(id));
  }

  /**
   * The letter after '&', or else the first character.
   */
  public char getMnemonicImpl(int id) {
    String string = getStringImpl(id);
    int ampersand = string.indexOf('&');
    return (ampersand != -1 && ampersand + 1 < string.length()) ? string.charAt(ampersand + 1)
                                                                : string.charAt(0);
  }

  public String formatImpl(int id, Object... arguments) {
    return MessageFormat.format(getStringImpl(id), arguments);
  }

  @Override
  protected Object handleGetObject(String key) {
    return getContents()[Integer.parseInt(key)];
  }

  @Override
  public Enumeration<String> getKeys() {
    Vector<String> keys = new Vector<String>();
    for (int i = 0; i < getContents().length; i++) {
      keys.add(String.valueOf(i));
    }
    return keys.elements();
  }
}
