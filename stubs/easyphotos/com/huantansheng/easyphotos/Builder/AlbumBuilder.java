/*
 * Stand-in for the photo-album library's builder (not served here): it starts the stand-in
 * picker. Only the count reaches it; the camera, file-provider and m, i, o, l options (names
 * the app calls) are taken and ignored.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.PickerActivity;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class AlbumBuilder {
    private final Activity activity;
    private final Intent intent;

    /**
     * showCamera is ignored here, while EasyPhotos shows a camera entry in its album when it is
     * true.
     */
    public AlbumBuilder(Activity activity, boolean showCamera, ImageEngine engine) {
        this.activity = activity;
        PickerActivity.engine = engine;
        intent = new Intent(activity, PickerActivity.class);
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    /** How many pictures may be ticked. */
    public AlbumBuilder setCount(int count) {
        intent.putExtra("count", count);
        return this;
    }

    public AlbumBuilder m(boolean value) {
        return this;
    }

    public AlbumBuilder i(boolean value) {
        return this;
    }

    public AlbumBuilder o(boolean value) {
        return this;
    }

    public AlbumBuilder l(boolean value) {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
