package com.tg.app.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.settings.CustomAlertSoundActivity;
import com.tg.app.activity.device.settings.CustomPetSoundActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** The custom alert and pet call screens' own recordings: held, recorded as the microphone gives its sound, and saved as the device's sound. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSoundItemViewsTest {
    private ActivityController<? extends Activity> screen;

    /** The screen as the alert or pet sound list opens it, on its own-recording tab, with a microphone that gives its sound in real time. */
    private <T extends Activity> T open(Class<T> type) {
        Application app = ApplicationProvider.getApplicationContext();
        CameraViewActivityTest.microphone();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-CUSTOM-SOUND";
        screen = Robolectric.buildActivity(type, new Intent(app, type).putExtra("settings_ext_device_info", info)
                .putExtra("ext_audio_codecs", 2)).setup();
        screen.get().findViewById(R.id.tv_2).performClick();
        return type.cast(screen.get());
    }

    /** The screen leaves as the user leaves it, and the recorder with it. */
    @After
    public void leave() {
        screen.get().finish();
        screen.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    /** Holds the record button for two and a half seconds, then taps save: the screen closes with the sound set. */
    private void recordAndSave(View hold, View save) throws InterruptedException {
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

    @Test(timeout = 120000)
    public void alertRecordedWhileHeldIsSaved() throws Exception {
        AlertPersonalSoundItemView view = open(CustomAlertSoundActivity.class).personalSoundView;
        recordAndSave(view.recordAudioView, view.getBtnSave());
    }

    @Test(timeout = 120000)
    public void petCallRecordedWhileHeldIsSaved() throws Exception {
        PetPersonalSoundItemView view = open(CustomPetSoundActivity.class).personalSoundView;
        recordAndSave(view.recordAudioView, view.getBtnSave());
    }
}
