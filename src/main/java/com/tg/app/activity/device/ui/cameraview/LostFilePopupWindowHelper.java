/*
 * Shows a centered popup with a single message over an activity's window. show always dismisses
 * the previous popup first, so each helper has at most one popup up at a time. hide can be called
 * at any time, even when nothing is showing.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A notice over playback that the recording at the picked time is lost or still uploading. */
public class LostFilePopupWindowHelper {
    private PopupWindow popupWindow;

    public void show(Context context, int messageRes) {
        hide();
        // The popup is anchored to the activity's decor view. Without a live Activity, such as an
        // application context or a finishing activity, nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        TextView message = new TextView(context);
        message.setText(messageRes);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(0xCC000000);
        // 12 dp converted to pixels: at density 2.0 this is 24 px on each side, and the cast
        // truncates any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        popupWindow = new PopupWindow(message, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was not showing, so a repeated hide does nothing.
        popupWindow = null;
    }
}
