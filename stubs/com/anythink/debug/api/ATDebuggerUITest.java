/*
 * Stand-in for TopOn's (com.anythink) debugging page, which shows the SDK's integration state for
 * a debug key: here only the stand-in SDK's state is known, so the page is a dialog that says so.
 */
package com.anythink.debug.api;

import android.app.AlertDialog;
import android.content.Context;

import com.anythink.core.api.ATSDK;

public class ATDebuggerUITest {
    public static void showDebuggerUI(Context context, String debugKey) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("TopOn " + debugKey)
                .setMessage("SDK " + ATSDK.getSDKVersionName() + ", placeholder adverts")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
