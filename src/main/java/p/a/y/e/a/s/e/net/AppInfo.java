/*
 * Holds the application context in a static field; init must run first, as
 * ChatApplication.onCreate does, or getContext returns null.
 */
package p.a.y.e.a.s.e.net;

import android.content.Context;

/** The application's context, handed over once by the Application at start. */
public final class AppInfo {
    private static Context context;

    public static void init(Context context) {
        AppInfo.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
