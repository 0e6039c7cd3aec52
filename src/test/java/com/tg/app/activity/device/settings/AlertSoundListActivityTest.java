package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.DeviceBellBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** The camera's own alert tone picked: set on the camera and picked again when the list reopens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertSoundListActivityTest {

    private static AlertSoundListActivity open(DeviceSettingsInfo info) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        LightTimesActivityTest.start(app);
        AlertSoundListActivity activity = Robolectric.buildActivity(AlertSoundListActivity.class,
                new Intent(app, AlertSoundListActivity.class).putExtra("settings_ext_device_info", info)
                        .putExtra("camera_ext_uuid", info.uuid)).setup().get();
        assertTrue(StandInApp.waitFor(() -> activity.camera.isConnected()));
        return activity;
    }

    @Test
    public void theDevicesToneIsSetAndPickedAgain() throws Exception {
        // the tones of the cloud, as the alert sound screen hands them to the list
        List<DeviceBellBean> tones = new ArrayList<>();
        tones.add(new DeviceBellBean("5", "doorbell", "Door bell"));
        tones.add(new DeviceBellBean("6", "siren", "Siren"));
        AlertSoundHelper.getInstance().setCloudList(tones);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-ALERT-SOUND";
        AlertSoundListActivity list = open(info);

        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(info.uuid).settings.containsKey(1054)));
        ByteBuffer sent = ByteBuffer.wrap(StandInCamera.get(info.uuid).settings.get(1054)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(5, sent.getInt(0));
        assertEquals(1, sent.getShort(4));
        assertEquals("5", open(info).currentId);
    }
}
