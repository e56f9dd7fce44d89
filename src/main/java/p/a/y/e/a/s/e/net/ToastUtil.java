/*
 * Delegates to ToastUtils, which shows a short toast on the application context.
 */
package p.a.y.e.a.s.e.net;

/** The same toast as {@link ToastUtils}, under the name some screens use. */
public final class ToastUtil {
    public static void show(String text) {
        ToastUtils.show(text);
    }
}
