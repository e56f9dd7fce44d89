/*
 * Implements the album library's image engine by decoding the file on the calling thread in two
 * passes, first the size and then the pixels.
 */
package p.a.y.e.a.s.e.net;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.huantansheng.easyphotos.engine.ImageEngine;

/** Draws the album's thumbnails, decoded at about 256 pixels on the longer side. */
public final class AlbumImageEngine implements ImageEngine {
    private static final AlbumImageEngine INSTANCE = new AlbumImageEngine();

    public static AlbumImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The divisor is the longer side over 256, floored and at least 1: 4032 by 3024 gives 15,
        // which BitmapFactory rounds down to the power of two 8.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
