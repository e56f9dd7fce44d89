/*
 * Shows a short toast through the application context, so it needs no activity.
 */
package p.a.y.e.a.s.e.net;

import android.widget.Toast;

public final class ToastUtils {
    public static void show(String text) {
        Toast.makeText(AppInfo.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
