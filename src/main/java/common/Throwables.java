/*
 * Throws the throwable as type X when it is an instance of X; otherwise, including for null,
 * returns normally.
 */
package common;

public final class Throwables {

    /**
     * 输入为指定类型的异常时将其抛出，为类型安全方式.
     *
     * @param throwable    输入异常
     * @param declaredType 输入异常类型
     */
    public static <X extends Throwable> void throwIfInstanceOf(Throwable throwable, Class<X> declaredType)
            throws X {
        if (throwable != null && declaredType.isInstance(throwable)) {
            throw declaredType.cast(throwable);
        }
    }
}
