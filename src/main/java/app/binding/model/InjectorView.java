/*
 * Describes an element that exposes an injector, its elements and bound keys, and lets callers
 * look up instances by key.
 */
package app.binding.model;

import com.google.inject.Injector;
import com.google.inject.Key;

import java.util.List;
import java.util.Set;

public interface InjectorView extends Element {
  Object getInstance(Key<?> key);
  List<Element> getElements();
  Set<Key<?>> getBindingKeys();
  Injector getInjector();
}
