/*
 * Single-method conversion of a value of type F into type T.
 */
package common;

public interface Function<F, T> {
    T apply(F from);
}
