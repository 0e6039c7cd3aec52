package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_feed.control.PetSoundHelper;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A pet camera's sounds, opened for the first time from the device list: one played by the camera; the own voice recorded, kept whole, played by the camera and listed whenever the list opens. */
@RunWith(RobolectricTestRunner.class)
public class PetSoundListActivityTest {
    private static final String UUID = "CAM-PET-SOUND";

    @After
    public void forgetDevice() {
        StandInApp.leaveAll();
        CameraViewActivityTest.close();
        CloudServer.state.devices.remove(UUID);
        // The recording page kept the capability in the shared helper; a later page starts without it.
        PetSoundHelper.getInstance().setAlarmToneCapBean(null);
    }

    /** The settings of the account's pet camera "Pet corner", as its live view opens them: the camera tapped on the device list, the settings button tapped. */
    private static DeviceSettingsActivity settings() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice(UUID, "Pet corner", "wifi").attrs = "{\"category\":\"pet\"}";
        CameraViewActivity live = CameraViewActivityTest.openFromTheList("Pet corner");
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(UUID).isConnected()));
        live.findViewById(R.id.btn_camera_view_settings).performClick();
        return DeviceSettingsActivityTest.next(live);
    }

    @Test(timeout = 120000)
    public void aPetSoundIsPlayedByTheCamera() throws Exception {
        PetSoundListActivity list = DeviceSettingsActivityTest.openRow(settings(), R.string.sound_pet);
        StandInCamera.get(UUID).settings.remove(854);
        AlertSoundListActivityTest.row(list, list.getString(R.string.cat_sound)).performClick();
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(854)));
        // one of the camera's own sounds, by its id
        assertEquals(1, ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(854)).order(ByteOrder.LITTLE_ENDIAN).getShort(4));
    }

    @Test(timeout = 120000)
    public void theOwnVoiceRecordedAfterTheLiveViewIsKeptWholeAndListedWheneverTheListOpens() throws Exception {
        CameraViewActivityTest.microphone();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        DeviceSettingsActivity settings = settings();
        PetSoundListActivity list = DeviceSettingsActivityTest.openRow(settings, R.string.sound_pet);
        String ownVoice = list.getString(R.string.voice_custom);
        // tapped once the list has the camera's capability, as a user is slower than its answer
        assertTrue(StandInApp.waitFor(() -> list.alarmToneCapBean.getDataSuccess));
        AlertSoundListActivityTest.row(list, ownVoice).performClick();
        AlertSoundListActivityTest.recordAndSave(list);

        // the own voice is now the recording: more than a second of 16-bit PCM at 8 kHz
        assertEquals(1, PetSoundHelper.getInstance().personalList.size());
        String recording = PetSoundHelper.getInstance().personalList.get(0).getName();
        assertTrue(new File(PetSoundHelper.getInstance().getFilePath(recording)).length() > 16000);
        AlertSoundListActivityTest.row(list, ownVoice);

        // the recording tapped is played by the camera whole, as the WAV of 16-bit PCM its capability names
        StandInCamera.get(UUID).settings.remove(854);
        AlertSoundListActivityTest.row(list, PetSoundHelper.getInstance().personalList.get(0).getDescription()).performClick();
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(854)));
        ByteBuffer played = ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(854)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, played.getShort(6));
        assertEquals(52, played.getShort(8));
        assertEquals(new File(PetSoundHelper.getInstance().getFilePath(recording)).length(), played.getInt(12));
        PetSoundListActivity again = DeviceSettingsActivityTest.openRow(settings, R.string.sound_pet);
        AlertSoundListActivityTest.row(again, ownVoice);
    }
}
