// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.dependency;

/**
 * A declaration known by its id.
 */
public class IdDeclaration implements Declaration {
  public IdDeclaration(String id) {
    m_Id = id;
  }

  public String getDeclarationId() {
    return m_Id;
  }

  private final String m_Id;
}
