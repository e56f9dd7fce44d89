/*
 * A factory that creates the album library's AlbumBuilder for an activity, with the camera entry
 * and image engine the caller chooses.
 */
package p.a.y.e.a.s.e.net;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class AlbumLauncher {
    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine engine) {
        return new AlbumBuilder(activity, showCamera, engine);
    }
}
