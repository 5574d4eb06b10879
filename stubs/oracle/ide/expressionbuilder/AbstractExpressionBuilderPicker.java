// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.expressionbuilder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a picker's listeners and sends them its selection and insert events.
 */
public abstract class AbstractExpressionBuilderPicker implements ExpressionBuilderPicker {
  public void addPickerListener(PickerListener listener) {
    m_Listeners.add(listener);
  }

  public void removePickerListener(PickerListener listener) {
    m_Listeners.remove(listener);
  }

  /**
   * Sends a PickerEvent with id 0.
   */
  protected void fireSelectionEvent(String value, String preview, String description) {
    fire(new PickerEvent(this, SELECTION_EVENT, preview, description));
  }

  /**
   * Sends a PickerEvent with id 1 whose preview is the value to insert.
   */
  protected void fireInsertEvent(String value) {
    fire(new PickerEvent(this, INSERT_EVENT, value, null));
  }

  private void fire(PickerEvent event) {
    for (PickerListener listener : m_Listeners) {
      listener.pickerEventOccurred(event);
    }
  }

  private static final int SELECTION_EVENT = 0;
  private static final int INSERT_EVENT = 1;

  private final CopyOnWriteArrayList<PickerListener> m_Listeners =
    new CopyOnWriteArrayList<PickerListener>();
}
