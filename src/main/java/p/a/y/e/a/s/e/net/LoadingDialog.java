/*
 * Keeps one ProgressDialog in a static field; show replaces any open one, so nested calls leave a
 * single dialog, which one dismiss closes.
 */
package p.a.y.e.a.s.e.net;

import android.app.ProgressDialog;
import android.content.Context;

/** One blocking progress dialog at a time. */
public final class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String text) {
        dismiss();
        dialog = ProgressDialog.show(context, null, text, true, false);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
