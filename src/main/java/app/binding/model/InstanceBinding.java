/*
 * Declares a Guice binding to one fixed instance that can also report that instance's
 * dependencies.
 */
package app.binding.model;

import com.google.inject.Binding;
import com.google.inject.spi.Dependency;
import com.google.inject.spi.HasDependencies;

import java.util.Set;

public interface InstanceBinding<T> extends Binding<T>, HasDependencies {
  Set<Dependency<?>> getDependencies();

  T getInstance();
}
