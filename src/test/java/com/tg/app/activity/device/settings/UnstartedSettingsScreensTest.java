package com.tg.app.activity.device.settings;

import static com.tg.app.activity.device.settings.LightTimesActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import p2p.standin.StandInCamera;

/** Settings screens that no code of the app starts, opened directly with the extras they read: each does its own job. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedSettingsScreensTest {
    /**
     * Application context used to build each explicit intent in these tests.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The view argument is not used; idling the main looper runs pending layout so list rows exist
     * to click.
     */
    private static void layout(android.view.View list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void openGuideGoesBack() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent from the home activity; the guide is then built from the
        // intent Robolectric recorded as next started, so it gets just what start put in it.
        VerticalCameraOpenGuideActivity.start(home);
        VerticalCameraOpenGuideActivity guide = Robolectric.buildActivity(VerticalCameraOpenGuideActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.back_toolbar).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void weekPlanTogglesADayAndHandsBackTheDays() {
        // The extra is seven '0' or '1' characters; the asserts bear out a reversed order, row i
        // standing for character 6 - i, so row 0 reads the last '1' and row 2 the '0' at index 4.
        AreaAlarmPlanWeekActivity page = Robolectric.buildActivity(AreaAlarmPlanWeekActivity.class, new Intent(app, AreaAlarmPlanWeekActivity.class)
                .putExtra(AreaAlarmPlanWeekActivity.EXT_WEEK_SELECTS, "0000011".toCharArray())).setup().get();
        assertEquals(1, page.dataList.get(0).getFlag());
        assertEquals(0, page.dataList.get(2).getFlag());
        ListView days = page.getListView();
        layout(days);
        // Clicking row 2 turns on character 4, so the returned days become "0000111".
        days.performItemClick(null, 2, 2);
        // The result code and intent are checked only after the submit button is clicked.
        page.findViewById(R.id.btn_list_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertArrayEquals("0000111".toCharArray(), shadowOf(page).getResultIntent().getCharArrayExtra(AreaAlarmPlanWeekActivity.EXT_WEEK_SELECTS));
    }

    /**
     * Builds the record check screen with the device settings under the key it reads; calling it
     * twice with the same info reopens the same device.
     */
    private RecordCheckActivity recordCheck(DeviceSettingsInfo info) {
        return Robolectric.buildActivity(RecordCheckActivity.class, new Intent(app, RecordCheckActivity.class)
                .putExtra("settings_ext_device_info", info)).setup().get();
    }

    @Test
    public void playbackSourcePickedIsKeptForTheDevice() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        // Both openings share this device id, which the picked source is expected to be kept
        // under.
        info.deviceID = 4711;
        RecordCheckActivity page = recordCheck(info);
        // nothing stored: the SD card
        assertEquals(1, page.settingList.get(1).getFlag());
        ((ListView) page.findViewById(R.id.record_check_list)).performItemClick(null, 0, 0);
        // The first screen is finished before the second is built, so the second reads the kept
        // choice on its own.
        page.finish();
        RecordCheckActivity again = recordCheck(info);
        // Reopened, row 0 is checked and row 1, the SD card, no longer is.
        assertEquals(1, again.settingList.get(0).getFlag());
        assertEquals(0, again.settingList.get(1).getFlag());
        again.finish();
    }

    @Test
    public void screenDurationPickedIsHandedToTheListener() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        ScreenDurationCheckDialog dialog = new ScreenDurationCheckDialog();
        // The listener field is set directly; each duration the dialog reports is appended to the
        // list.
        dialog.onDurationCheckedListener = picked::add;
        dialog.show(host, null);
        // Idling lets the dialog's fragment transaction run, so requireView returns its view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.requireView().findViewById(R.id.radioRv);
        layout(rows);
        assertEquals(6, rows.getAdapter().getItemCount());
        // The row at adapter position 4 is clicked; the listener must get 600 exactly once and the
        // dialog must no longer be added.
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(600), picked);
        assertFalse(dialog.isAdded());
    }

    /**
     * The UUID goes both in its own extra and in the settings info, and the screen is built from
     * both.
     */
    private TimeLapseSettingsActivity timeLapse(String uuid) {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = uuid;
        return Robolectric.buildActivity(TimeLapseSettingsActivity.class, new Intent(app, TimeLapseSettingsActivity.class)
                .putExtra("camera_ext_uuid", uuid).putExtra("settings_ext_device_info", info)).setup().get();
    }

    private static byte[] mode(int on, int seconds) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(0).putInt(on).putInt(seconds).array();
    }

    @Test
    public void timeLapseTurnedOnAtTwoSecondsIsReadBack() throws Exception {
        String uuid = "CAM-TIME-LAPSE";
        // The hub's camera is connected and awaited before the mode is seeded and the screen
        // opens.
        Camera camera = CameraHub.getInstance().getCamera(uuid);
        camera.connect();
        await(camera::isConnected);
        // the camera's mode as its set stored it: off, 3 seconds
        StandInCamera.get(uuid).settings.put(788, mode(0, 3));
        TimeLapseSettingsActivity page = timeLapse(uuid);
        // Waiting until the low option is checked shows the screen has read the seeded mode, off
        // with 3 seconds.
        await(() -> ((SettingItemView) page.findViewById(R.id.motion_detection_low)).isCheck());
        SettingItemSwitchView onOff = page.findViewById(R.id.time_lapse);
        assertFalse(onOff.isChecked());
        // The switch is turned on first; clicking the middle option then has the camera expected
        // to store on with 2 seconds, compared byte for byte.
        onOff.setChecked(true);
        page.findViewById(R.id.motion_detection_middle).performClick();
        await(() -> java.util.Arrays.equals(mode(1, 2), StandInCamera.get(uuid).settings.get(788)));
        page.finish();

        // A new screen reads the camera again, so both the switch and the middle option must come
        // back checked.
        TimeLapseSettingsActivity again = timeLapse(uuid);
        await(() -> ((SettingItemSwitchView) again.findViewById(R.id.time_lapse)).isChecked()
                && ((SettingItemView) again.findViewById(R.id.motion_detection_middle)).isCheck());
        again.finish();
    }
}
