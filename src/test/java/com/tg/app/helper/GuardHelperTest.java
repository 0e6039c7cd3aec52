/*
 * Writes an AI guard setting to CloudServer through GuardHelper, reads it back, then asks for the
 * alarm setup tip, waiting on the single result slot after each call. The slot is shared, so
 * listener() clears it as it builds each listener. The calls run in this order so that each await
 * sees its own answer.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The AI guard setting kept by the stand-in cloud, and its tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardHelperTest {
    /**
     * One-element array so the anonymous listeners can write to it; it holds either the success
     * data or an Integer error code.
     */
    private final Object[] result = new Object[1];

    private <T> GuardHelper.GuardListener<T> listener() {
        // Cleared before the request so that await waits for this request's answer instead of
        // returning the previous one.
        result[0] = null;
        return new GuardHelper.GuardListener<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = code;
            }
        };
    }

    private Object await() throws InterruptedException {
        StandInApp.waitFor(() -> result[0] != null);
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void settingIsKeptAndTipAsksForTheAiService() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        DeviceItem device = new DeviceItem("CAM000000001");
        // With the AI service removed from the device, the tip below is expected to ask for it.
        CloudServer.state.devices.get(device.uuid).services.remove("CLOUD_SERVICE_AI");
        // Switch 1, interval 3 and the 08:00 to 20:00 window; the read below must return the same
        // values.
        GuardHelper.updateAiGuardInfo(1, device.uuid, 3, "08:00", "20:00", this.<EmptyBean>listener());
        // An error would leave an Integer, so the class check proves the call succeeded.
        assertEquals(EmptyBean.class, await().getClass());
        GuardHelper.getAiGuardInfo(device, this.<AIGuardDataBean>listener());
        AIGuardDataBean guard = (AIGuardDataBean) await();
        assertEquals(1, guard.mSwitch);
        assertEquals(3, guard.interval);
        assertEquals("20:00", guard.end);
        GuardHelper.getAlarmSetupTip(device, this.<MessageTipDataBean>listener());
        // With the AI service gone, the tip's switch is 1.
        assertEquals(1, ((MessageTipDataBean) await()).mSwitch);
    }
}
