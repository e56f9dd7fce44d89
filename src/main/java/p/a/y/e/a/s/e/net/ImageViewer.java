/*
 * Opens a full-screen dialog holding a ViewPager. The pager creates each page as a TioImageView
 * when it asks for it and removes the page when it leaves the pager's window. Tapping any page
 * dismisses the dialog. The single shared instance keeps no state between calls.
 */
package p.a.y.e.a.s.e.net;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bhsqim.androidutils.widget.imageview.TioImageView;

/** Full-screen viewer of a set of images, one page each, opened at the given one. */
public final class ImageViewer {
    private static final ImageViewer INSTANCE = new ImageViewer();

    public static ImageViewer getInstance() {
        return INSTANCE;
    }

    public void show(View view, int index, String[] urls) {
        Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(view.getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View page, @NonNull Object object) {
                // Each page object is the view itself, as instantiateItem returns it.
                return page == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TioImageView image = new TioImageView(container.getContext());
                // Each new page starts its own download, so a page that was removed and is
                // revisited downloads again.
                image.loadUrl(urls[position]);
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter and without animation, so the dialog opens directly on the tapped
        // image; index 2 of three URLs shows the last one.
        pager.setCurrentItem(index, false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
