// Stand-in for the host IDE's type of the same name, written from this library's calls.
package oracle.bali.xml.model;

/**
 * The XML editing context of a document.
 */
public interface XmlContext {
}
