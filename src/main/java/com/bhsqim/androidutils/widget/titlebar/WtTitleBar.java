/*
 * Builds a horizontal bar in code: a back text that finishes the hosting activity, followed by a
 * title that setTitle fills.
 */
package com.bhsqim.androidutils.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A top bar: a back control that finishes its activity, then the title. */
public class WtTitleBar extends LinearLayout {
    private final TextView titleView;

    public WtTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("返回");
        // Padding is in raw pixels, not dp.
        back.setPadding(36, 0, 36, 0);
        // The context is cast to Activity, so the bar must be inflated with an activity context;
        // any other context throws on click.
        back.setOnClickListener(v -> ((Activity) context).finish());
        addView(back);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        addView(titleView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
