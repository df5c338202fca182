package app.binding.model;

/**
 * Visits the elements of this package, returning a value of type V.
 */
public interface ElementVisitor<V> {
  V visitInstanceBinding(InstanceBindingImpl<?> binding);

  V visitMessage(Message2 message);
}
