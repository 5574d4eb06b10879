package oracle.jdeveloper.el;

/**
 * The kind of an EL expression: JSP for dynamic "${...}" and JSF for deferred "#{...}". Types are
 * compared by identity.
 */
public enum ELType {
  JSP,
  JSF
}
