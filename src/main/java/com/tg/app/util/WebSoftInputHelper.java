/*
 * Keeps window content above the soft keyboard by setting the content view's bottom padding to the
 * part of it that lies below the visible window frame, recomputed on every global layout of the
 * decor view.
 */
package com.tg.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tg.appcommon.android.TGLog;

public class WebSoftInputHelper {

    public static final String TAG = "WebSoftInputHelper";

    public int lastPadding = 0;
    View mDecorView;
    public final View contentView;

    public WebSoftInputHelper(@NonNull Activity activity) {
        mDecorView = activity.getWindow().getDecorView();
        contentView = mDecorView.findViewById(android.R.id.content);
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
    }

    public static void assistActivity(@NonNull Activity activity) {
        // The instance is not stored here; the listener registered in the constructor keeps it
        // alive.
        new WebSoftInputHelper(activity);
    }

    public final void onGlobalLayout() {
        this.adjustPadding();
    }

    public final void adjustPadding() {
        Rect mTmpRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(mTmpRect);
        // Content bottom 2000 and visible bottom 1200 give padding 800; when the keyboard closes
        // the frame returns to 2000 and the padding goes back to 0.
        int padding = contentView.getBottom() - mTmpRect.bottom;
        TGLog.d(TAG, contentView.getBottom() + "  " + mTmpRect.bottom);
        // Skipping an unchanged value avoids setting padding again, which would trigger yet
        // another layout pass.
        if (padding >= 0 && padding != lastPadding) {
            contentView.setPadding(contentView.getPaddingLeft()
                    , contentView.getPaddingTop()
                    , contentView.getPaddingRight()
                    , padding);
            lastPadding = padding;
        }
    }
}
