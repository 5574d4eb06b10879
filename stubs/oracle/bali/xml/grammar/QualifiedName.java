// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.xml.grammar;

/**
 * An XML name with its namespace.
 */
public class QualifiedName {
  public QualifiedName(String namespace, String name) {
    m_Namespace = namespace;
    m_Name = name;
  }

  public String getNamespace() {
    return m_Namespace;
  }

  public String getName() {
    return m_Name;
  }

  private final String m_Namespace;
  private final String m_Name;
}
