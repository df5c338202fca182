package app.binding.model;

/**
 * A configuration element of this package: it names its source and accepts an {@link ElementVisitor}.
 */
public interface Element {
  Object getSource();

  <T> T acceptVisitor(ElementVisitor<T> visitor);
}
