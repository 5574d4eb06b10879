// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.ide.expressionbuilder;

import javax.swing.JComponent;

/**
 * One page of an expression builder from which values are chosen.
 */
public interface ExpressionBuilderPicker {
  /**
   * The title shown over the component, or null for none.
   */
  String getTitle();

  void load();

  JComponent getComponent();

  void addPickerListener(PickerListener listener);

  void removePickerListener(PickerListener listener);
}
