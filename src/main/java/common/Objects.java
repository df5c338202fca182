/*
 * Static helpers for null-tolerant equality, null fallback, combined hashing and building
 * "Name{key=value, ...}" strings.
 */
package common;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public final class Objects {

    /**
     * 判断两个对象相等
     *
     * @param a 对象a
     * @param b 对象b
     * @return 返回两个对象是否相等
     */
    public static boolean equal(Object a, Object b) {
        // a == b covers two nulls; otherwise a must be non-null to call equals.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * 返回第一个非空对象
     *
     * @param first  第一个对象
     * @param second 第二个对象
     * @param <T>    泛型
     * @return 如果第一个不为空，返回第一个对象，否则返回经非空检查的第二个对象
     */
    public static <T> T firstNonNull(T first, T second) {
        // When both arguments are null, Guava's checkNotNull throws NullPointerException.
        return first != null ? first : Preconditions.checkNotNull(second);
    }

    /**
     * 生成一系列对象的hash
     *
     * @param objects 对象
     * @return 返回Object的hash形式
     */
    public static int hash(Object... objects) {
        // Combines the arguments with Arrays.hashCode, so both their order and their values affect
        // the result.
        return Arrays.hashCode(objects);
    }

    /**
     * 返回对象的类名
     *
     * @param clazz 类对象
     * @return 返回类名
     */
    private static String simpleName(Class<?> clazz) {
        // For "com.x.Outer$Inner", the last '$' gives "Inner"; for "com.x.Plain", the last '.'
        // gives "Plain"; a name with neither gives start -1 and returns the whole name.
        String name = clazz.getName();

        // 去掉所有匿名类后缀
        name = name.replaceAll("\\$[0-9]+", "\\$");

        // 只返回最小类名
        int start = name.lastIndexOf('$');
        if (start == -1) {
            start = name.lastIndexOf('.');
        }
        return name.substring(start + 1);
    }
    
    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(simpleName(self.getClass()));
    }

    public static final class ToStringHelper {

        private boolean hasValue = false;

        private final StringBuilder builder;

        /**
         * Puts ", " before every entry except the first, tracked by hasValue.
         */
        private StringBuilder separator() {
            if (hasValue) {
                return builder.append(", ");
            } else {
                this.hasValue = true;
                return builder;
            }
        }

        private StringBuilder prepareName(String name) {
            Preconditions.checkNotNull(name);
            return separator().append(name).append('=');
        }

        public ToStringHelper add(String name, int value) {
            prepareName(name).append(value);
            return this;
        }

        public ToStringHelper add(String name, Object value) {
            prepareName(name).append(value);
            return this;
        }

        public ToStringHelper addValue(Object value) {
            separator().append(value);
            return this;
        }

        /**
         * 拼接键值对 例如-> ToStringHelper{name=ABC, value=12}
         *
         * @return 返回键值对的字符串形式
         */
        @Override
        public String toString() {
            // With the builder holding "Foo{a=1", this returns "Foo{a=1}" and leaves the builder
            // as "Foo{a=1", so more entries can still be added and toString called again.
            try {
                return builder.append('}').toString();
            } finally {
                // 移除刚追加的 '}'，以便继续添加
                builder.setLength(builder.length() - 1);
            }

        }

        private ToStringHelper(String className) {
            Preconditions.checkNotNull(className);
            builder = new StringBuilder(32).append(className).append('{');
        }
    }
}
