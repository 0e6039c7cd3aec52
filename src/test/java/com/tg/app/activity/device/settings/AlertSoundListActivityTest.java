package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.widget.WidgetsTest;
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
import java.time.Duration;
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

    @Test
    public void aRecordedToneIsSavedAndSetOnTheCamera() throws Exception {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-CUSTOM-TONE";
        AlertSoundListActivity list = open(info);
        CameraViewActivityTest.microphone();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        list.findViewById(R.id.tv_add_alert).performClick();
        CustomAlertSoundActivity custom = Robolectric.buildActivity(CustomAlertSoundActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // the record button held for a second of sound, then let go
        View record = custom.findViewById(R.id.btn_alert_sound_custom_speaking);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TextView seconds = custom.findViewById(R.id.tv_alert_sound_custom_time);
        assertTrue(StandInApp.waitFor(Duration.ofMillis(100), () -> "2".contentEquals(seconds.getText())));
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        custom.findViewById(R.id.btn_alert_sound_custom_save).performClick();
        assertTrue(custom.isFinishing());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());

        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        WidgetsTest.layout(rows, 1080, 4000);
        rows.findViewHolderForAdapterPosition(list.bellBeanList.size() - 1).itemView.performClick();
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(info.uuid).settings.containsKey(1054)));
        ByteBuffer sent = ByteBuffer.wrap(StandInCamera.get(info.uuid).settings.get(1054)).order(ByteOrder.LITTLE_ENDIAN);
        // the recording as the camera takes it: 16-bit PCM, a WAV header and the sound after it
        assertEquals(52, sent.getShort(8));
        assertTrue(sent.getInt(12) > 44);
    }
}
