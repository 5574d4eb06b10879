package oracle.jdeveloper.el;

/**
 * Decides which properties a provider tree shows.
 */
public interface PropertyFilter {

  boolean accept(Property property);

  String getName();
}
