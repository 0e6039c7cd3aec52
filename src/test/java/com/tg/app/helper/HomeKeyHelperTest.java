/*
 * Registers HomeKeyHelper's receiver on the application, sends close-system-dialogs broadcasts
 * with different reason extras, and counts listener calls in homeKeys. Only the homekey reason
 * counts, and nothing counts after the receiver is unregistered.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device list drops its cameras when the Home key closes the system dialogs, and only then. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeKeyHelperTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Counts listener calls; each test instance starts at 0.
     */
    private int homeKeys;

    private void closeSystemDialogs(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Robolectric delivers broadcasts through the main looper, so the looper is idled before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheHomeKeyReachesTheListenerWhileRegistered() {
        HomeKeyHelper helper = new HomeKeyHelper();
        helper.registerHomeKeyReceiver(app, () -> homeKeys++);
        // Another reason, here recentapps, must not reach the listener.
        closeSystemDialogs("recentapps");
        assertEquals(0, homeKeys);
        closeSystemDialogs("homekey");
        assertEquals(1, homeKeys);

        helper.unregisterHomeKeyReceiver(app);
        // After unregistering, the same homekey broadcast leaves the count at 1.
        closeSystemDialogs("homekey");
        assertEquals(1, homeKeys);
    }
}
