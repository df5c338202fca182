/*
 * Wraps a source, a type literal and an instance as an element, rejecting null for all three in
 * the constructor. Visitors receive it through visitInstanceBinding.
 */
package app.binding.model;

import com.google.inject.ConfigurationException;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.Dependency;
import com.google.inject.spi.InjectionPoint;

import java.util.Set;

import static com.google.common.base.Preconditions.checkNotNull;

public final class InstanceBindingImpl<T> implements Element {

  private final Object source;
  private final TypeLiteral<T> type;
  private final T instance;

  public InstanceBindingImpl(Object source, TypeLiteral<T> type, T instance) {
    this.source = checkNotNull(source, "source");
    this.type = checkNotNull(type, "type");
    this.instance = checkNotNull(instance, "instance");
  }

  /**
   * Dependencies come from the injectable instance methods and fields of the instance's runtime
   * class, not of its declared type; Guice throws ConfigurationException when those injection
   * points are invalid.
   */
  public Set<Dependency<?>> getDependencies() throws ConfigurationException {
    return Dependency.forInjectionPoints(InjectionPoint.forInstanceMethodsAndFields(instance.getClass()));
  }

  @Override public <R> R acceptVisitor(ElementVisitor<R> visitor) {
    return visitor.visitInstanceBinding(this);
  }

  public T getInstance() {
    return instance;
  }

  @Override public Object getSource() {
    return source;
  }
}
