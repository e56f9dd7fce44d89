/*
 * Adds nothing to SwipeRefreshLayout; only the two-argument constructor exists, so instances come
 * from layout XML.
 */
package com.alrorel.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull to refresh. */
public class TioRefreshView extends SwipeRefreshLayout {
    public TioRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
