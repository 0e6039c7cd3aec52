package com.ixdevex.icam.feat.deviceyardlamp;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity;
import com.tg.app.camera.Cs2Camera;
import com.zaldefen.view.SettingItemCheckBoxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The yard lamp's settings page and its two rows: lighting on detection, and timed switchings. */
@RunWith(RobolectricTestRunner.class)
public class LampSettingActivityTest {

    /** Opens the settings page of the lamp and taps one of its rows; the screen the row starts. */
    private static <T extends Activity> ActivityController<T> row(String uuid, int rowId, Class<T> type) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LampSettingActivity.starter(home, uuid);
        LampSettingActivity settings = Robolectric.buildActivity(LampSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(rowId).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * The rows start their screens from utilcode's top activity. On a device utilcode's provider
     * ties it to the app as it starts; Robolectric starts no providers and makes a new app for
     * each test, so without this it would still follow the activities of an earlier test.
     */
    @Before
    public void followThisApp() {
        Utils.init(ApplicationProvider.<Application>getApplicationContext());
    }

    @Test
    public void detectionLightingReadBackAndATimedSwitchingListed() throws Exception {
        stub.cloud.CloudServer.start();
        String uuid = "LAMP-YARD";
        CameraHub.getInstance().addCamera(new Cs2Camera(uuid));
        DetectorActivity detector = row(uuid, R.id.detection_item, DetectorActivity.class).get();
        SettingItemCheckBoxView open = detector.findViewById(R.id.open);
        SettingItemCheckBoxView close = detector.findViewById(R.id.close);
        // A lamp never set answers 0: off.
        await(close::isChecked);
        open.performClick();
        await(open::isChecked);

        DetectorActivity again = row(uuid, R.id.detection_item, DetectorActivity.class).get();
        await(() -> ((SettingItemCheckBoxView) again.findViewById(R.id.open)).isChecked());

        // A timed switching added with its light-up time is listed.
        ActivityController<TimingTasksActivity> tasks = row(uuid, R.id.timing_item, TimingTasksActivity.class);
        RecyclerView list = tasks.get().findViewById(R.id.tasks);
        await(() -> tasks.get().getViewModel().getState().getInitialized());
        assertEquals(0, list.getAdapter().getItemCount());

        tasks.get().findViewById(R.id.submit).performClick();
        TimingDetailsActivity details = Robolectric.buildActivity(TimingDetailsActivity.class,
                shadowOf(tasks.get()).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.upTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = (TimePicker) details.getSupportFragmentManager().findFragmentByTag("time_picker");
        picker.getOnTimePickerListener().onSubmit("18", "30");
        ((ViewGroup) details.getTitleBar()).getChildAt(2).performClick();
        await(details::isFinishing);

        tasks.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time);
        assertEquals("18:30", time.getText().toString().substring(0, 5));
    }
}
