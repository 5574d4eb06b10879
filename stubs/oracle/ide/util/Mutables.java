// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.util;

/**
 * Mutable holders for values that an inner class or a recursive call changes.
 */
public final class Mutables {
  private Mutables() {
  }

  public static final class Integer {
    public Integer(int value) {
      m_Value = value;
    }

    public int get() {
      return m_Value;
    }

    public void set(int value) {
      m_Value = value;
    }

    private int m_Value;
  }

  public static final class Boolean {
    public Boolean(boolean value) {
      m_Value = value;
    }

    public boolean booleanValue() {
      return m_Value;
    }

    public void set(boolean value) {
      m_Value = value;
    }

    private boolean m_Value;
  }
}
