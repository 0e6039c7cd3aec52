package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.google.gson.JsonObject;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** Screens that the settings list's screens open, each changing its setting on the stand-in camera or cloud. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSubScreensTest {
    /**
     * Keys the device, the camera's stored settings and the stored feature alike.
     */
    private static final String UUID = "CAM-SUB-SCREENS";
    /**
     * JUnit makes a new test instance for each test, so each test starts from a feature with no
     * flags set.
     */
    private final DeviceFeature feature = new DeviceFeature();

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once for the class; the tests share it and remove their device afterwards.
        CloudServer.start();
    }

    @After
    public void forget() {
        StandInApp.leaveAll();
        CloudServer.state.devices.remove(UUID);
        StandInCamera.get(UUID).settings.remove(0x374);
        // The same feature object that device() stored is removed, so the next test's flags start
        // fresh.
        DeviceFeatureObjectBox.getDeviceFeature().remove(feature);
    }

    /** A connected device of the account, with the feature stored. */
    private DeviceItem device() throws Exception {
        // Connects the device and adds it to the account before any screen opens.
        DeviceItem device = DeviceSettingsActivityTest.connected(UUID, "Yard", "wifi");
        feature.uuid = UUID;
        // Stored after the test set its flags, so the screens read them.
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        return device;
    }

    /** The picture settings: the watermark read from the camera, and the rows to the swap and close-up screens. */
    @Test
    public void watermarkIsReadAndTheLensesSwapAndCloseupIsSetOnTheCamera() throws Exception {
        // Both flags are set before device() stores the feature; the test then taps the swap and
        // close-up rows.
        feature.multiChannelsPtz = true;
        feature.trackingCloseup = true;
        DeviceItem device = device();

        PictureSettingsActivity picture = DeviceSettingsActivityTest.openRow(device, R.string.device_settings_picture);
        SettingItemTextView watermark = picture.findViewById(R.id.rl_settings_network_service);
        // The watermark row appears only once its value has been read from the camera.
        assertTrue(StandInApp.waitFor(() -> watermark.getVisibility() == View.VISIBLE));
        assertEquals(picture.getString(com.appbase.custom.R.string.txt_close_water_mark), watermark.contentView.getText().toString());

        picture.findViewById(R.id.rl_settings_exchange).performClick();
        ScreenSwapActivity swap = DeviceSettingsActivityTest.next(picture);
        ((SettingItemSwitchView) swap.findViewById(R.id.rl_screen_swap)).mSwitch.performClick();
        // The swap is kept in local preferences for this device and the current user id, not on
        // the camera.
        assertTrue(ActivityHelper.getSwapScreen(swap, UUID, PreferenceUtil.getInt(swap, "pre_user_id")));

        picture.findViewById(R.id.rl_humanoid_enlargement).performClick();
        HumanoidActivity closeup = DeviceSettingsActivityTest.next(picture);
        closeup.closeupSwitch.setChecked(true);
        // Turning the switch on writes setting 830 on the camera; the int at byte 4 must then be
        // 1.
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(830)));
        assertEquals(1, ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(830)).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
        picture.findViewById(R.id.rl_humanoid_enlargement).performClick();
        HumanoidActivity again = DeviceSettingsActivityTest.next(picture);
        // A fresh close-up screen must read the switch back as on.
        assertTrue(StandInApp.waitFor(again.closeupSwitch::isChecked));
    }

    /** A text typed on a camera without a watermark turns it on: the picture settings then show it on. */
    @Test
    public void aWatermarkTextTypedTurnsTheWatermarkOn() throws Exception {
        DeviceItem device = device();
        PictureSettingsActivity picture = DeviceSettingsActivityTest.openRow(device, R.string.device_settings_picture);
        SettingItemTextView watermark = picture.findViewById(R.id.rl_settings_network_service);
        assertTrue(StandInApp.waitFor(() -> watermark.getVisibility() == View.VISIBLE));
        watermark.performClick();
        // The watermark screen is started for a result, so its intent is taken and the screen is
        // built by hand.
        Intent opened = shadowOf(picture).getNextStartedActivityForResult().intent;
        WaterMarkActivity mark = StandInApp.hold(Robolectric.buildActivity(WaterMarkActivity.class, opened).setup()).get();

        // The switch is turned on first, so the text typed below is not the only change.
        mark.waterMarkSwitchView.mSwitch.performClick();
        mark.textSettingItem.performClick();
        mark.editText.setText("Home");
        // The confirm button is looked up from the dialog's root view, not from the screen.
        mark.editText.getRootView().findViewById(R.id.btn_pos).performClick();
        assertTrue(StandInApp.waitFor(() -> "Home".contentEquals(mark.textSettingItem.contentView.getText())));
        mark.onBackPressed();
        // Robolectric does not deliver results by itself, so the watermark screen's result is
        // handed back to the picture screen by hand.
        shadowOf(picture).receiveResult(opened, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals(picture.getString(com.appbase.custom.R.string.txt_open_water_mark), watermark.contentView.getText().toString());
    }

    /** The notification settings' quiet hours, set on the cloud and shown again, and their background permission row. */
    @Test
    public void quietHoursSetOnTheCloudAreShownAgain() throws Exception {
        // Set so that the settings_tumble row used at the end is there.
        feature.tumble = true;
        DeviceItem device = device();
        NotificationSettingsActivity notifications = DeviceSettingsActivityTest.openRow(device, R.string.device_settings_notification);
        // The rows are filled only after the notification settings come back from the cloud.
        assertTrue(StandInApp.waitFor(() -> !notifications.notificationSettings.isEmpty()));
        notifications.sensitivityItem.performClick();
        NotifyMessageTimeSettingsActivity quiet = DeviceSettingsActivityTest.next(notifications);
        assertFalse(quiet.onOffSwitch.isChecked());
        quiet.onOffSwitch.setChecked(true);
        quiet.startTimeText.performClick();
        // Selects 22 on the start wheel, so the start time becomes 22:00.
        quiet.onWheelItemSelected(24, 22, "22");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_time_submit).performClick();
        // 22:00 to 00:00 ends on the next day.
        assertEquals(View.VISIBLE, quiet.nextDayText.getVisibility());
        // The cloud stores the start as "22:00" together with on_off "on".
        assertTrue(StandInApp.waitFor(() -> quietHours().has("start") && "22:00".equals(quietHours().get("start").getAsString())));
        assertEquals("on", quietHours().get("on_off").getAsString());

        NotificationSettingsActivity again = DeviceSettingsActivityTest.openRow(device, R.string.device_settings_notification);
        // The row's text begins with the start time, taken from the cloud on this fresh screen.
        assertTrue(StandInApp.waitFor(() -> again.sensitivityItem.contentView.getText().toString().startsWith("22:00-")));
        again.sensitivityItem.performClick();
        NotifyMessageTimeSettingsActivity shown = DeviceSettingsActivityTest.next(again);
        assertTrue(shown.onOffSwitch.isChecked());
        assertEquals("22:00", shown.startTimeText.getText().toString());

        again.findViewById(R.id.settings_tumble).performClick();
        DeviceTumbleSettingsActivity background = DeviceSettingsActivityTest.next(again);
        background.floatingWindowItem.performClick();
        // The floating-window row opens the system's overlay permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(background).getNextStartedActivity().getAction());
    }

    /**
     * Reads the quiet hours straight from the cloud's notify.undisturbed object for this device.
     */
    private static JsonObject quietHours() {
        return CloudServer.state.devices.get(UUID).settings.getAsJsonObject("notify").getAsJsonObject("undisturbed");
    }
}
