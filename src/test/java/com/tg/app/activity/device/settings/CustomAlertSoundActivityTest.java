package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A standard voice typed on the custom alert sound screen, opened from the camera's alert sound list, is spoken into a sound file, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertSoundActivityTest {

    @After
    public void forgetDevice() {
        CameraViewActivityTest.close();
        CloudServer.state.devices.remove(AlertSoundListActivityTest.UUID);
    }

    @Test(timeout = 120000)
    public void typedVoiceIsSavedAsASoundFile() throws Exception {
        AlertSoundListActivity list = AlertSoundListActivityTest.soundList(DeviceSettingsActivityTest.openRow(
                AlertSoundListActivityTest.settings(), R.string.device_settings_alert_sound));
        // the add entry, which the list shows to zh-cn users
        list.findViewById(R.id.tv_add_alert).performClick();
        CustomAlertSoundActivity activity = DeviceSettingsActivityTest.next(list);
        activity.standardVoiceView.inputEditText.setText("Go away");
        activity.standardVoiceView.getButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(StandInApp.waitFor(activity::isFinishing));
        File saved = new File(activity.standardVoiceView.ttsHelper.getPath());
        assertTrue(saved.length() > 0);
    }
}
