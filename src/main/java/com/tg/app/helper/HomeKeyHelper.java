/*
 * Keeps at most one HomeWatcherReceiver registered per helper. Registering does nothing while one
 * is held, and unregistering clears the field so a later register can add a fresh receiver.
 */
package com.tg.app.helper;

import android.content.Context;
import android.os.Build;

import com.tg.app.HomeWatcherReceiver;

/** Registers one HomeWatcherReceiver at a time for a screen that reacts to the Home key. */
public class HomeKeyHelper {
    private HomeWatcherReceiver receiver;

    public void registerHomeKeyReceiver(Context context, HomeWatcherReceiver.HomeKeyHelperListener listener) {
        if (context == null || receiver != null) {
            return;
        }
        receiver = new HomeWatcherReceiver(listener);
        // From Android 13 a runtime-registered receiver needs an export flag; RECEIVER_EXPORTED
        // lets broadcasts sent from outside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, HomeWatcherReceiver.intentFilter(), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, HomeWatcherReceiver.intentFilter());
        }
    }

    public void unregisterHomeKeyReceiver(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        // Cleared even when unregistering threw, so the helper can register again.
        receiver = null;
    }
}
