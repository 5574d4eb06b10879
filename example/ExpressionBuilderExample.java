/*
 * Registers a bean-backed VariableProvider with the shared ELManager, then shows a modal
 * expression builder dialog for JSP and JSF on the Swing event thread. OK prints the built
 * expression and exits; Cancel or closing the window exits without printing. BeanVariableProvider
 * answers each lookup by walking a token path from a root variable, employee or office, through
 * JavaBeans introspection. BeanProperty wraps each name and class for display. Registration
 * happens in main before the dialog is queued, so the provider is in the manager before the
 * builder panel is created.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.jdeveloper.el.ELArb;
import oracle.jdeveloper.el.ELManager;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Property;
import oracle.jdeveloper.el.VariableProvider;
import oracle.jdeveloper.el.expressionbuilder.ELExpressionBuilderPanel;

/**
 * Does the host's part for the expression builder: registers a VariableProvider that offers a few
 * JavaBeans, opens the builder in a dialog and prints the expression built there on OK.
 */
public class ExpressionBuilderExample {

  public static void main(String[] args) {
    ELManager.getELManager().registerVariableProvider(new BeanVariableProvider());
    // Swing components are built on the event dispatch thread, so the dialog is queued there
    // rather than created in main.
    SwingUtilities.invokeLater(ExpressionBuilderExample::showDialog);
  }

  private static void showDialog() {
    final ELExpressionBuilderPanel panel =
        ELExpressionBuilderPanel.createELExpressionBuilderPanel(new Context(), null,
                                                                Arrays.asList(ELType.JSP, ELType.JSF),
                                                                false, null);
    // Modal with no owner frame, so setVisible below blocks until the dialog is closed.
    final JDialog dialog = new JDialog((java.awt.Frame)null, ELArb.getString(ELArb.EL_EXPRESSON_BUILDER_DIALOG_TITLE), true);
    JButton ok = new JButton("OK");
    // Exits right after printing, so OK never returns control to showDialog.
    ok.addActionListener(e -> {
      System.out.println(panel.getExpressionText());
      System.exit(0);
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> System.exit(0));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    // Enter in the dialog triggers OK.
    dialog.getRootPane().setDefaultButton(ok);
    // Closing through the window frame disposes the dialog, which ends the modal setVisible call
    // and lets the exit below run.
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    // Reached only when the dialog closes without either button, since both buttons exit on their
    // own.
    System.exit(0);
  }

  /**
   * The returned values don't matter here; introspection sees only the signatures, so city is a
   * readable and writable String property.
   */
  public static class Address {
    public String getCity() { return "Lisbon"; }
    public void setCity(String city) { }
  }

  /**
   * To introspection, name and address have setters and salary has none, so salary is the one
   * property that is not common.
   */
  public static class Employee {
    public String getName() { return "Ana"; }
    public void setName(String name) { }
    public double getSalary() { return 1000; }
    public Address getAddress() { return new Address(); }
    public void setAddress(Address address) { }
  }

  /**
   * Offers the variables employee and office, and for a path of tokens the bean properties of the
   * type that the path reaches. A property with a setter is common; the others show under All.
   */
  static final class BeanVariableProvider extends VariableProvider {
    public boolean supportsContext(Context context, Object location, ELType elType) {
      return true;
    }

    /**
     * A new set on each call; insertion order puts employee before office, and both are common.
     */
    public Set getVariables(Context context, Object location, ELType elType) {
      return new LinkedHashSet<Property>(Arrays.asList(new BeanProperty("employee", Employee.class, true),
                                                       new BeanProperty("office", Address.class, true)));
    }

    public Set getProperties(Context context, Object location, ELType elType, List nodes) {
      Set<Property> properties = new LinkedHashSet<Property>();
      // The path [employee, salary] reaches the primitive double and [employee, name] reaches
      // java.lang.String, so each gives an empty set, as does a path that names nothing.
      Class<?> type = typeOf(nodes);
      if (type == null || type.isPrimitive() || type.getName().startsWith("java."))
        return properties;
      for (PropertyDescriptor descriptor : descriptors(type)) {
        properties.add(new BeanProperty(descriptor.getName(), descriptor.getPropertyType(),
                                        descriptor.getWriteMethod() != null));
      }
      return properties;
    }

    /**
     * An empty or unknown path gives null from typeOf, so the last token is only read when the
     * list has at least one element. The result is always marked common, even for the read-only
     * salary.
     */
    public Property getProperty(Context context, Object location, ELType elType, List nodes) {
      Class<?> type = typeOf(nodes);
      return type == null ? null
                          : new BeanProperty((String)nodes.get(nodes.size() - 1), type, true);
    }

    public String getDescription() {
      return "Example beans";
    }

    /**
     * The type that the path reaches, or null where a token names nothing.
     */
    private Class<?> typeOf(List nodes) {
      // Walks the tokens in turn: the first is matched against the variables, each later one
      // against the bean properties of the type reached so far. For [employee, address, city] this
      // gives Employee, then Address, then String. An empty list returns null.
      Class<?> type = null;
      for (Object node : nodes) {
        Class<?> next = null;
        if (type == null) {
          // The nulls are enough because this provider's variables depend on none of its
          // arguments.
          for (Object variable : getVariables(null, null, null)) {
            if (((BeanProperty)variable).m_Name.equals(node))
              next = ((BeanProperty)variable).m_Class;
          }
        } else {
          for (PropertyDescriptor descriptor : descriptors(type)) {
            if (descriptor.getName().equals(node))
              next = descriptor.getPropertyType();
          }
        }
        if (next == null)
          return null;
        type = next;
      }
      return type;
    }

    private static PropertyDescriptor[] descriptors(Class<?> type) {
      try {
        // Stopping at Object leaves out the class property that getClass would add. An
        // introspection failure gives an empty array, so the type just shows no properties.
        return Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors();
      } catch (IntrospectionException e) {
        return new PropertyDescriptor[0];
      }
    }
  }

  static final class BeanProperty extends Property {
    /**
     * The type must not be null, since getType and getLongLabel call methods on it.
     */
    BeanProperty(String name, Class<?> type, boolean common) {
      m_Name = name;
      m_Class = type;
      m_Common = common;
    }

    /**
     * Gives the class's binary name, for example "double" or "java.lang.String".
     */
    public String getType() { return m_Class.getName(); }
    public String getComponentType() { return null; }
    public boolean isCommon() { return m_Common; }
    public String getShortLabel() { return m_Name; }
    /**
     * For example "salary : double" or "address : Address".
     */
    public String getLongLabel() { return m_Name + " : " + m_Class.getSimpleName(); }
    public Icon getIcon() { return null; }
    public String getToolTipText() { return getLongLabel(); }
    public String toString() { return m_Name; }

    private final String m_Name;
    private final Class<?> m_Class;
    private final boolean m_Common;
  }
}
