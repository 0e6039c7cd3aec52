/*
 * Opens each reading companion page through DeviceSettingsActivityTest.openRow, first making sure
 * a DeviceFeature with sittingPosition exists for the page's uuid. Each page is driven against the
 * per-command settings map that StandInCamera keeps. Switch pages share switchKept, which seeds
 * the camera on, toggles off and on, and opens a second copy of the page to read the value back.
 * The posture and sit reminder tests seed structured configs and read single ints from the stored
 * bytes with intAt. Features the test created are listed, then removed after each test along with
 * the open pages.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion;

import static com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DefaultEnterSitRepository.TCI_CMD_SET_SIT_REMIND;
import static com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DeviceReaderCompanionDeviceRepository.TCI_CMD_SET_POSTURE_DETECT;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkBadPostureConfig;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkPostureDetectConfig;
import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.reader_companion.aidiscern.AiDiscernActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.eyeshield.EyeshieldActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The reading companion's settings pages, each opened by its row on the device's settings list.
 * Each setting, changed on its page, is the camera's and shows so when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderCompanionSettingsTest {

    /**
     * Holds only features this test put in ObjectBox, so cleanup leaves rows that were there
     * before untouched.
     */
    private final List<DeviceFeature> features = new ArrayList<>();

    /** The page that the reading companion's row of that name on the device's settings list opens. */
    private <T extends Activity> T open(int row, String uuid) {
        // A feature already stored for the uuid is kept as it is and not added to the list, so a
        // second open of the same page neither replaces nor duplicates it.
        if (DeviceFeatureObjectBox.queryDeviceFeature(uuid) == null) {
            DeviceFeature feature = new DeviceFeature();
            feature.uuid = uuid;
            feature.sittingPosition = true;
            DeviceFeatureObjectBox.getDeviceFeature().put(feature);
            features.add(feature);
        }
        return DeviceSettingsActivityTest.openRow(new DeviceItem(uuid), row);
    }

    @After
    public void forgetFeatures() {
        StandInApp.leaveAll();
        // The list is not cleared here; JUnit makes a new instance for each test, which starts
        // with an empty one.
        features.forEach(DeviceFeatureObjectBox.getDeviceFeature()::remove);
    }

    private static int intAt(byte[] data, int index) {
        // Reads the index-th four-byte little-endian int: index 3 reads bytes 12 to 15, and an
        // index past the data throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(index * 4);
    }

    /**
     * A page holding one switch that the camera keeps under set and get: on, turned off and on again, read back on.
     */
    private void switchKept(int row, int switchId, int set, String uuid) throws InterruptedException {
        Map<Integer, byte[]> camera = StandInCamera.get(uuid).settings;
        // a camera whose switch is on: the page has its answer once it shows on, as an answer
        // drawn after a tap would put the camera's old state back and send it
        byte[] on = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(1).array();
        // The test expects the page to show this little-endian 1 stored under the set command as
        // on.
        camera.put(set, on);
        Activity page = open(row, uuid);
        CompoundButton kept = page.findViewById(switchId);
        await(kept::isChecked);
        kept.performClick();
        // Each click's write is awaited before the next click, so the camera is seen to go off and
        // then on, not just end on.
        await(() -> intAt(camera.get(set), 0) == 0);
        kept.performClick();
        await(() -> intAt(camera.get(set), 0) == 1);

        // A second page opened on the same uuid reads what the two clicks left on the camera.
        Activity again = open(row, uuid);
        await(() -> ((CompoundButton) again.findViewById(switchId)).isChecked());
        page.finish();
        again.finish();
    }

    @Test
    public void eyeProtectionLightTurnedOnIsReadBack() throws Exception {
        switchKept(R.string.light_turn_on_eye_protect, R.id.syeshield_switch,
                EyeshieldActivity.EYESHIELD_SET_CMD, "READER-EYE");
    }

    @Test
    public void recognitionBoxTurnedOnIsReadBack() throws Exception {
        switchKept(R.string.ai_identification_box, R.id.ai_discern_switch,
                AiDiscernActivity.SET_AI_DISCERN_CMD, "READER-BOX");
    }

    @Test
    public void badPostureAlertTurnedOnKeepsItsSensitivityAndIsReadBack() throws Exception {
        String uuid = "READER-POSTURE";
        Map<Integer, byte[]> camera = StandInCamera.get(uuid).settings;
        // The camera starts with a bad-posture config whose sensitivity the page is expected to
        // read as 2.
        camera.put(TCI_CMD_SET_POSTURE_DETECT, new NetworkBadPostureConfig(0, 0, 2, new NetworkPostureDetectConfig(2, 1800)).toByteArray());
        SittingPositionSettingActivity page = open(R.string.sitting_position_setting, uuid);
        // Waiting for sensitivity 2 as well as for loading to end keeps the tap from writing a
        // config built before the camera's values arrived.
        await(() -> !page.getViewModel().getState().isLoading() && page.getViewModel().getState().getSensitivityOfCheckPosition() == 2);

        ((CompoundButton) page.findViewById(R.id.abnormal_sitting_switch)).performClick();
        // The switch lands in the first int, while the int at index 3 must still hold sensitivity
        // 2, so the write carries the read sensitivity along.
        await(() -> intAt(camera.get(TCI_CMD_SET_POSTURE_DETECT), 0) == 1);
        assertEquals(2, intAt(camera.get(TCI_CMD_SET_POSTURE_DETECT), 3));

        SittingPositionSettingActivity again = open(R.string.sitting_position_setting, uuid);
        await(() -> ((CompoundButton) again.findViewById(R.id.abnormal_sitting_switch)).isChecked());
        page.finish();
        again.finish();
    }

    @Test
    public void longSittingReminderTimePickedIsReadBack() throws Exception {
        CloudServer.start();
        // Both are started before the page opens; the other tests here open their pages without
        // them.
        EnvironmentProxy.initStatic();
        String uuid = "READER-SIT";
        Map<Integer, byte[]> camera = StandInCamera.get(uuid).settings;
        // The reminder starts at 95 minutes, which the page is expected to show as 01:35 with the
        // long-sit switch on.
        camera.put(TCI_CMD_SET_SIT_REMIND, new NetWorkEnterSitConfig(95).toByteArray());
        EnterSitSettingActivity page = open(R.string.enter_sit_setting_title, uuid);
        TextView time = page.findViewById(R.id.time_value);
        // 95 minutes: one hour and 35.
        await(() -> "01:35".equals(time.getText().toString()) && !page.getViewModel().getState().isLoading());
        assertTrue(((CompoundButton) page.findViewById(R.id.long_sit_switch)).isChecked());

        page.findViewById(R.id.time_layout).performClick();
        // Idling runs the click's fragment transaction so the TimePicker is in the fragment
        // manager before the search; get throws if none was added.
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = (TimePicker) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimePicker).findFirst().get();
        // Hour and minute arrive as strings: 00 and 20 make 20 minutes, the first int the camera
        // is expected to store.
        picker.getOnTimePickerListener().onSubmit("00", "20");
        await(() -> intAt(camera.get(TCI_CMD_SET_SIT_REMIND), 0) == 20);

        EnterSitSettingActivity again = open(R.string.enter_sit_setting_title, uuid);
        // The reopened page is expected to format the stored 20 minutes as 00:20.
        await(() -> "00:20".equals(((TextView) again.findViewById(R.id.time_value)).getText().toString()));
        page.finish();
        again.finish();
    }

    /** The sit-down message switched twice before the cloud answers the first: the page stops loading once the second is answered. */
    @Test
    public void sitDownMessageSwitchedTwiceQuicklyStopsLoading() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        EnterSitSettingActivity page = open(R.string.enter_sit_setting_title, "READER-SIT-TWICE");
        await(() -> !page.getViewModel().getState().isLoading());
        CompoundButton enterSit = page.findViewById(R.id.enter_sit_switch);
        // Two clicks leave the switch where it started; the wait below passes only when loading
        // has ended after both.
        enterSit.performClick();
        enterSit.performClick();
        await(() -> !page.getViewModel().getState().isLoading());
        page.finish();
    }

    /** Turned off on a camera that refuses it, the long-sitting reminder shows on again and the sit-down message is left as it was. */
    @Test
    public void longSittingReminderRefusedOffShowsOnAgain() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        String uuid = "READER-SIT-REFUSED";
        StandInCamera camera = StandInCamera.get(uuid);
        camera.settings.put(TCI_CMD_SET_SIT_REMIND, new NetWorkEnterSitConfig(95).toByteArray());
        // The camera is set to refuse the set-sit-remind command, so turning the reminder off
        // fails there.
        camera.refused.put(TCI_CMD_SET_SIT_REMIND, 1);
        EnterSitSettingActivity page = open(R.string.enter_sit_setting_title, uuid);
        CompoundButton longSit = page.findViewById(R.id.long_sit_switch);
        await(() -> longSit.isChecked() && !page.getViewModel().getState().isLoading());
        // The sit-down switch's state is taken before the tap, to compare with its state after the
        // refusal.
        boolean enterSit = ((CompoundButton) page.findViewById(R.id.enter_sit_switch)).isChecked();

        longSit.performClick();
        // The wait needs the switch back on with loading ended, so a refused write has to bring
        // the shown state back.
        await(() -> longSit.isChecked() && !page.getViewModel().getState().isLoading());
        assertEquals(enterSit, ((CompoundButton) page.findViewById(R.id.enter_sit_switch)).isChecked());
        page.finish();
    }
}
