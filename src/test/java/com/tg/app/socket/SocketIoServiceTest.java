/*
 * Checks that SocketIoService passes socket events on to the screens. The service is created, and
 * three socket-event broadcasts are sent, each carrying an event name and a JSON parameter. The
 * test expects each to be rebroadcast under an action equal to its event name, in the order sent.
 * For add_device, the device_id from the JSON must also come through as the long extra
 * ext_device_id.
 */
package com.tg.app.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The socket's events reach the screens as the app's own broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketIoServiceTest {

    /**
     * Sends one event broadcast and idles the main looper, so the service's relay is recorded
     * before the next event goes out; this keeps sent and relayed intents interleaved.
     */
    private static void socketEvent(Application app, String event, String param) {
        app.sendBroadcast(new Intent("com.brirolin.socket.io.SOCKET_EVENT_ACTION")
                .putExtra("com.brirolin.socket.io.SOCKET_EVENT", event)
                .putExtra("com.brirolin.socket.io.SOCKET_PARAM", param));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceEventsAreRelayedUnderTheirOwnActions() {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.buildService(SocketIoService.class).create();
        socketEvent(app, "add_device", "{\"device_id\":42}");
        socketEvent(app, "device_status", "{\"uuid\":\"CAM1\",\"online\":1}");
        socketEvent(app, "unbind", "{}");
        List<String> relayed = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Broadcasts whose action starts with com.brirolin.socket are the ones the test sent
            // itself; dropping them leaves only the relays.
            if (!intent.getAction().startsWith("com.brirolin.socket")) {
                relayed.add(intent.getAction());
            }
        }
        assertEquals(List.of("add_device", "device_status", "unbind"), relayed);
        // The recorded list alternates sent and relayed intents, so index 0 is the sent add_device
        // event and index 1 is its relay, which must carry 42 parsed from the JSON.
        assertEquals(42L, shadowOf(app).getBroadcastIntents().get(1).getLongExtra("ext_device_id", 0));
    }
}
