package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.data.bean.DeviceFeatureObjectBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The alert sound of a camera with a buzzer and alarm tones, opened for the first time from the
 * device list: the tone the camera plays is shown and another is picked; a recorded one is kept
 * whole, listed by its name and set on the camera (the add entry shows to a Simplified Chinese user),
 * and is still the current voice when the list is opened again; a typed phrase is kept as one sound;
 * a tone previewed after another is the one played.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertSoundListActivityTest {
    static final String UUID = "CAM-ALERT-SOUND";

    @After
    public void forgetDevice() {
        StandInApp.leaveAll();
        CameraViewActivityTest.close();
        CloudServer.state.devices.remove(UUID);
    }

    /**
     * The settings of the account's camera "Buzzer porch" (alarm tones and a buzzer among its
     * features, its buzzer on and playing the cloud's door bell, id 1), as its live view opens them:
     * the camera tapped on the device list, its features come, the settings button tapped.
     */
    static DeviceSettingsActivity settings() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice(UUID, "Buzzer porch", "wifi");
        StandInCamera camera = StandInCamera.get(UUID);
        camera.features.put("supportAlarmTone", true);
        camera.features.put("supportBuzzer", true);
        camera.settings.put(32824, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(1).array());
        camera.settings.put(1054, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(1).array());
        CameraViewActivity live = CameraViewActivityTest.openFromTheList("Buzzer porch");
        assertTrue(StandInApp.waitFor(() -> DeviceFeatureObjectBox.queryDeviceFeature(UUID) != null && DeviceFeatureObjectBox.queryDeviceFeature(UUID).supportAlarmTone));
        live.findViewById(R.id.btn_camera_view_settings).performClick();
        return DeviceSettingsActivityTest.next(live);
    }

    /** The sound list that the alert sound page's change-sound row opens, once the row shows the camera's current tone. */
    static AlertSoundListActivity soundList(AlertSoundActivity page) throws InterruptedException {
        assertTrue(StandInApp.waitFor(() -> page.changeSoundItem.isShown() && currentTone(page)));
        page.changeSoundItem.performClick();
        return DeviceSettingsActivityTest.next(page);
    }

    /** Whether the page's change-sound row shows the tone the camera plays, once the cloud's tones came. */
    private static boolean currentTone(AlertSoundActivity page) {
        return page.getString(R.string.txt_current_voice).contentEquals(page.changeSoundItem.getContent().getText());
    }

    /** The row of the list that shows that text; fails when none does. */
    static View row(Activity screen, String text) throws InterruptedException {
        RecyclerView rows = screen.findViewById(R.id.recyclerView_alert_sound);
        assertTrue(StandInApp.waitFor(() -> rowOf(rows, text) != null));
        return rowOf(rows, text);
    }

    private static View rowOf(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView label) {
            return text.contentEquals(label.getText());
        }
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the recording page that the list opened: the record button held until its timer shows 3
     * (two seconds and more of sound), let go, and the take saved; the page's result handed back to the list.
     */
    static void recordAndSave(Activity list) throws InterruptedException {
        Activity custom = DeviceSettingsActivityTest.next(list);
        View record = custom.findViewById(R.id.btn_alert_sound_custom_speaking);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TextView seconds = custom.findViewById(R.id.tv_alert_sound_custom_time);
        assertTrue(StandInApp.waitFor(Duration.ofMillis(100), () -> "3".contentEquals(seconds.getText())));
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        custom.findViewById(R.id.btn_alert_sound_custom_save).performClick();
        assertTrue(custom.isFinishing());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
    }

    /** The last tone the camera was sent: its id, type, format, codec and data length. */
    private static ByteBuffer toneSent() {
        return ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(1054)).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test(timeout = 120000)
    public void theCamerasToneIsShownAndAnotherPickedIsShownAgain() throws Exception {
        DeviceSettingsActivity settings = settings();
        AlertSoundActivity page = DeviceSettingsActivityTest.openRow(settings, R.string.device_settings_alert_sound);
        AlertSoundListActivity list = soundList(page);
        assertEquals("1", page.idAlarmTone);

        row(list, "Siren").performClick();
        assertTrue(StandInApp.waitFor(() -> toneSent().getInt(0) == 2));
        // the tick moves to the sound picked
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ((ViewGroup) row(list, "Siren")).getChildAt(2).getVisibility());
        AlertSoundActivity again = DeviceSettingsActivityTest.openRow(settings, R.string.device_settings_alert_sound);
        assertTrue(StandInApp.waitFor(() -> currentTone(again)));
        assertEquals("2", again.idAlarmTone);
    }

    /** A tone previewed while the one previewed before is still loading is the one played. */
    @Test(timeout = 120000)
    public void aSecondTonePreviewedIsPlayed() throws Exception {
        // the stand-in player knows every sound (a second long, ready half a second after it is asked for)
        // and refuses what a device's player refuses
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AlertSoundListActivity list = soundList(DeviceSettingsActivityTest.openRow(settings(), R.string.device_settings_alert_sound));
        ((ViewGroup) row(list, list.getString(R.string.txt_current_voice))).getChildAt(0).performClick();
        ((ViewGroup) row(list, "Siren")).getChildAt(0).performClick();
        assertEquals(DataSource.toDataSource(System.getProperty("cloud.host") + "sounds/siren.wav"),
                shadowOf(list.mediaPlayerHelper.mediaPlayer).getDataSource());
    }

    @Test(timeout = 120000)
    @Config(qualifiers = "zh-rCN")
    public void aTakeRecordedAfterTheLiveViewIsKeptWholeListedByItsNameAndSetOnTheCamera() throws Exception {
        CameraViewActivityTest.microphone();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        DeviceSettingsActivity settings = settings();
        AlertSoundListActivity list = soundList(DeviceSettingsActivityTest.openRow(settings, R.string.device_settings_alert_sound));
        View add = list.findViewById(R.id.tv_add_alert);
        assertTrue(add.isShown());
        add.performClick();
        recordAndSave(list);

        row(list, "Personal recording1").performClick();
        assertTrue(StandInApp.waitFor(() -> toneSent().getInt(0) < 0));
        // the recording as the camera takes it: 16-bit PCM at 8 kHz, more than a second of it
        assertEquals(52, toneSent().getShort(8));
        assertTrue(toneSent().getInt(12) > 16000);
        // a second take is named after the first
        add.performClick();
        recordAndSave(list);
        row(list, "Personal recording2");
        // opened again, the list shows the take the camera plays (the first) as its current voice, and the second unticked
        AlertSoundListActivity again = soundList(DeviceSettingsActivityTest.openRow(settings, R.string.device_settings_alert_sound));
        assertEquals(View.INVISIBLE, ((ViewGroup) row(again, "Personal recording2")).getChildAt(2).getVisibility());
    }

    /** A phrase typed with a slash is saved as one sound of the device, still listed when the page is opened again. */
    @Test(timeout = 120000)
    @Config(qualifiers = "zh-rCN")
    public void aPhraseWithASlashIsSavedAndListedAgain() throws Exception {
        DeviceSettingsActivity settings = settings();
        AlertSoundListActivity list = soundList(DeviceSettingsActivityTest.openRow(settings, R.string.device_settings_alert_sound));
        list.findViewById(R.id.tv_add_alert).performClick();
        Activity custom = DeviceSettingsActivityTest.next(list);
        custom.findViewById(R.id.tv_1).performClick();
        View standard = custom.findViewById(R.id.custom_view_standard);
        ((TextView) standard.findViewById(R.id.et_text)).setText("门铃/快递");
        standard.findViewById(R.id.login).performClick();
        assertTrue(StandInApp.waitFor(Duration.ofMillis(100), custom::isFinishing));

        AlertSoundListActivity again = soundList(DeviceSettingsActivityTest.openRow(settings, R.string.device_settings_alert_sound));
        assertEquals(1, AlertSoundHelper.getInstance().personalList.size());
        row(again, AlertSoundHelper.getInstance().personalList.get(0).getDescription());
    }
}
