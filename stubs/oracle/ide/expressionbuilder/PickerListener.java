// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.ide.expressionbuilder;

import java.util.EventListener;

public interface PickerListener extends EventListener {
  void pickerEventOccurred(PickerEvent event);
}
