// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.expressionbuilder;

import java.util.EventObject;

/**
 * Sent by a picker: id 0 when a value is selected, id 1 when a value is to be inserted.
 */
public class PickerEvent extends EventObject {
  public PickerEvent(ExpressionBuilderPicker source, int id, String preview, String description) {
    super(source);
    m_ID = id;
    m_Preview = preview;
    m_Description = description;
  }

  public int getID() {
    return m_ID;
  }

  public String getPreview() {
    return m_Preview;
  }

  public String getDescription() {
    return m_Description;
  }

  private final int m_ID;
  private final String m_Preview;
  private final String m_Description;
}
