package com.tg.app.activity.device.settings;

import static com.tg.app.activity.device.settings.LightTimesActivityTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;

/** The custom alert and pet sound screens: a typed standard voice or a held recording saved as the device's sound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSoundActivitiesTest {

    /** As the alert and pet sound lists open them. */
    private ActivityController<? extends Activity> screen;

    private <T extends Activity> T open(Class<T> type) {
        Application app = ApplicationProvider.getApplicationContext();
        LightTimesActivityTest.start(app);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-CUSTOM-SOUND";
        screen = Robolectric.buildActivity(type,
                new Intent(app, type).putExtra("settings_ext_device_info", info)
                        .putExtra("ext_audio_codecs", 2)).setup();
        return type.cast(screen.get());
    }

    /** The screen leaves as the user leaves it, and the recorder with it. */
    @After
    public void leave() {
        screen.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void typedVoiceIsSavedAsASoundFile() throws Exception {
        CustomAlertSoundActivity activity = open(CustomAlertSoundActivity.class);
        activity.standardVoiceView.inputEditText.setText("Go away");
        activity.standardVoiceView.getButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(activity::isFinishing);
        File saved = new File(activity.standardVoiceView.ttsHelper.getPath());
        assertTrue(saved.length() > 0);
    }

    /** Holds the record button for two and a half seconds, then taps save. */
    private void recordAndSave(View hold, View save) throws InterruptedException {
        // a microphone that, like a real one, gives its samples in real time (Robolectric's gives them at once)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        hold.performLongClick();
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        save.performClick();
        assertTrue(screen.get().isFinishing());
        assertTrue(shadowOf(screen.get()).getResultIntent().getBooleanExtra("ext_custom_set", false));
    }

    @Test
    public void alertRecordedWhileHeldIsSaved() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, "android.permission.READ_MEDIA_VIDEO");
        CustomAlertSoundActivity activity = open(CustomAlertSoundActivity.class);
        activity.findViewById(R.id.tv_2).performClick();
        recordAndSave(activity.personalSoundView.recordAudioView, activity.personalSoundView.getBtnSave());
    }

    @Test
    public void petCallRecordedWhileHeldIsSaved() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, "android.permission.READ_MEDIA_VIDEO");
        CustomPetSoundActivity activity = open(CustomPetSoundActivity.class);
        activity.findViewById(R.id.tv_2).performClick();
        recordAndSave(activity.personalSoundView.recordAudioView, activity.personalSoundView.getBtnSave());
    }
}
