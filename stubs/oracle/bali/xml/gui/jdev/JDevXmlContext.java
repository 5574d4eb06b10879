// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.xml.gui.jdev;

import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;

/**
 * The XML context of an IDE Context: a caller puts it on the Context under CONTEXT_PROPERTY.
 */
public class JDevXmlContext implements XmlContext {
  public static final String CONTEXT_PROPERTY = JDevXmlContext.class.getName();

  public JDevXmlContext(XmlModel model) {
    m_Model = model;
  }

  public XmlModel getModel() {
    return m_Model;
  }

  /**
   * The XML context put on this Context, or null.
   */
  public static JDevXmlContext getXmlContext(Context context) {
    Object xmlContext = context.getProperty(CONTEXT_PROPERTY);
    return (xmlContext instanceof JDevXmlContext) ? (JDevXmlContext)xmlContext : null;
  }

  private final XmlModel m_Model;
}
