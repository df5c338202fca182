package common;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * 拼接字符串类 可自定义键值对连接符
 *
 * <pre>
 *  String s00 = Joiner.on(",").appendTo(new StringBuilder(), new Date[]{new Date(), new Date()}).toString();
 *  String s02 = Joiner.on(",").appendTo(new StringBuilder(), Arrays.asList(new Date[]{new Date()})).toString();
 *
 *  Map<String, String> hashMap = new HashMap<>();
 *  hashMap.put("key1","value1");
 *  hashMap.put("key2","value2");
 *  String s2 = Joiner.on(",").withKeyValueSeparator("=").appendTo(new StringBuilder(),hashMap).toString();
 * </pre>
 *
 */
public class Joiner {

    /**
     * 分隔符
     */
    private final String separator;

    protected Joiner(String separator){
        // Checked once here, so the append loops can use the separator without null tests.
        this.separator = Preconditions.checkNotNull(separator);
    }

    /**
     * 指定分隔符
     *
     * @param separator 分隔符
     * @return Joiner对象
     */
    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    /**
     * 拼接 Iterator 中元素
     *
     * @param appendable 追加目标
     * @param parts      Iterator
     * @param <A>        继承 Appendable 类均可调用该方法，appendable对象相当于是在string后追加字符串
     * @return appendable
     * @throws IOException IOException
     */
    public <A extends Appendable> A appendTo(A appendable, Iterator<?> parts) throws IOException {

        // The target is checked even when parts is empty.
        Preconditions.checkNotNull(appendable);

        // The separator goes only between parts: a, b, c with "," gives "a,b,c". One part adds no
        // separator, and an empty iterator leaves appendable unchanged. The iterator is consumed.
        if (parts.hasNext()) {
            appendable.append(toCharSequence(parts.next()));
            while (parts.hasNext()) {
                appendable.append(separator);
                appendable.append(toCharSequence(parts.next()));
            }
        }
        return appendable;
    }

    /**
     * 拼接  Iterable 中元素
     *
     * @param builder  StringBuilder
     * @param iterable iterable
     * @return builder
     */
    public final StringBuilder appendTo(StringBuilder builder, Iterable<?> iterable) {
        return appendQuietly(builder, iterable.iterator());
    }

    /**
     * 拼接  Iterator 中元素
     *
     * @param builder  StringBuilder
     * @param iterator iterator
     * @return builder
     */
    public final StringBuilder appendQuietly(StringBuilder builder, Iterator<?> iterator) {
        try {
            // StringBuilder's append never throws IOException, so the checked exception is turned
            // into an AssertionError.
            this.appendTo(builder,iterator);
        } catch (IOException e) {
            throw new AssertionError(e); // StringBuilder can't throw IOException
        }
        return builder;
    }

    /**
     * 拼接 数组 中元素
     *
     * @param builder StringBuilder
     * @param array   array
     * @return StringBuilder
     */
    public final StringBuilder appendTo(StringBuilder builder, Object[] array) {
        // Arrays.asList wraps the array as a fixed-size list view without copying it, and element
        // order is kept.
        return appendTo(builder, Arrays.asList(array));
    }

    /**
     * 获取能够转为 字符串的对象
     *
     * @param part Object类型
     * @return CharSequence
     */
    CharSequence toCharSequence(Object part) {
        // Null parts are not allowed here; the same check covers map keys and values.
        Preconditions.checkNotNull(part);
        // CharSequence parts are appended as they are, which avoids a toString copy. Other objects
        // go through toString.
        if (part instanceof CharSequence) {
            return (CharSequence) part;
        }
        return part.toString();
    }

    /**
     * MapJoiner对象
     *
     * @param keyValueSeparator 键值对间隔符
     * @return 返回MapJoiner对象
     */
    public MapJoiner withKeyValueSeparator(String keyValueSeparator) {
        // The MapJoiner keeps this Joiner and reads its separator between entries. This Joiner
        // itself is not changed.
        return new MapJoiner(this, keyValueSeparator);
    }

    /**
     * 生成map元素的拼接
     *
     */
    public static final class MapJoiner {

        /**
         * Joiner对象
         */
        private final Joiner joiner;

        /**
         * 键值间隔符
         */
        private final String keyValueSeparator;

        /**
         * @param appendable 追加目标
         * @param parts      Iterator
         * @return 返回Appendable
         */
        public <A extends Appendable> A appendTo(A appendable, Iterator<? extends Map.Entry<?, ?>> parts)
                throws IOException {
            Preconditions.checkNotNull(appendable);
            // Each entry is written as key, key-value separator, value, and the entry separator
            // goes only between entries. With "," and "=", key1/value1 and key2/value2 give
            // "key1=value1,key2=value2".
            if (parts.hasNext()) {
                Map.Entry<?, ?> entry = parts.next();
                appendable.append(joiner.toCharSequence(entry.getKey()));
                appendable.append(keyValueSeparator);
                appendable.append(joiner.toCharSequence(entry.getValue()));
                while (parts.hasNext()) {
                    appendable.append(joiner.separator);
                    Map.Entry<?, ?> e = parts.next();
                    appendable.append(joiner.toCharSequence(e.getKey()));
                    appendable.append(keyValueSeparator);
                    appendable.append(joiner.toCharSequence(e.getValue()));
                }
            }
            return appendable;
        }

        /**
         * 拼接 Iterable 中 map元素.
         *
         * @param builder  StringBuilder
         * @param iterable iterable
         * @return builder
         */
        public StringBuilder appendTo(StringBuilder builder, Iterable<? extends Map.Entry<?, ?>> iterable) {
            return appendQuietly(builder, iterable.iterator());
        }

        /**
         * 拼接  Iterator 元素
         *
         * @param builder  StringBuilder
         * @param iterator iterator
         * @return builder
         */
        public StringBuilder appendQuietly(StringBuilder builder, Iterator<? extends Map.Entry<?, ?>> iterator) {
            try {
                this.appendTo(builder,iterator);
            } catch (IOException e) {
                throw new AssertionError(e); // StringBuilder can't throw IOException
            }
            return builder;
        }

        /**
         * 直接拼接 map entries  元素
         * @param builder StringBuilder
         * @param map Map<?, ?>的Map对象
         * @return builder
         */
        public StringBuilder appendTo(StringBuilder builder, Map<?, ?> map) {
            // Entries come out in the map's own iteration order, which for a HashMap is
            // unspecified.
            return appendTo(builder, map.entrySet());
        }

        /**
         * 构造函数
         *
         * @param joiner            joiner
         * @param keyValueSeparator keyValueSeparator
         */
        private MapJoiner(Joiner joiner, String keyValueSeparator) {
            this.joiner = joiner;
            // joiner is not checked; its only caller passes this.
            this.keyValueSeparator = Preconditions.checkNotNull(keyValueSeparator);
        }
    }
}
