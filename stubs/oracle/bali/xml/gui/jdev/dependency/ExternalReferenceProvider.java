// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.bali.xml.gui.jdev.dependency;

import oracle.ide.Context;
import oracle.ide.dependency.Declaration;

/**
 * Maps a declaration outside the XML to the value that its references are indexed under.
 */
public interface ExternalReferenceProvider {
  String getIndexKey();

  String getIndexValue(Context context, String id);

  boolean isReferenceFor(Declaration declaration);
}
