// Stand-in for the host IDE's type of the same name, written from this library's calls.
package oracle.bali.xml.model.dependency;

/**
 * A reference from one part of a document to a declaration.
 */
public interface Reference {
}
