package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stub.cloud.StandInApp;

/** A standard voice typed on the custom alert sound screen is spoken into a sound file, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomAlertSoundActivityTest {

    @Test
    public void typedVoiceIsSavedAsASoundFile() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        LightTimesActivityTest.start(app);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-CUSTOM-SOUND";
        // as the alert sound list opens it
        CustomAlertSoundActivity activity = Robolectric.buildActivity(CustomAlertSoundActivity.class,
                new Intent(app, CustomAlertSoundActivity.class).putExtra("settings_ext_device_info", info)
                        .putExtra("ext_audio_codecs", 2)).setup().get();
        activity.standardVoiceView.inputEditText.setText("Go away");
        activity.standardVoiceView.getButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(StandInApp.waitFor(activity::isFinishing));
        File saved = new File(activity.standardVoiceView.ttsHelper.getPath());
        assertTrue(saved.length() > 0);
    }
}
