/*
 * Runs two helper queries against CloudServer and waits on the single answer field, which the
 * success and error callbacks both fill. Each test expects the success branch: an error sets
 * answer to an Integer code, and the cast after await would then fail.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.data.bean.DeviceListResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** Device queries of the helpers, asked of the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceCloudQueriesTest {
    /**
     * Set by the callback on whatever thread it runs on, and polled by await; each new test
     * instance starts with it null.
     */
    private Object answer;

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
    }

    private void await() throws InterruptedException {
        // If waitFor returns without answer set, assertNotNull fails the test instead of a later
        // cast.
        StandInApp.waitFor(() -> answer != null);
        assertNotNull(answer);
    }

    @Test
    public void eachKnownDeviceGetsItsLiveMoment() throws Exception {
        // NOSUCHDEVICE is unknown to the server, so the map holds one entry, not two.
        LiveTimeHelper.getLiveTime(Arrays.asList("CAM000000001", "NOSUCHDEVICE"), new LiveTimeHelper.LiveTimeListener<HashMap<String, Long>>() {
            @Override
            public void onSuccess(HashMap<String, Long> content) {
                answer = content;
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                answer = errorCode;
            }
        });
        await();
        HashMap<?, ?> moments = (HashMap<?, ?>) answer;
        assertEquals(1, moments.size());
        // The live moment is a Unix time in seconds and must be no later than now.
        assertTrue((Long) moments.get("CAM000000001") <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void addedDeviceIsFoundWithItsId() throws Exception {
        // The id the server gave the device is read first so the returned entry can be matched
        // against it.
        long id = CloudServer.state.devices.get("CAM000000002").id;
        QueryDeviceInfo.queryDeviceInfo(Collections.singletonList("CAM000000002"), response -> answer = response);
        await();
        DeviceListResp found = (DeviceListResp) answer;
        assertEquals(1, found.getList().size());
        assertEquals(id, found.getList().get(0).getId());
    }
}
