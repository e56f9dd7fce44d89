/*
 * Stand-in for the photo-album library (com.huantansheng.easyphotos), which no registry here
 * serves: the app hands its picker an engine that draws each thumbnail.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String path, ImageView imageView);
}
