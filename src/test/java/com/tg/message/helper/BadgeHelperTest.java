/*
 * Tests the badge count BadgeHelper fetches from CloudServer for device CAM000000001. unread calls
 * getBadgeNum, waits for its callback, checks that the app and message counts agree and returns
 * the message count. The test clears the badge and polls until it reads 0, then adds one message
 * and expects 1, then clears again and expects 0. The added map is removed after the test, because
 * CloudServer.state is shared between tests.
 */
package com.tg.message.helper;

import static org.junit.Assert.assertEquals;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The message button's badge: the messages not seen since the message list last cleared it. */
@RunWith(RobolectricTestRunner.class)
public class BadgeHelperTest {
    private final Map<String, Object> motion = new LinkedHashMap<>();

    @After
    public void removeTheMessage() {
        CloudServer.state.devices.get("CAM000000001").messages.remove(motion);
    }

    /** Asks the cloud for the badge and waits for its answer; returns the unread message count. */
    private static int unread() throws InterruptedException {
        // A one-element array lets the lambda set the flag, and a true result from the callback
        // ends the wait.
        boolean[] answered = new boolean[1];
        BadgeHelper.getInstance().getBadgeNum(result -> answered[0] = result);
        StandInApp.waitFor(() -> answered[0]);
        assertEquals(BadgeHelper.getInstance().getAppBadgeNum(), BadgeHelper.getInstance().getMsgBadgeNum());
        return BadgeHelper.getInstance().getMsgBadgeNum();
    }

    @Test
    public void aNewMessageShowsUntilTheMessageListClearsTheBadge() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        BadgeHelper.getInstance().clearBadgeNum();
        // Polls at most 40 times with 25 ms sleeps until the badge reads 0, so the count starts
        // from zero before the message is added.
        for (int i = 0; i < 40 && unread() != 0; i++) {
            Thread.sleep(25);
        }
        motion.put("id", 99);
        motion.put("tag", "motion");
        CloudServer.state.devices.get("CAM000000001").messages.add(motion);
        assertEquals(1, unread());

        BadgeHelper.getInstance().clearBadgeNum();
        // The app badge reads 0 straight after clearing, before any new fetch.
        assertEquals(0, BadgeHelper.getInstance().getAppBadgeNum());
        for (int i = 0; i < 40 && unread() != 0; i++) {
            Thread.sleep(25);
        }
        // A last fetch once polling has stopped, so the count must really be 0 and not just time
        // out.
        assertEquals(0, unread());
    }
}
