/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and calls its listener only when the broadcast's reason
 * extra is "homekey". The filter from intentFilter() is what the receiver is meant to be
 * registered with.
 */
package com.tg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the user presses the Home key (the system closes its dialogs for it). */
public class HomeWatcherReceiver extends BroadcastReceiver {
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    /**
     * The reason value that marks a Home key press; any other reason is ignored.
     */
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface HomeKeyHelperListener {
        void onHomeKeyDown();
    }

    private final HomeKeyHelperListener listener;

    public HomeWatcherReceiver(HomeKeyHelperListener listener) {
        this.listener = listener;
    }

    public static IntentFilter intentFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing reason extra gives null, which fails the equals check, so nothing is called. A
        // null listener is also skipped without error.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                && listener != null) {
            listener.onHomeKeyDown();
        }
    }
}
