/*
 * Reads the uid from the current_user preferences on every call, returning 0 when none is stored.
 */
package p.a.y.e.a.s.e.net;

import android.content.Context;

/** The signed-in user as the app keeps it; signing in lies outside these screens. */
public final class CurrentUser {
    public static long getUid() {
        return AppInfo.getContext().getSharedPreferences("current_user", Context.MODE_PRIVATE).getLong("uid", 0);
    }
}
