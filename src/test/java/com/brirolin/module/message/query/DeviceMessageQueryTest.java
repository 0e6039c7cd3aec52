package com.brirolin.module.message.query;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.MessageDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The alarm message list of a device, as the message screen asks for one day of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceMessageQueryTest {
    private static Map<String, Object> message(String tag, long ts) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", "CAM000000001");
        m.put("tag", tag);
        m.put("startTs", ts);
        return m;
    }

    @Test
    public void messagesOfTheChosenDayAreListed() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        List<Map<String, Object>> messages = CloudServer.state.devices.get("CAM000000001").messages;
        messages.add(message("motion", 1_700_000_100L));
        messages.add(message("body", 1_700_000_200L));
        // 1600000000 is before the start timestamp, so this entry must be left out and the page
        // holds 2 items, not 3.
        messages.add(message("motion", 1_600_000_000L));

        JSONObject params = new JSONObject();
        params.put("uuid", "CAM000000001");
        params.put("start_timestamp", "1700000000");
        params.put("end_timestamp", "1700086399");
        List<RxResponse<MessageDataBean>> got = new ArrayList<>();
        DeviceMessageQuery.queryMessages(params).subscribe(got::add);
        // The response can arrive after subscribe returns, so the test polls until the first one
        // is collected before reading it.
        StandInApp.waitFor(() -> !got.isEmpty());
        MessageDataBean page = got.get(0).content;
        assertEquals(2, page.getItems().size());
        assertEquals("motion", page.getItems().get(0).tag);
        assertEquals("body", page.getItems().get(1).tag);
    }
}
