/*
 * Holds one target view and rewrites its layout height or top margin, then asks for a new layout
 * pass. setView must be called before either setter, because both use targetView without a null
 * check.
 */
package com.zaldefen.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewAnimFactory {
    public View targetView;
    public ViewAnimFactory() {
    }
    public void setHeight(int height) {
        targetView.getLayoutParams().height = height;
        targetView.requestLayout();
    }
    public void setMarginTop(int topMargin) {
        // The margin is changed only when the layout params support margins; otherwise the view is
        // just relaid out unchanged.
        if (targetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
            margin.topMargin = topMargin;
            targetView.setLayoutParams(margin);
        }
        targetView.requestLayout();
    }

    public void setView(View view) {
        this.targetView = view;
    }
}
