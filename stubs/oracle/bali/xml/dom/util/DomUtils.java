// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.xml.dom.util;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class DomUtils {
  private DomUtils() {
  }

  /**
   * True when the node's parents (for an attribute, its owner element's) reach its document.
   */
  public static boolean isInDocumentHierarchy(Node node) {
    while (node != null) {
      if (node.getNodeType() == Node.DOCUMENT_NODE) {
        return true;
      }
      node = (node.getNodeType() == Node.ATTRIBUTE_NODE) ? ((Attr)node).getOwnerElement()
                                                          : node.getParentNode();
    }
    return false;
  }
}
