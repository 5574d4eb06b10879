// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries named properties and the event that started an action.
 */
public class Context {
  public Context() {
  }

  /**
   * Copies the properties and the event of another context.
   */
  public Context(Context context) {
    if (context != null) {
      m_Properties.putAll(context.m_Properties);
      m_Event = context.m_Event;
    }
  }

  public void setProperty(String name, Object value) {
    m_Properties.put(name, value);
  }

  public Object getProperty(String name) {
    return m_Properties.get(name);
  }

  public void setEvent(EventObject event) {
    m_Event = event;
  }

  public EventObject getEvent() {
    return m_Event;
  }

  private final Map<String, Object> m_Properties = new HashMap<String, Object>();
  private EventObject m_Event;
}
