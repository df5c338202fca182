/*
 * Supplies two shared Equivalence instances: one compares with equals and hashCode, the other with
 * reference identity and System.identityHashCode.
 */
package common;

import java.io.Serializable;

/**
 * {@link Equivalence} implementations for common reference types.
 *
 */
public final class Equivalences {

    public static Equivalence<Object> equalsEquivalence() {
        return EqualsEquivalence.INSTANCE;
    }

    public static Equivalence<Object> identityEquivalence() {
        return IdentityEquivalence.INSTANCE;
    }

    /**
     * An equivalence that uses {@code equals}
     */
    private static final class EqualsEquivalence extends Equivalence<Object> implements
            Serializable {
        /**
         * Single shared instance returned by equalsEquivalence.
         */
        static final EqualsEquivalence INSTANCE = new EqualsEquivalence();

        @Override
        protected boolean doEquivalent(Object a, Object b) {
            return a.equals(b);
        }

        @Override
        public int doHash(Object t) {
            return t.hashCode();
        }
    }

    /**
     * An equivalence that uses {@code ==}
     */
    private static final class IdentityEquivalence extends Equivalence<Object> implements
            Serializable {
        static final IdentityEquivalence INSTANCE = new IdentityEquivalence();

        @Override
        protected boolean doEquivalent(Object a, Object b) {
            // Reached only for two distinct non-null references, because equivalent returns true
            // first for the same reference; answering false here gives pure identity comparison.
            return false;
        }

        @Override
        protected int doHash(Object t) {
            return System.identityHashCode(t);
        }
    }

}
