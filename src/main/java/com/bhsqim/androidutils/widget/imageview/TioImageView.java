/*
 * Downloads images on a shared pool of two background threads, decodes them with BitmapFactory and
 * posts the result to the main thread. The url field holds the latest request. A slower earlier
 * download that finishes after a newer loadUrl call is therefore dropped and does not overwrite
 * the newer image.
 */
package com.bhsqim.androidutils.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An ImageView that downloads the image at a URL off the main thread and shows it. */
public class TioImageView extends ImageView {
    /**
     * Shared by every instance, so at most two downloads run at once and the rest wait in the
     * pool's queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private String url;

    public TioImageView(Context context) {
        super(context);
    }

    public TioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the view, then shows the image once loaded, unless another URL was asked for since. */
    public void loadUrl(String url) {
        this.url = url;
        // Clearing first keeps a reused view from showing its previous image while the new one
        // loads.
        setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                // Data that cannot be decoded gives null, which leaves the view empty, the same as
                // a failed download.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
                // The view stays empty, showing its background.
            }
            Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Compared on the main thread, where loadUrl also writes the field.
                if (url.equals(this.url)) {
                    setImageBitmap(loaded);
                }
            });
        });
    }
}
