/*
 * Stand-in for the photo-album library's builder (not served here): it starts the stand-in
 * picker. The options m, i, o and l keep the names the app calls; the picker ignores them.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.PickerActivity;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class AlbumBuilder {
    private final Activity activity;
    private final Intent intent;

    public AlbumBuilder(Activity activity, boolean showCamera, ImageEngine engine) {
        this.activity = activity;
        PickerActivity.engine = engine;
        intent = new Intent(activity, PickerActivity.class).putExtra("showCamera", showCamera);
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        intent.putExtra("fileProviderAuthority", authority);
        return this;
    }

    /** How many pictures may be ticked. */
    public AlbumBuilder setCount(int count) {
        intent.putExtra("count", count);
        return this;
    }

    public AlbumBuilder m(boolean value) {
        intent.putExtra("m", value);
        return this;
    }

    public AlbumBuilder i(boolean value) {
        intent.putExtra("i", value);
        return this;
    }

    public AlbumBuilder o(boolean value) {
        intent.putExtra("o", value);
        return this;
    }

    public AlbumBuilder l(boolean value) {
        intent.putExtra("l", value);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
