/*
 * Holds the global EL indexing setup: which namespaces count as JSP or Facelets core syntax, and
 * the reference providers that link Java methods to EL index entries. initializeIfNecessary
 * registers two providers with XmlReferenceProvider, once only. Both look entries up under
 * EL_PART_INDEX_KEY, the key that ELIndexingFactory writes: one by method name, the other by the
 * property name derived from it. The register methods set static state that ELIndexingFactory
 * reads through isJspCoreSyntax and isFaceletsCoreSyntax, and until something is registered every
 * namespace is treated as core syntax.
 */
package oracle.jdeveloper.el.xdf;

import oracle.bali.xml.gui.jdev.dependency.ExternalReferenceProvider;
import oracle.bali.xml.gui.jdev.dependency.XmlReferenceProvider;
import oracle.ide.Context;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.IdDeclaration;
import oracle.jdeveloper.java.dependency.JavaDeclarationProvider;

public class ELIndexingSystem
{
  public static final String EL_PART_INDEX_KEY = "EL_PART_KEY";
  
  private ELIndexingSystem()
  {
  }
  
  
  public static void initializeIfNecessary()
  {
    // The flag is set first, so later calls add no duplicate providers.
    if (!m_Inited)
    {
      m_Inited = true;
      
      XmlReferenceProvider.addReferenceProvider(new ELMethodReferenceProvider());
      XmlReferenceProvider.addReferenceProvider(new ELPropertyReferenceProvider());
    }
  }
  
  
  public static void registerJspCoreSyntaxIndicator(JspCoreSyntaxIndicator jspCoreSyntaxIndicator)
  {
    // A second registration throws, even with the same indicator, and the first one stays in
    // effect.
    if (m_JspCoreSyntaxIndicator != null)
    {
      throw new IllegalStateException("Only one JspCoreSyntaxIndicator may be registered.");
    }
    m_JspCoreSyntaxIndicator = jspCoreSyntaxIndicator;
  }
  
  
  public static void registerFaceletsCoreSyntax(String namespace)
  {
    // Unlike the JSP indicator, this may be replaced at any time, and passing null goes back to
    // accepting every namespace.
    m_FaceletsCoreSyntax = namespace;
  }
  
  
  static boolean isJspCoreSyntax(String namespace)
  {
    if (m_JspCoreSyntaxIndicator != null)
    {
      return m_JspCoreSyntaxIndicator.isJspCoreSyntax(namespace);
    }
    // With no indicator registered, every namespace is accepted.
    return true;
  }
  
  
  static boolean isFaceletsCoreSyntax(String namespace)
  {
    if (m_FaceletsCoreSyntax != null)
    {
      return m_FaceletsCoreSyntax.equals(namespace);
    }
    return true;
  }
  
  
  private static boolean m_Inited = false;
  private static JspCoreSyntaxIndicator m_JspCoreSyntaxIndicator;
  private static String m_FaceletsCoreSyntax;
  
  
  private static final class ELMethodReferenceProvider implements ExternalReferenceProvider
  {
    @Override
    public String getIndexKey()
    {
      return EL_PART_INDEX_KEY;
    }

    @Override
    public String getIndexValue(Context ideContext, String id)
    {
      // Index values are method names, matched against the token texts that ELIndexingFactory
      // stores.
      return JavaDeclarationProvider.getMethodName(id);
    }

    @Override
    public boolean isReferenceFor(Declaration declaration)
    {
      if (declaration instanceof IdDeclaration)
      {
        IdDeclaration idDecl = (IdDeclaration)declaration;
        return JavaDeclarationProvider.isMethodDeclaration(idDecl.getDeclarationId());
      }
      return false;
    }
  }
  
  
  /**
   * Matches the same method declarations as ELMethodReferenceProvider but indexes them under the
   * derived property name, so EL references written in property form are found too.
   */
  private static final class ELPropertyReferenceProvider implements ExternalReferenceProvider
  {
    @Override
    public String getIndexKey()
    {
      return EL_PART_INDEX_KEY;
    }

    @Override
    public String getIndexValue(Context ideContext, String id)
    {
      String methodName = JavaDeclarationProvider.getMethodName(id);
      // If the id yields no method name, null is returned and no property name is derived.
      if (methodName != null)
      {
        return Utils.methodNameToPropertyName(methodName);
      }
      return null;
    }

    @Override
    public boolean isReferenceFor(Declaration declaration)
    {
      if (declaration instanceof IdDeclaration)
      {
        IdDeclaration idDecl = (IdDeclaration)declaration;
        return JavaDeclarationProvider.isMethodDeclaration(idDecl.getDeclarationId());
      }
      return false;
    }
  }
  

  public static interface JspCoreSyntaxIndicator
  {
    public boolean isJspCoreSyntax(String namespace);
  }
}
