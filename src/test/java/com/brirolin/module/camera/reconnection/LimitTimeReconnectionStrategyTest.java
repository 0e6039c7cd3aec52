/*
 * Checks the strategy with a 20000 limit on Robolectric's clock. Disconnects at 0 s and 19 s are
 * retried, and one at 21 s is refused, so the callback counts two retries and one give-up.
 * onConnected starts the window over, and disabling the strategy refuses the next disconnect
 * without a retry.
 */
package com.brirolin.module.camera.reconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The video call retries a lost connection for a limited time, then gives up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LimitTimeReconnectionStrategyTest {

    @Test
    public void retriesWithinTheLimitStopsAfterItAndStartsOverOnceConnected() {
        // calls[0] counts onRetry and calls[1] counts onNoMoreRetry. The array lets the anonymous
        // callback change them.
        int[] calls = new int[2];
        LimitTimeReconnectionStrategy strategy = new LimitTimeReconnectionStrategy(20_000);
        strategy.setCallback(new ReconnectionStrategy.Callback() {
            @Override
            public void onRetry() {
                calls[0]++;
            }

            @Override
            public void onNoMoreRetry() {
                calls[1]++;
            }
        });
        assertTrue(strategy.onDisconnected());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(19));
        assertTrue(strategy.onDisconnected());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // This is 19 + 2 = 21 seconds after the first disconnect, past the limit, so it gives up.
        assertFalse(strategy.onDisconnected());
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);

        strategy.onConnected();
        assertTrue(strategy.onDisconnected());
        strategy.setEnable(false);
        // Disabled, it refuses without calling onRetry. calls[0] stays at 3, the third being the
        // retry just after onConnected.
        assertFalse(strategy.onDisconnected());
        assertEquals(3, calls[0]);
    }
}
