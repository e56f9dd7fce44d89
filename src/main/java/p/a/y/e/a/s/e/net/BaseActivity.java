/*
 * Window helpers for screens that extend this class; it adds no lifecycle behaviour to
 * AppCompatActivity.
 */
package p.a.y.e.a.s.e.net;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void setWindowBackground(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Moves the view down by the height of the system status bar. */
    public void addMarginTopEqualStatusBarHeight(View view) {
        // Looks up the platform's status_bar_height dimension; if it is not found, id is 0 and the
        // margin stays unchanged.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Adds to any existing top margin, so calling this twice moves the view down twice.
        params.topMargin += id == 0 ? 0 : getResources().getDimensionPixelSize(id);
        view.setLayoutParams(params);
    }
}
