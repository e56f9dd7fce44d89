/*
 * Null-tolerant text helpers: null counts as empty, and orEmpty turns null into an empty string.
 */
package p.a.y.e.a.s.e.net;

public final class StringUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
