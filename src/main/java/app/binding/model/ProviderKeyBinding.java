package app.binding.model;

import com.google.inject.Binding;
import com.google.inject.Key;

import javax.inject.Provider;

/**
 * A binding that uses a {@link Provider} bound to another key.
 */
public interface ProviderKeyBinding<T> extends Binding<T> {
  /**
   * Key of a Provider binding producing values of T or a subtype.
   */
  Key<? extends Provider<? extends T>> getProviderKey();
}
