package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TimePicker;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stub.cloud.StandInApp;

/** A camera light's timed actions: one added is read back from the camera, one deleted is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightTimesActivityTest {

    /** The app's module is the start part's; the screens only tell it that they came to the front. */
    static void start(Application app) {
        // Called before any screen is built, both by open and by the test itself.
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(app);
    }

    /** Runs the main looper until condition holds (StandInApp.waitFor) and fails if it never does. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(StandInApp.waitFor(condition));
    }

    /** Opens a settings screen for the device, as the settings page hands it on. */
    static <T extends Activity> T open(Class<T> screen, DeviceSettingsInfo info) {
        // setup() takes the screen through create, start and resume, so the returned screen is
        // already in front.
        Application app = ApplicationProvider.getApplicationContext();
        start(app);
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("settings_ext_device_info", info)).setup().get();
    }

    @Test
    public void anAddedActionIsReadBackAndADeletedOneIsGone() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        start(app);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-LIGHT-TIMES";
        // The controller is kept, unlike in open, so that later pause/resume cycles can reload the
        // list.
        ActivityController<LightTimesActivity> controller = Robolectric.buildActivity(LightTimesActivity.class,
                new Intent(app, LightTimesActivity.class).putExtra("settings_ext_device_info", info)).setup();
        LightTimesActivity times = controller.get();
        assertTrue(StandInApp.waitFor(() -> times.camera.isConnected()));
        // The empty layout shows while the camera holds no actions.
        assertTrue(StandInApp.waitFor(() -> times.emptyLayout.getVisibility() == android.view.View.VISIBLE));

        // Outside delete mode the submit button is the add button.
        assertEquals(times.getString(R.string.add), times.submitButton.getText().toString());
        times.submitButton.performClick();
        // Robolectric only records the started intent, so the editor is built by hand from it.
        Intent add = shadowOf(times).getNextStartedActivity();
        AddTimeActionActivity editor = Robolectric.buildActivity(AddTimeActionActivity.class, add).setup().get();
        TimePicker from = editor.findViewById(R.id.time_action_from);
        TimePicker to = editor.findViewById(R.id.time_action_to);
        // Picks the range 18:30 to 23:00.
        from.setHour(18);
        from.setMinute(30);
        to.setHour(23);
        to.setMinute(0);
        editor.findViewById(R.id.time_action_save).performClick();
        // Save ends with the editor finishing; waiting on that keeps the reload below from racing
        // the save.
        assertTrue(StandInApp.waitFor(editor::isFinishing));

        // Bringing the screen back to the front reloads the actions, so the values below come from
        // the camera.
        controller.pause().resume();
        assertTrue(StandInApp.waitFor(() -> times.timeActionList.size() == 1));
        assertEquals(18, times.timeActionList.get(0).from.hour);
        assertEquals(30, times.timeActionList.get(0).from.minute);
        assertEquals(23, times.timeActionList.get(0).to.hour);
        // The repeat value was not touched in the editor, yet it reads back as 0x7F.
        assertEquals(0x7F, times.timeActionList.get(0).repeat);

        // delete mode, every action marked, then the deletion sent
        times.selectButton.performClick();
        // The second tap on select marks every action.
        times.selectButton.performClick();
        // In delete mode the submit button sends the deletion.
        times.submitButton.performClick();
        assertTrue(StandInApp.waitFor(() -> times.timeActionList.isEmpty()));
        // A reload proves the camera lost the action, not just the local list.
        controller.pause().resume();
        assertTrue(StandInApp.waitFor(() -> times.emptyLayout.getVisibility() == android.view.View.VISIBLE));
        assertTrue(times.timeActionList.isEmpty());
    }
}
