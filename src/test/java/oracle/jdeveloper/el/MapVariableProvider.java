/*
 * A test VariableProvider that describes beans as nested maps: each key is a property name, a map
 * value is a nested bean and a string value is a leaf type. Lookups walk the maps along a node
 * list, so one structure answers variables, properties and single-property queries; methods are
 * kept apart, keyed by node path. Each instance marks its own public Context with a key made from
 * its identity hash, and supportsContext answers only contexts carrying that mark. The class also
 * holds the Swing helpers the tests share: a component finder, an event-thread runner and a
 * poller.
 */
package oracle.jdeveloper.el;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.ide.Context;

/**
 * What a caller hands in: a VariableProvider whose beans are nested maps (a map is a bean, a
 * string a leaf type). It answers only contexts that it was put in, so the tests don't meet each
 * other's variables in the shared ELManager.
 */
public class MapVariableProvider extends VariableProvider {

  /**
   * employee {name, salary (not common), address {city}} and office {city}, registered.
   */
  public static MapVariableProvider registerEmployees() {
    // The same address map backs both employee.address and office, so both have a city property.
    Map<String, Object> address = bean("city", "java.lang.String");
    MapVariableProvider provider =
      new MapVariableProvider(bean("employee", bean("name", "java.lang.String", "salary", "double",
                                                    "address", address),
                                   "office", address));
    // Marks salary so that its MapProperty reports isCommon as false.
    provider.m_Uncommon.add("salary");
    // Each call registers a new provider with its own context key in the shared ELManager, so
    // earlier registrations don't answer this provider's context.
    ELManager.getELManager().registerVariableProvider(provider);
    return provider;
  }

  /**
   * Reads the arguments as name, type pairs in a LinkedHashMap, so properties come out in the
   * order given. With an odd count, the last pair reads past the end of the array and throws.
   */
  public static Map<String, Object> bean(Object... namesAndTypes) {
    Map<String, Object> bean = new LinkedHashMap<String, Object>();
    for (int i = 0; i < namesAndTypes.length; i += 2)
      bean.put((String)namesAndTypes[i], namesAndTypes[i + 1]);
    return bean;
  }

  public MapVariableProvider(Map<String, Object> variables) {
    m_Variables = variables;
    // Field initializers, including context and m_Key, run before this body, so the context can be
    // marked here.
    supportIn(context);
  }

  /**
   * Makes this provider answer the context too.
   */
  public Context supportIn(Context context) {
    // Only the presence of the property matters, since supportsContext tests for non-null.
    context.setProperty(m_Key, Boolean.TRUE);
    return context;
  }

  public boolean supportsContext(Context context, Object location, ELType elType) {
    return context != null && context.getProperty(m_Key) != null;
  }

  /**
   * Ignores context, location and type and always answers the top-level names, here employee and
   * office.
   */
  public Set getVariables(Context context, Object location, ELType elType) {
    return properties(m_Variables);
  }

  public Set getProperties(Context context, Object location, ELType elType, List nodes) {
    // For example, [employee, address] walks to the address map and gives {city}. [employee, name]
    // reaches a string and gives an empty set, and so does an unknown name, which gives null.
    Object type = typeOf(nodes);
    return (type instanceof Map) ? properties((Map<String, Object>)type) : Collections.emptySet();
  }

  public Property getProperty(Context context, Object location, ELType elType, List nodes) {
    Object type = typeOf(nodes);
    // The last node names the property. [employee] gives MapProperty("employee", "bean"), and
    // [employee, name] gives one whose type is java.lang.String.
    return type == null ? null : new MapProperty((String)nodes.get(nodes.size() - 1), type);
  }

  public Set<Method> getMethods(Context context, Object location, List<String> nodes, Map cache) {
    // Keys are compared as lists, so any list equal to List.of("employee") finds the methods added
    // under it. Unknown paths get an empty set.
    Set<Method> methods = m_Methods.get(nodes);
    return methods == null ? Collections.<Method>emptySet() : methods;
  }

  public void addMethod(List<String> nodes, final String name, final String returnType,
                        final String... parameters) {
    // The first method for a path creates an insertion-ordered set. Each Method is a new anonymous
    // object with identity equality, so adding a name twice adds two entries.
    if (!m_Methods.containsKey(nodes))
      m_Methods.put(nodes, new LinkedHashSet<Method>());
    m_Methods.get(nodes).add(new Method() {
      public String getReturnType() { return returnType; }
      public String[] getParameters() { return parameters; }
      public String getShortLabel() { return name; }
      public String getLongLabel() { return name; }
      public Icon getIcon() { return null; }
      public String getToolTipText() { return name; }
    });
  }

  public String getDescription() {
    return "Beans";
  }

  /**
   * Starts at the top-level map and looks each node up in the current map. Once a non-map is
   * reached, every later node gives null. An empty list returns the whole variables map.
   */
  private Object typeOf(List nodes) {
    Object type = m_Variables;
    for (Object node : nodes)
      type = (type instanceof Map) ? ((Map)type).get(node) : null;
    return type;
  }

  private Set properties(Map<String, Object> bean) {
    Set<Property> properties = new LinkedHashSet<Property>();
    for (Map.Entry<String, Object> entry : bean.entrySet())
      properties.add(new MapProperty(entry.getKey(), entry.getValue()));
    return properties;
  }

  private final class MapProperty extends Property {
    MapProperty(String name, Object type) {
      m_Name = name;
      // Any value that isn't a string, a nested map included, is reported as the type "bean".
      m_Type = (type instanceof String) ? (String)type : "bean";
    }

    public String getType() { return m_Type; }
    public String getComponentType() { return null; }
    /**
     * Checks by name alone, so a property named salary at any depth would be uncommon.
     */
    public boolean isCommon() { return !m_Uncommon.contains(m_Name); }
    public String getShortLabel() { return m_Name; }
    public String getLongLabel() { return m_Name + " : " + m_Type; }
    public Icon getIcon() { return null; }
    public String getToolTipText() { return getLongLabel(); }
    public String toString() { return m_Name; }

    private final String m_Name;
    private final String m_Type;
  }

  /**
   * The components of a type under a container, depth first.
   */
  public static <T> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Each component is added before its descendants, so results come in depth-first, pre-order
    // sequence.
    for (Component component : container.getComponents()) {
      if (type.isInstance(component))
        found.add(type.cast(component));
      if (component instanceof Container)
        found.addAll(find((Container)component, type));
    }
    return found;
  }

  /**
   * Runs on the event thread and waits, so Swing work that it queued has run too.
   */
  public static void onEDT(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
    // Events posted while the first runnable ran are queued ahead of this empty one, so they have
    // run by the time this returns.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
  }

  /**
   * Polls until the condition holds, for at most five seconds.
   */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    // Checks the condition before each 50 ms sleep, up to 100 times. When time runs out it returns
    // without failing, so callers assert afterwards.
    for (int i = 0; i < 100 && !condition.call(); i++)
      Thread.sleep(50);
  }

  public final Context context = new Context();
  private final String m_Key = "provider" + System.identityHashCode(this);
  private final Map<String, Object> m_Variables;
  private final Set<String> m_Uncommon = new HashSet<String>();
  private final Map<List<String>, Set<Method>> m_Methods = new HashMap<List<String>, Set<Method>>();
}
