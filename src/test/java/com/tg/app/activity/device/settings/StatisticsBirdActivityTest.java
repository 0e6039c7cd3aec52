package com.tg.app.activity.device.settings;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tg.app.R;
import com.tg.app.activity.device.DeviceBusinessActivity.DataItem;
import com.tg.app.activity.device.DeviceBusinessActivityTest;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.SimilarityBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** The bird statistics as the row of a bird feeder's menu opens them: each kind its bird messages name, with how often it was seen. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsBirdActivityTest {

    @After
    public void forgetFeeder() {
        // The cloud state is shared across tests, so the feeder is removed after each run.
        CloudServer.state.devices.remove("BIRD-STATS");
    }

    @Test
    public void feedersBirdsCountedFromItsMessages() throws Exception {
        CloudServer.start();
        CloudState.Device feeder = CloudServer.state.addDevice("BIRD-STATS", "Garden feeder", "birdfeeder");
        // The feeder is given the AI cloud service in the normal state before its menu is built.
        feeder.services.put("CLOUD_SERVICE_AI", "normal");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Each subclass names one or more birds as name_number entries, comma separated; Robin is
        // named in the first and third messages and Wren in the second and third, so two kinds are
        // expected.
        for (String bird : new String[]{"Robin_90", "Wren_85", "Robin_70,Wren_20"}) {
            feeder.messages.add(Map.of("tag", "bird", "subclass", bird, "start_time", now));
        }
        // The DeviceItem mirrors the seeded feeder's uuid, id and type, and is marked online,
        // before its menu is built.
        DeviceItem device = new DeviceItem(feeder.uuid);
        device.id = feeder.id;
        device.device_type = "birdfeeder";
        device.is_online = 1;
        // The menu row is tapped through the business activity helpers, and the intent it would
        // start is used to build the page, so the page gets the extras the app passes.
        Intent stats = DeviceBusinessActivityTest.tapped(DeviceBusinessActivityTest.menuOf(device), DataItem.tag_bird_stats_service);
        ActivityController<StatisticsBirdActivity> page = Robolectric.buildActivity(StatisticsBirdActivity.class, stats).setup();

        ListView list = page.get().findViewById(R.id.double_light_list);
        // The list fills in after the page is set up, so the check waits until the adapter holds
        // the two kinds.
        await(() -> list.getAdapter().getCount() == 2);
        SimilarityBean robin = (SimilarityBean) list.getAdapter().getItem(0);
        assertEquals("Robin", robin.getName());
        // Progress holds the count as a string: Robin appears in two of the three messages, giving
        // "2".
        assertEquals("2", robin.getProgress());
        // Destroying the page ends its lifecycle before the next test runs.
        page.destroy();
    }
}
