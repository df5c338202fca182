package common;

/**
 * An ASCII utility class.
 *
 */
public final class Ascii {

    /**
     * Returns a copy of the input string in which all uppercase ASCII characters have been converted
     * to lowercase. No other character is changed.
     *
     * <p><b>Note:</b> This method is <i>not</i> suitable for use on strings that might contain
     * non-US-ASCII characters.
     */
    public static String toLowerCase(String string) {
        // A null string fails here with NullPointerException. The result has the same length as
        // the input, so the builder is sized exactly.
        int length = string.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(toLowerCase(string.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * Returns the lowercase equivalent if the input character is an uppercase ASCII character,
     * otherwise returns the input character unchanged.
     */
    public static char toLowerCase(char c) {
        if (isUpperCase(c)) {
            // Only reached for 'A' to 'Z', where flipping bit 0x20 gives the lowercase letter: 'A'
            // is 0x41, and 0x41 ^ 0x20 is 0x61, which is 'a'.
            return (char) (c ^ 0x20);
        }
        return c;
    }

    public static boolean isUpperCase(char c) {
        return (c >= 'A') && (c <= 'Z');
    }
}
