package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.google.gson.JsonElement;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.tg.app.R;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.TimeZoneActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceBusinessActivity.DataItem;
import com.tg.app.activity.device.DeviceBusinessActivityTest;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.SpeakerVolumeHelper;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.ObjectBoxHelper;
import com.zaldefen.view.SettingItemCheckBoxView;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/**
 * The device's settings list, as the live view opens it, and the screens its rows open: each
 * changes its setting on the stand-in cloud or camera, and a screen opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsActivityTest {
    private static final String UUID = "CAM-SETTINGS-LIST";

    /** Before the app starts, so that its cloud hosts are the stand-in's. */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start();
    }

    /** What is thrown on other threads, such as the camera's answer thread, where a throw fails no test by itself. */
    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    @Before
    public void keepThrown() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    }

    /** The camera let go first, so that no screen of this test stores its settings after they are removed. */
    @After
    public void forgetDevice() {
        StandInApp.leaveAll();
        Thread.setDefaultUncaughtExceptionHandler(null);
        CameraHub.getInstance().removeCamera(UUID);
        CloudServer.state.devices.remove(UUID);
        ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().remove();
    }

    /** A device of the account whose camera the live view has connected. */
    private static DeviceItem device() throws Exception {
        return connected(UUID, "Hall", "wifi");
    }

    /** A device of the account, online, whose camera the live view has connected. */
    static DeviceItem connected(String uuid, String name, String type) throws Exception {
        DeviceItem item = new DeviceItem(uuid);
        CloudState.Device listed = CloudServer.state.addDevice(uuid, name, type);
        item.id = listed.id;
        item.current_version = listed.current_version;
        item.is_online = 1;
        Camera camera = CameraHub.getInstance().getCamera(uuid);
        camera.connect();
        assertTrue(StandInApp.waitFor(camera::isConnected));
        return item;
    }

    /** The screen that the settings list's row of that name starts. */
    public static <T extends Activity> T openRow(DeviceItem device, int rowName) {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingsActivity.class)
                .putExtra(DeviceSettingHelper.EXT_DEVICE_INFO, device);
        return openRow(StandInApp.hold(Robolectric.buildActivity(DeviceSettingsActivity.class, start).setup()).get(), rowName);
    }

    /** The settings list that the device list's menu of the device of that name opens. */
    public static DeviceSettingsActivity settingsOf(DeviceListActivity list, String name) throws InterruptedException {
        Intent settings = DeviceBusinessActivityTest.tapped(DeviceListActivityTest.more(list, name), DataItem.tag_settings);
        return StandInApp.hold(Robolectric.buildActivity(DeviceSettingsActivity.class, settings).setup()).get();
    }

    /** The screen that the settings list's row of that name starts. */
    public static <T extends Activity> T openRow(DeviceSettingsActivity settings, int rowName) {
        return DeviceSettingsActivityTest.<T>rowPage(settings, rowName).get();
    }

    /** The screen that the settings list's row of that name starts, held so that the test can leave it. */
    static <T extends Activity> ActivityController<T> rowPage(DeviceSettingsActivity settings, int rowName) {
        tapRow(settings, rowName);
        return started(settings);
    }

    /** The screen left with its back arrow: it finishes, is paused, stopped and destroyed. */
    static void leave(ActivityController<?> page) {
        page.get().findViewById(R.id.back_toolbar).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    /** Taps the settings list's row of that name. */
    static void tapRow(DeviceSettingsActivity settings, int rowName) {
        String name = settings.getString(rowName);
        for (int i = 0; i < settings.settingsBase.getChildCount(); i++) {
            if (settings.settingsBase.getChildAt(i) instanceof SettingItemTextView row && name.equals(row.getName())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The screen that the activity started last. */
    static <T extends Activity> T next(Activity from) {
        return DeviceSettingsActivityTest.<T>started(from).get();
    }

    /** The screen that the activity started last, held open until StandInApp.leaveAll. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return StandInApp.hold(Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theListsMenuOpensTheSettingsUnderTheDevicesNameAndType() throws Exception {
        CloudServer.state.addDevice(UUID, "Named hall", "wifi");
        DeviceSettingsActivity settings = settingsOf(DeviceListActivityTest.openList(), "Named hall");
        assertEquals("Named hall", ((TextView) settings.findViewById(R.id.text_setting_device_info)).getText().toString());
        assertEquals("wifi", ((TextView) settings.findViewById(R.id.device_name_type)).getText().toString());
    }

    @Test
    public void notificationsTurnedOffAreOffWhenOpenedAgain() throws Exception {
        DeviceItem device = device();
        NotificationSettingsActivity screen = openRow(device, R.string.device_settings_notification);
        assertTrue(StandInApp.waitFor(() -> !screen.notificationSettings.isEmpty()));
        assertTrue(screen.allMessageSwitch.isChecked());

        screen.allMessageSwitch.mSwitch.performClick();
        assertTrue(StandInApp.waitFor(() -> {
            for (JsonElement item : CloudServer.state.devices.get(UUID).settings.getAsJsonObject("notify").getAsJsonArray("item")) {
                // the doorbell's pushes are kept as they were
                if (!item.getAsJsonObject().get("tag").getAsString().equals("doorbell") && item.getAsJsonObject().get("status").getAsBoolean()) {
                    return false;
                }
            }
            return true;
        }));
        NotificationSettingsActivity again = openRow(device, R.string.device_settings_notification);
        assertTrue(StandInApp.waitFor(() -> !again.notificationSettings.isEmpty()));
        assertFalse(again.allMessageSwitch.isChecked());
    }

    /** Low, middle and high are the camera's sensitivities 1, 3 and 5. */
    @Test
    public void motionSensitivitySetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceItem device = device();
        MotionDetectionActivity screen = openRow(device, R.string.device_settings_motion_detection);
        // tapped once the screen has the camera's setting, whose late answer would undo the tap
        assertTrue(StandInApp.waitFor(() -> screen.motionRequestBuffer != null));
        screen.motionDetectionHighItem.performClick();
        assertTrue(StandInApp.waitFor(() -> screen.settingsInfo.sensitivity == 5));
        byte[] sent = StandInCamera.get(UUID).settings.get(804);
        assertEquals(5, ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).getInt(8));

        MotionDetectionActivity again = openRow(device, R.string.device_settings_motion_detection);
        assertTrue(StandInApp.waitFor(again.motionDetectionHighItem::isCheck));
        assertFalse(again.motionDetectionLowItem.isCheck());
    }

    /**
     * Opened from the device list's menu before any live view, the screen connects the camera, reads its setting and sets it;
     * the detection area row, which needs the features that a live view stores, is not shown. On a camera that wakes its
     * screen on detection, that switch tapped on reaches the camera and shows on when the page is opened again, with
     * nothing thrown on the camera's answer thread.
     */
    @Test
    public void motionSensitivityFromTheListsMenuReachesTheCamera() throws Exception {
        CloudServer.state.addDevice("CAM-MOTION-MENU", "Shed", "wifi").abilities = "{\"PirWake\":1}";
        try {
            DeviceSettingsActivity settings = settingsOf(DeviceListActivityTest.openList(), "Shed");
            ActivityController<MotionDetectionActivity> page = rowPage(settings, R.string.device_settings_motion_detection);
            MotionDetectionActivity screen = page.get();
            assertTrue(StandInApp.waitFor(() -> screen.motionRequestBuffer != null));
            assertFalse(screen.detectionZoneItem.isShown());
            screen.motionDetectionHighItem.performClick();
            assertTrue(StandInApp.waitFor(() -> screen.settingsInfo.sensitivity == 5));
            assertEquals(5, ByteBuffer.wrap(StandInCamera.get("CAM-MOTION-MENU").settings.get(804)).order(ByteOrder.LITTLE_ENDIAN).getInt(8));

            DeviceSettingActivityTest.tapOnScreen(screen.pirScreenAttrSwitch.mSwitch);
            assertTrue(StandInApp.waitFor(() -> StandInCamera.get("CAM-MOTION-MENU").settings.containsKey(MotionDetectionActivity.CMD_SET_DEFENCE_AUDIO)));
            assertEquals(1, ByteBuffer.wrap(StandInCamera.get("CAM-MOTION-MENU").settings.get(MotionDetectionActivity.CMD_SET_DEFENCE_AUDIO)).order(ByteOrder.LITTLE_ENDIAN).getInt());
            leave(page);
            MotionDetectionActivity again = openRow(settings, R.string.device_settings_motion_detection);
            assertTrue(StandInApp.waitFor(again.pirScreenAttrSwitch::isChecked));
            assertEquals(List.of(), thrown);
        } finally {
            CloudServer.state.devices.remove("CAM-MOTION-MENU");
        }
    }

    /**
     * A camera that tunes its speaker and microphone, tapped on the device list, its live view's
     * settings: on the speaker volume page the speaker slider dragged by a finger to 63% sets the
     * volume 60 (it goes in steps of ten), the microphone switch tapped on reaches the camera as
     * 32820, and the microphone volume slider dragged reads the camera's answer; the page and
     * settings left with back and opened again from the live view show both, the microphone volume
     * bar with the switch, with nothing thrown when the camera's answers come after the page is
     * shown, as over a network; the live view come back to takes the microphone as on.
     */
    @Test
    public void microphoneSwitchAndDraggedSpeakerVolumeReachTheCamera() throws Exception {
        CloudServer.state.addDevice("CAM-SPEAKER", "Speaker hall", "wifi");
        StandInCamera camera = StandInCamera.get("CAM-SPEAKER");
        camera.features.put("supportSpeakerTune", true);
        camera.features.put("supportMicrophoneTune", true);
        camera.features.put("microphoneInfo", "Sound from the lens");
        // a camera tuned before: speaker at 30, microphone level 20
        camera.settings.put(1078, AVIOCTRLDEFs.Tcis_GetVolumeResp.parseContent(30));
        camera.settings.put(SpeakerVolumeActivity.CMD_SET_MIC_LEVEL_REQ, SpeakerVolumeHelper.parseMicLevelContent(20));
        try {
            CameraViewActivity live = CameraViewActivityTest.openFromTheList("Speaker hall");
            // the camera's features, as the speaker page reads them: until they come, the live view stores some that support nothing
            assertTrue(StandInApp.waitFor(() -> DeviceFeatureHelper.isSupportMicrophoneSetting(DeviceFeatureObjectBox.queryDeviceFeature("CAM-SPEAKER"))));
            DeviceSettingActivityTest.tapOnScreen(live.findViewById(R.id.btn_camera_view_settings));
            DeviceSettingsActivity settings = next(live);
            ActivityController<SpeakerVolumeActivity> page = rowPage(settings, R.string.device_settings_speaker_volume);
            SpeakerVolumeActivity screen = page.get();
            // the finger waits for the page to show the camera's answers (the microphone level's comes last),
            // as one drawn after the drag would put the camera's old volume back over it
            assertTrue(StandInApp.waitFor(() -> "3".contentEquals(screen.speakerVolumeText.getText())
                    && screen.micVolumeSeekBar.getLeftSeekBar().getProgress() == 20));
            DeviceSettingActivityTest.dragAlong(screen.speakerVolumeSeekBar, 0.63f);
            assertTrue(StandInApp.waitFor(() -> camera.settings.containsKey(1078)));
            assertEquals(60, ByteBuffer.wrap(camera.settings.get(1078)).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
            assertEquals("6", screen.speakerVolumeText.getText().toString());
            DeviceSettingActivityTest.tapOnScreen(screen.microphoneSwitch.mSwitch);
            assertTrue(StandInApp.waitFor(() -> camera.settings.containsKey(32820)));
            assertEquals(1, ByteBuffer.wrap(camera.settings.get(32820)).order(ByteOrder.LITTLE_ENDIAN).getInt());
            // the microphone slider that the switch shows, dragged to 47%: level 40
            DeviceSettingActivityTest.dragAlong(screen.micVolumeSeekBar, 0.47f);
            assertTrue(StandInApp.waitFor(() -> camera.settings.containsKey(SpeakerVolumeActivity.CMD_SET_MIC_LEVEL_REQ)));

            leave(page);
            settings.findViewById(R.id.back_toolbar).performClick();
            DeviceSettingActivityTest.tapOnScreen(live.findViewById(R.id.btn_camera_view_settings));
            SpeakerVolumeActivity again;
            synchronized (camera) { // held, the stand-in sends no answer: they come once the page is shown, as over a network
                again = openRow(next(live), R.string.device_settings_speaker_volume);
            }
            assertTrue(StandInApp.waitFor(() -> again.microphoneSwitch.isChecked() && again.micVolumeSeekBar.isShown()
                    && "6".contentEquals(again.speakerVolumeText.getText())));

            again.findViewById(R.id.back_toolbar).performClick();
            CameraViewActivityTest.comeBack();
            assertTrue(StandInApp.waitFor(() -> !live.isMicrophoneClose()));
            assertEquals(List.of(), thrown);
        } finally {
            CameraViewActivityTest.close();
            CloudServer.state.devices.remove("CAM-SPEAKER");
        }
    }

    @Test
    public void aCancelledShareIsGoneWhenOpenedAgain() throws Exception {
        DeviceItem device = device();
        CloudServer.state.devices.get(UUID).shares.add(new HashMap<>(Map.of("id", 5, "phone", "13900000000")));
        DeviceShareListActivity screen = openRow(device, R.string.device_settings_share);
        assertTrue(StandInApp.waitFor(() -> screen.shareUsers.size() == 1));

        screen.showDialo(0);
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        assertTrue(StandInApp.waitFor(() -> CloudServer.state.devices.get(UUID).shares.isEmpty()));
        DeviceShareListActivity again = openRow(device, R.string.device_settings_share);
        assertTrue(StandInApp.waitFor(() -> again.noDataLayout.getVisibility() == View.VISIBLE));
    }

    /** The restart is done once the camera answers again, from 30 seconds on. */
    @Test
    public void aRestartedCameraIsReportedBack() throws Exception {
        DeviceItem device = device();
        RebootActivity screen = openRow(device, R.string.device_settings_reboot);
        screen.rebootLayout.performClick();
        assertTrue(StandInCamera.get(UUID).settings.containsKey(0x8010));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(StandInApp.waitFor(() -> screen.getString(R.string.device_reboot_success).contentEquals(screen.statusText.getText())));
    }

    /** Left during the wait, the reboot screen is let go of: the camera back from its restart reports to none of its views. */
    @Test
    public void aRebootScreenLeftHearsNothingOfTheCameraBack() throws Exception {
        device();
        ActivityController<RebootActivity> page = rowPage(settingsOf(DeviceListActivityTest.openList(), "Hall"), R.string.device_settings_reboot);
        RebootActivity screen = page.get();
        screen.rebootLayout.performClick();
        assertTrue(StandInCamera.get(UUID).settings.containsKey(0x8010));
        leave(page);
        String shown = screen.statusText.getText().toString();

        // the camera restarts: its connection drops and comes back
        StandInCamera.get(UUID).dropSessions();
        assertTrue(StandInApp.connect(CameraHub.getInstance().getCamera(UUID)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, screen.statusText.getText().toString());
    }

    @Test
    public void aFormattedCardIsAllFree() throws Exception {
        DeviceItem device = device();
        StandInCamera camera = StandInCamera.get(UUID);
        camera.sdFree = 1000;
        SDCardStateActivity screen = openRow(device, R.string.device_settings_sd_card);
        assertTrue(StandInApp.waitFor(() -> lastSettingsBroadcast() != null && lastSettingsBroadcast().free == 1000));

        screen.formatbt.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        assertTrue(StandInApp.waitFor(() -> lastSettingsBroadcast().free == camera.sdTotal));
        assertTrue(camera.recordings.isEmpty());
    }

    /** Opened from the device list's menu before any live view, the page connects the camera and keeps showing its card and Format. */
    @Test
    public void theCardFromTheListsMenuShowsWithFormat() throws Exception {
        CloudServer.state.addDevice(UUID, "Den", "wifi");
        SDCardStateActivity screen = openRow(settingsOf(DeviceListActivityTest.openList(), "Den"), R.string.device_settings_sd_card);
        TextView status = screen.findViewById(R.id.text_sdcard_status);
        assertTrue(StandInApp.waitFor(() -> screen.getString(R.string.normal).contentEquals(status.getText())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(screen.getString(R.string.normal), status.getText().toString());
        assertTrue(screen.formatbt.isShown());
    }

    /** The card's page left, the camera's next answers (the live view asks for the card) reach the live view alone. */
    @Test(timeout = 120000)
    public void theLiveViewAfterLeavingTheCardsPageReadsTheCard() throws Exception {
        CloudServer.state.addDevice(UUID, "Den", "wifi");
        DeviceSettingsActivity settings = settingsOf(DeviceListActivityTest.openList(), "Den");
        ActivityController<SDCardStateActivity> page = rowPage(settings, R.string.device_settings_sd_card);
        TextView status = page.get().findViewById(R.id.text_sdcard_status);
        assertTrue(StandInApp.waitFor(() -> page.get().getString(R.string.normal).contentEquals(status.getText())));
        leave(page);

        StandInCamera.get(UUID).sdFree = 900;
        try {
            CameraViewActivityTest.openFromTheList("Den");
            assertTrue(StandInApp.waitFor(Duration.ofMillis(25), () -> {
                DeviceSettingsInfo stored = ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().findFirst();
                return stored != null && stored.free == 900;
            }));
        } finally {
            CameraViewActivityTest.close();
        }
    }

    @Test
    public void aTimeZoneSetOnTheCloudIsSelectedAgain() throws Exception {
        DeviceItem device = device();
        TimeZoneActivity screen = openRow(device, R.string.device_settings_time_zone);
        assertTrue(StandInApp.waitFor(() -> !screen.timeZoneList.isEmpty()));
        int berlin = 0;
        while (!"Europe/Berlin".equals(screen.timeZoneList.get(berlin).getZone())) {
            berlin++;
        }
        screen.applyTimeZone(berlin);
        assertTrue(StandInApp.waitFor(() -> "Europe/Berlin".equals(CloudServer.state.devices.get(UUID).timezone)));

        TimeZoneActivity again = openRow(device, R.string.device_settings_time_zone);
        int index = berlin;
        assertTrue(StandInApp.waitFor(() -> again.timeZoneList.size() > index && again.timeZoneList.get(index).getSelected() == 1));
    }

    @Test
    public void aFirmwareUpgradeIsStartedOnTheCloud() throws Exception {
        DeviceItem device = device();
        DeviceUpdateActivity screen = openRow(device, R.string.device_settings_firmware);
        TextView offered = screen.findViewById(R.id.newversiontv);
        assertTrue(StandInApp.waitFor(() -> "1.1.0".contentEquals(offered.getText())));
        // the version it runs, and the notes of the one offered
        assertEquals("1.0.0", ((TextView) screen.findViewById(R.id.nowversiontv)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.contenttv)).getText().toString().contains("night vision"));

        screen.findViewById(R.id.updatelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        assertTrue(StandInApp.waitFor(() -> "1.1.0".equals(CloudServer.state.devices.get(UUID).current_version)));
        assertTrue(StandInApp.waitFor(screen::isFinishing));
    }

    /** The night vision rows are the camera's modes 0 (auto), 2 (always) and 1 (off). */
    @Test
    public void nightVisionSetOnTheCameraIsShownOnTheLightSettings() throws Exception {
        DeviceItem device = device();
        LightSettingsActivity light = openRow(device, R.string.device_settings_light);
        SettingItemTextView nightVision = light.findViewById(R.id.rl_settings_night_vision);
        assertEquals(light.getString(R.string.settings_auto_switch_night_mode), nightVision.contentView.getText().toString());

        nightVision.performClick();
        NightVisionActivity screen = next(light);
        ((ListView) screen.findViewById(R.id.night_vision_list)).performItemClick(null, 1, 1);
        assertTrue(StandInApp.waitFor(() -> light.getString(R.string.settings_always_night_mode).contentEquals(nightVision.contentView.getText())));
        assertEquals(2, ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(32792)).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
    }

    /** Night vision set after its screen was left for a moment and come back to is still shown on the light settings. */
    @Test
    public void nightVisionSetAfterComingBackIsShown() throws Exception {
        DeviceItem device = device();
        LightSettingsActivity light = openRow(device, R.string.device_settings_light);
        SettingItemTextView nightVision = light.findViewById(R.id.rl_settings_night_vision);
        nightVision.performClick();
        ActivityController<NightVisionActivity> page = started(light);
        page.pause().resume();
        ((ListView) page.get().findViewById(R.id.night_vision_list)).performItemClick(null, 1, 1);
        assertTrue(StandInApp.waitFor(() -> light.getString(R.string.settings_always_night_mode).contentEquals(nightVision.contentView.getText())));
    }

    @Test
    public void alertSoundTurnedOnIsReadOnAgain() throws Exception {
        DeviceItem device = device();
        // a camera whose buzzer was timed before: the page has its answer once it holds that mode
        StandInCamera.get(UUID).settings.put(32824, AVIOCTRLDEFs.Tcis_SetBuzzerReq.parseContent(AlertSoundActivity.STATE_TIMING));
        AlertSoundActivity screen = openRow(device, R.string.device_settings_alert_sound);
        assertFalse(screen.switchAlertSound.isChecked());
        assertTrue(StandInApp.waitFor(() -> screen.settingsInfo.buzzerOn == AlertSoundActivity.STATE_TIMING));
        screen.switchAlertSound.setChecked(true);
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(32824)));
        assertEquals(1, ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(32824)).order(ByteOrder.LITTLE_ENDIAN).getInt(4));

        ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().remove();
        AlertSoundActivity again = openRow(device, R.string.device_settings_alert_sound);
        assertTrue(StandInApp.waitFor(again.switchAlertSound::isChecked));
    }

    /**
     * A battery camera's buzzer switched on asks first: cancelled, the switch is off again; confirmed,
     * it stays on and the camera is switched on.
     */
    @Test
    public void aBatteryCamerasBuzzerIsOnOnlyOnceConfirmed() throws Exception {
        DeviceItem device = connected(UUID, "Hall", "battery");
        device.device_type = "battery";
        StandInCamera.get(UUID).settings.put(32824, AVIOCTRLDEFs.Tcis_SetBuzzerReq.parseContent(AlertSoundActivity.STATE_TIMING));
        AlertSoundActivity screen = openRow(device, R.string.device_settings_alert_sound);
        assertTrue(StandInApp.waitFor(() -> screen.settingsInfo.buzzerOn == AlertSoundActivity.STATE_TIMING));
        screen.switchAlertSound.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.openDialog.isShowing());
        screen.openDialog.getViewBinding().negativeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.switchAlertSound.isChecked());

        screen.switchAlertSound.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        screen.openDialog.getViewBinding().positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.openDialog.isShowing());
        assertTrue(screen.switchAlertSound.isChecked());
        assertTrue(StandInApp.waitFor(() -> ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(32824))
                .order(ByteOrder.LITTLE_ENDIAN).getInt(4) == AlertSoundActivity.STATE_ON));
    }

    /** A manual address needs all five fields: with one empty nothing is sent. */
    @Test
    public void aManualAddressIsSentOnlyWhole() throws Exception {
        DeviceItem device = device();
        NetworkSettingsActivity screen = openRow(device, R.string.device_settings_network);
        screen.manualConfigItem.performClick();
        screen.ipText.setIpText("192.168.1.20");
        screen.subnetMaskText.setIpText("255.255.255.0");
        screen.dnsText.setIpText("192.168.1.1");
        screen.spareDnsText.setIpText("8.8.8.8");
        screen.onSaveClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StandInCamera.get(UUID).settings.containsKey(1120));

        screen.gatewayText.setIpText("192.168.1.1");
        screen.onSaveClick(null);
        byte[] sent = StandInCamera.get(UUID).settings.get(1120);
        assertEquals(0, ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        assertEquals("192.168.1.20", new String(sent, 4, 12, java.nio.charset.StandardCharsets.US_ASCII));
    }

    /** Automatic addressing, chosen again after manual, is sent with no address typed. */
    @Test
    public void automaticAddressingIsSentWithNoAddressTyped() throws Exception {
        DeviceItem device = device();
        NetworkSettingsActivity screen = openRow(device, R.string.device_settings_network);
        screen.manualConfigItem.performClick();
        screen.autoConfigItem.performClick();
        screen.onSaveClick(null);
        assertEquals(1, ByteBuffer.wrap(StandInCamera.get(UUID).settings.remove(1120)).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
    }

    /**
     * What each screen of the list shows says what it is for: the SD card's Format, the reboot and
     * the share list's add buttons, each row's name, and no view its id's name; the list opened from
     * the device list's menu.
     */
    @Test
    public void theListsScreensShowTheirLabels() throws Exception {
        CloudServer.state.addDevice(UUID, "Labelled hall", "wifi");
        DeviceSettingsActivity settings = settingsOf(DeviceListActivityTest.openList(), "Labelled hall");
        for (int row : new int[]{R.string.device_settings_motion_detection, R.string.device_settings_speaker_volume,
                R.string.device_settings_alert_sound}) {
            assertLabelled(openRow(settings, row).getWindow().getDecorView());
        }
        NotificationSettingsActivity notifications = openRow(settings, R.string.device_settings_notification);
        assertLabelled(notifications.getWindow().getDecorView());
        // its quiet hours' screen
        notifications.sensitivityItem.performClick();
        assertLabelled(next(notifications).getWindow().getDecorView());
        Activity picture = openRow(settings, R.string.device_settings_picture);
        assertLabelled(picture.getWindow().getDecorView());
        // the screen swap and close-up rows' screens
        for (int row : new int[]{R.id.rl_settings_exchange, R.id.rl_humanoid_enlargement}) {
            picture.findViewById(row).performClick();
            assertLabelled(next(picture).getWindow().getDecorView());
        }
        Map<Integer, int[]> buttons = Map.of(R.string.device_settings_sd_card, new int[]{R.id.formatbt, R.string.sdcard_format},
                R.string.device_settings_reboot, new int[]{R.id.reboot_layout, R.string.device_settings_reboot},
                R.string.device_settings_share, new int[]{R.id.device_share_list_add_btn, R.string.device_settings_share});
        for (Map.Entry<Integer, int[]> row : buttons.entrySet()) {
            Activity screen = openRow(settings, row.getKey());
            assertLabelled(screen.getWindow().getDecorView());
            assertEquals(screen.getString(row.getValue()[1]), ((TextView) screen.findViewById(row.getValue()[0])).getText().toString());
        }
    }

    /** A shown text view does not show its own id's name, and a shown setting row shows its name. */
    public static void assertLabelled(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView text && view.getId() >>> 24 == 0x7f) {
            assertNotEquals(view.getResources().getResourceEntryName(view.getId()), text.getText().toString().replace(' ', '_'));
        }
        TextView name = view instanceof SettingItemTextView row ? row.nameView
                : view instanceof SettingItemView row ? row.nameView
                : view instanceof SettingItemSwitchView row ? row.nameText
                : view instanceof SettingItemCheckBoxView row ? row.nameText : null;
        assertTrue(view + " shows no name", name == null || name.getText().length() > 0);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                assertLabelled(group.getChildAt(i));
            }
        }
    }

    private static DeviceSettingsInfo lastSettingsBroadcast() {
        List<Intent> sent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            DeviceSettingsInfo info = sent.get(i).getParcelableExtra(DeviceSettingHelper.EXT_SETTINGS_INFO);
            if (info != null && UUID.equals(info.uuid)) {
                return info;
            }
        }
        return null;
    }
}
