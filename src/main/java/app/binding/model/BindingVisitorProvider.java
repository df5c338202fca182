/*
 * Declares a Guice Provider that can also run a binding-target visitor over a provider-instance
 * binding.
 */
package app.binding.model;

import com.google.inject.Provider;
import com.google.inject.spi.BindingTargetVisitor;

public interface BindingVisitorProvider<T> extends Provider<T> {
  <B, V> V accept(BindingTargetVisitor<B, V> visitor, ProviderInstanceBinding<? extends B> binding);
}
