/*
 * Marks a Guice binding whose bound type is itself a provider.
 */
package app.binding.model;

import com.google.inject.Binding;
import com.google.inject.Provider;

public interface ProviderBinding<T extends Provider<?>> extends Binding<T> {

}
