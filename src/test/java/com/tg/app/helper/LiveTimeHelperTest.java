package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

import stub.cloud.CloudServer;

/** The moments from which devices may be watched, asked of the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTimeHelperTest {
    private HashMap<String, Long> answer;

    @Test
    public void eachKnownDeviceGetsItsMoment() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        LiveTimeHelper.getLiveTime(Arrays.asList("CAM000000001", "NOSUCHDEVICE"), new LiveTimeHelper.LiveTimeListener<HashMap<String, Long>>() {
            @Override
            public void onSuccess(HashMap<String, Long> content) {
                answer = content;
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                answer = new HashMap<>();
            }
        });
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answer.size());
        assertTrue(answer.get("CAM000000001") <= System.currentTimeMillis() / 1000);
    }
}
