/*
 * Declares a Guice binding backed by a provider instance, which also reports the dependencies that
 * binding needs.
 */
package app.binding.model;

import com.google.inject.Binding;
import com.google.inject.Provider;
import com.google.inject.spi.Dependency;
import com.google.inject.spi.HasDependencies;

import java.util.Set;

public interface ProviderInstanceBinding<T> extends Binding<T>, HasDependencies {
  Set<Dependency<?>> getDependencies();

  Provider<? extends T> getProviderInstance();
}
