// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.xml.gui.jdev.dependency;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of external reference providers that the host's reference search asks.
 */
public final class XmlReferenceProvider {
  private XmlReferenceProvider() {
  }

  public static void addReferenceProvider(ExternalReferenceProvider provider) {
    PROVIDERS.add(provider);
  }

  public static List<ExternalReferenceProvider> getReferenceProviders() {
    return Collections.unmodifiableList(PROVIDERS);
  }

  private static final List<ExternalReferenceProvider> PROVIDERS =
    new CopyOnWriteArrayList<ExternalReferenceProvider>();
}
