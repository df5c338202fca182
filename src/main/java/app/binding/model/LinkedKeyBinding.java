package app.binding.model;

import com.google.inject.Binding;
import com.google.inject.Key;

/**
 * A binding which delegates to another key.
 */
public interface LinkedKeyBinding<T> extends Binding<T> {
  /**
   * Key whose binding supplies values for this one; it may be a subtype key.
   */
  Key<? extends T> getTargetKey();
}
