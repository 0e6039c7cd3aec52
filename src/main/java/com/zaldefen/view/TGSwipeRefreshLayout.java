/*
 * Adds nothing to SwipeRefreshLayout beyond the two constructors, so it behaves exactly like the
 * library class.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh frame of the device list.
 */
public class TGSwipeRefreshLayout extends SwipeRefreshLayout {

    public TGSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TGSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
