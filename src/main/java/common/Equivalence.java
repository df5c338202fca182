package common;

public abstract class Equivalence<T> {
    protected Equivalence() {
    }

    /**
     * Returns {@code true} if the given objects are considered equivalent.
     *
     * <p>Identical references (including two nulls) are equivalent, a null and a non-null
     * reference are not; in all other cases the decision is made by {@link #doEquivalent}.
     * 方法是否对象相同交给子类实现
     */
    public final boolean equivalent(T a, T b) {
        // Identical references and then nulls are settled here first, so doEquivalent always gets
        // two distinct non-null objects.
        if (a == b) return true;
        if (a == null || b == null) return false;
        return doEquivalent(a, b);
    }

    /**
     * Returns {@code true} if the given non-null objects are considered equivalent.
     *
     * <p>The method {@link #equivalent} calls this method.
     *
     * @see #equivalent
     */
    protected abstract boolean doEquivalent(T a, T b);

    /**
     * Returns a hash code for {@code t}, or {@code 0} if {@code t} is null.
     */
    public final int hash(T t) {
        // Null always hashes to 0 and never reaches doHash, which matches two nulls being
        // equivalent.
        if (t == null) return 0;
        return doHash(t);
    }

    /**
     * Returns a hash code for non-null object {@code t}.
     *
     * <p>The method {@link #hash} calls this method.
     *
     * @see #hash
     */
    protected abstract int doHash(T t);
}
