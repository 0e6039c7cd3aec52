package com.tg.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tg.data.http.entity.ThingModelBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A device's thing model on the stand-in cloud: a property changed, then read back; an unknown device refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThinkModelHelperTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
    }

    /**
     * Waits through StandInApp.waitFor until a callback has stored a value, then returns what was
     * stored.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        StandInApp.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void propertyChangedAndReadBack() throws Exception {
        Map<String, Object> properties = new HashMap<>();
        properties.put("private_mode", 1);
        Map<String, Object> change = new HashMap<>();
        change.put("uuid", "CAM000000001");
        change.put("properties", properties);
        AtomicReference<Map<String, Object>> set = new AtomicReference<>();
        ThinkModelHelper.getInstance().setThingModel(change, new ThinkModelHelper.ThinkModelCallBack<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> bean) {
                set.set(bean);
            }
        });
        // The read starts only after the write has answered, so it sees the changed property.
        await(set);

        AtomicReference<ThingModelBean> read = new AtomicReference<>();
        ThinkModelHelper.getInstance().getThingModelBean("CAM000000001", read::set);
        ThingModelBean bean = await(read);
        assertEquals("CAM000000001", bean.getDeviceId());
        // Written as the integer 1 but read back as a floating value, so its string form is "1.0".
        assertEquals("1.0", String.valueOf(bean.getProperty("private_mode")));
    }

    @Test
    public void unknownDeviceIsRefused() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        // Only onResponseError stores anything; success does nothing, so only the error path can
        // end the wait.
        ThinkModelHelper.getInstance().getThingModel("NO-SUCH-DEVICE", new ThinkModelHelper.ThinkModelCallBack<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> bean) {
            }

            @Override
            public void onResponseError(int errorCode, String errorInfo) {
                code.set(errorCode);
            }
        });
        assertEquals(Integer.valueOf(404), await(code));
    }
}
