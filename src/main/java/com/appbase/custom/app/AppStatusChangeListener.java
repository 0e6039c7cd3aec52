package com.appbase.custom.app;

import android.app.Activity;

/** Told when the app moves between foreground and background (see AppStatusObserver). */
public interface AppStatusChangeListener {
    void onStatusChange(Activity activity, int activityCount, int status);
}
