// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.ui;

import java.util.EventObject;

public class HeaderEvent extends EventObject {
  public HeaderEvent(Header source) {
    super(source);
  }
}
