/*
 * Reuses BasicLoadingDialog with a bottom layout, then docks its window to the bottom of the
 * screen at full width and content height.
 */
package com.brirolin.base.ui.design;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.brirolin.base.ui.design.featured.R;

/** A loading spinner with a message, across the bottom of the screen. */
public class BasicBottomLoadingDialog extends BasicLoadingDialog {
    public BasicBottomLoadingDialog(Context context) {
        super(context, R.layout.basic_dialogs_bottom_loading);
        Window window = getWindow();
        if (window != null) {
            // The gravity moves the window to the bottom edge, MATCH_PARENT stretches it from edge
            // to edge, and WRAP_CONTENT keeps its height to the layout's content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
