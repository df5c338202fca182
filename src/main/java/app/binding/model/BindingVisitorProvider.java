package app.binding.model;

import com.google.inject.Provider;

/**
 * Provider that can also hand a binding visitor its binding.
 */
public interface BindingVisitorProvider<T> extends Provider<T> {
  <B, V> V accept(BindingVisitor<B, V> visitor, ProviderInstanceBinding<? extends B> binding);
}
