/*
 * Tests a pet feeder's live view end to end: each test opens the camera view through
 * CameraViewActivityTest, finds the feeder controls with the recursive find, drives them by clicks
 * or synthetic touches, and then checks the bytes that the StandInCamera stored in its settings
 * map under a command key. Every wait goes through CameraViewActivityTest.await, because the view
 * model and the camera answer after the click has returned. The camera's settings and
 * CloudServer's device map outlive a single test, so a test removes a command key before it waits
 * for that key to appear. The After method also drops the one device that a test adds.
 */
package com.tg.app.activity.device;

import static com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource.TCMD_FEEDER_FEED_FOOD;
import static com.ixdevex.icam.data.deviceconfig.general.DefaultGeneralRepository.TCI_CMD_SET_LASER;
import static com.ixdevex.icam.data.deviceconfig.general.DefaultGeneralRepository.TCI_CMD_SET_TEASE_PET;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.core.mvi2.MviAppFragment;
import com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageActivity;
import com.ixdevex.icam.core.widget.picker.NumberPicker;
import com.ixdevex.icam.data.device_feed.model.FeedConfigKt;
import com.ixdevex.icam.data.device_feed.model.FeedFood;
import com.ixdevex.icam.feat.device_feed.control.FeederC19ControlFragment;
import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel;
import com.ixdevex.icam.feat.device_feed.control.PetSoundHelper;
import com.ixdevex.icam.feat.device_feed.control.tease.TeaseDialog;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.tg.app.R;
import com.tg.app.activity.device.settings.CustomPetSoundActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** A feeder's live view: its manual feeding, confirmed in the amount picker, reaches the camera as a feed command; a C19 feeder's own controls do the same; its tease dialog drives the camera's laser and circling; its pet sound list opens the own voice's page. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewFeederTest {

    /**
     * Runs after every test in this class, so a screen or device left by one test cannot leak into
     * the next.
     */
    @After
    public void forgetThePetFeeder() {
        StandInApp.leaveAll();
        CameraViewActivityTest.close();
        // Only the tease test adds this device, and removing an absent key from the map changes
        // nothing, so the other tests pass through this line unaffected.
        CloudServer.state.devices.remove("FEED00000001");
    }

    /**
     * Searches depth first, looking at a manager's own fragments before their children, and
     * returns the first instance of the type it meets, or null when none matches. It descends only
     * into fragments that are added, so one that is detached or being removed is checked itself
     * but its children are skipped.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Opens a plain feeder's view, then clicks its manual-feed container.
     */
    @Test(timeout = 120000)
    public void manualFeedingReachesTheCamera() throws Exception {
        feedingReachesTheCamera("feeder", FeederControlFragment.class, R.id.manual_feed_container);
    }

    /**
     * Opens a C19 feeder's view, where feeding starts from a different container id in its own
     * controls fragment.
     */
    @Test(timeout = 120000)
    public void c19FeederGetsItsOwnControlsWhoseFeedingReachesTheCamera() throws Exception {
        feedingReachesTheCamera("c19", FeederC19ControlFragment.class, R.id.feed_control_container);
    }

    /** The live view of a feeder of the category hosts the controls; their feeding, confirmed in the amount picker, reaches the camera. */
    private static <T extends MviAppFragment<?, FeederControlViewModel>> void feedingReachesTheCamera(String category, Class<T> controls, int feedButton) throws Exception {
        // The camera is looked up by the same uuid that CameraViewActivityTest.open shows, so this
        // test reads the settings that the view writes to.
        StandInCamera camera = StandInCamera.get("CAM000000001");
        // Clears any feed command left by an earlier test; otherwise the wait for the key below
        // could pass before this test's click has reached the camera.
        camera.settings.remove(TCMD_FEEDER_FEED_FOOD);
        // The lambda edits the device before the view opens; for the category "c19" it sets attrs
        // to {"category":"c19"}, and the view chooses its controls fragment from that.
        CameraViewActivity activity = CameraViewActivityTest.open(device -> device.attrs = "{\"category\":\"" + category + "\"}");
        // The fragment is attached some time after the activity starts, so the test polls for it
        // and then looks it up again to get a reference.
        CameraViewActivityTest.await(() -> find(activity.getSupportFragmentManager(), controls) != null);
        T feeder = find(activity.getSupportFragmentManager(), controls);
        // The feed button is clicked only after the controls' state reports the device online.
        CameraViewActivityTest.await(() -> feeder.getViewModel().getState().getDeviceOnline());

        feeder.requireView().findViewById(feedButton).performClick();
        // The picker fragment and its view both have to exist, because requireView throws while
        // the fragment has no view yet.
        CameraViewActivityTest.await(() -> find(feeder.getChildFragmentManager(), NumberPicker.class) != null
                && find(feeder.getChildFragmentManager(), NumberPicker.class).getView() != null);
        // Confirms without turning the picker, so the camera should receive whatever amount the
        // picker starts with.
        find(feeder.getChildFragmentManager(), NumberPicker.class).requireView().findViewById(R.id.confirm).performClick();
        CameraViewActivityTest.await(() -> camera.settings.containsKey(TCMD_FEEDER_FEED_FOOD));
        // The stored bytes must equal FeedConfigKt's encoding of FeedFood(1, 0), compared byte for
        // byte.
        assertArrayEquals(FeedConfigKt.toByteArray(new FeedFood(1, 0)), camera.settings.get(TCMD_FEEDER_FEED_FOOD));
        // Closes the view inside the helper, so each of the two tests that call it ends with its
        // screen gone, before the After method runs.
        CameraViewActivityTest.close();
    }

    /** A finger put on the window's foot and moved up a pixel at a time until the view shows whole there, held still and lifted. */
    private static void dragUpUntilShown(View view) {
        // Touches are sent to the root view so that a scrolling parent of the view gets the
        // gesture.
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        float x = window.getWidth() / 2f;
        // The finger starts one pixel above the bottom edge; in a window 800 pixels high that is y
        // = 799, at the middle of its width.
        float y = window.getHeight() - 1;
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move goes one pixel up and 10 ms later, and the drag stops as soon as the view is
        // shown whole or y reaches 0, so it cannot run past the top.
        while (y > 0 && !DeviceSettingActivityTest.shownWhole(view)) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now += 10, MotionEvent.ACTION_MOVE, x, --y, 0));
        }
        // A last move at the same place a second later means the finger has stood still before
        // lifting, so the lift should not start a fling that scrolls the view away again.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Builds the four little-endian bytes that the camera stores for an int command, for example 1
     * becomes {1, 0, 0, 0}.
     */
    private static byte[] intLE(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /** A feeder tapped on the device list, its home page's cover tapped: its Tease, under the PTZ pad its features bring, tapped on the screen. */
    @Test(timeout = 120000)
    public void teaseDialogTurnsTheLaserOnCirclesAndTurnsItOffOnClose() throws Exception {
        CloudState.Device pet = CloudServer.state.addDevice("FEED00000001", "Pet feeder", "wifi");
        pet.attrs = "{\"category\":\"feeder\"}";
        // The Tease ability is what makes the controls' state report tease support, and the test
        // waits for that state below.
        pet.abilities = "{\"Tease\":1}";
        StandInCamera camera = StandInCamera.get(pet.uuid);
        Intent home = DeviceListActivityTest.tap(DeviceListActivityTest.openList(), pet.name);
        PetFeederHomePageActivity page = Robolectric.buildActivity(PetFeederHomePageActivity.class, home).setup().get();
        DeviceSettingActivityTest.tapOnScreen(page.findViewById(R.id.layoutCover));
        // The live view is the activity that the home page started when its cover was tapped.
        CameraViewActivity activity = CameraViewActivityTest.open(shadowOf(page).getNextStartedActivity());
        CameraViewActivityTest.await(() -> activity.findViewById(R.id.ptz_control_view).isShown());
        assertTrue(activity.findViewById(R.id.ptz_control_view).isShown());
        CameraViewActivityTest.await(() -> find(activity.getSupportFragmentManager(), FeederControlFragment.class) != null);
        FeederControlFragment feeder = find(activity.getSupportFragmentManager(), FeederControlFragment.class);
        // The tease button is used only once the view model has taken in the Tease ability.
        CameraViewActivityTest.await(() -> feeder.getViewModel().getState().getSupportTease());

        View teaseButton = feeder.requireView().findViewById(R.id.tease_button);
        // The button can sit below the visible part of the controls, so it is dragged into view
        // before the on-screen tap.
        dragUpUntilShown(teaseButton);
        DeviceSettingActivityTest.tapOnScreen(teaseButton);
        // Opening the dialog should already have sent the laser command, so the wait also covers
        // the laser key showing up.
        CameraViewActivityTest.await(() -> find(feeder.getChildFragmentManager(), TeaseDialog.class) != null
                && find(feeder.getChildFragmentManager(), TeaseDialog.class).getView() != null
                && camera.settings.containsKey(TCI_CMD_SET_LASER));
        // While the dialog is open, the laser value stored is the int 1.
        assertArrayEquals(intLE(1), camera.settings.get(TCI_CMD_SET_LASER));
        DialogFragment tease = find(feeder.getChildFragmentManager(), TeaseDialog.class);
        tease.requireView().findViewById(R.id.circle).performClick();
        CameraViewActivityTest.await(() -> camera.settings.containsKey(TCI_CMD_SET_TEASE_PET));
        // The circle button writes the int 2 under the tease command.
        assertArrayEquals(intLE(2), camera.settings.get(TCI_CMD_SET_TEASE_PET));

        // Closing the dialog has to do two things: clear the dialog's showing flag in the state
        // and store the int 0 as the laser value. The wait covers both.
        tease.requireView().findViewById(R.id.close).performClick();
        CameraViewActivityTest.await(() -> !feeder.getViewModel().getState().getTeaseDialogShowing()
                && java.util.Arrays.equals(intLE(0), camera.settings.get(TCI_CMD_SET_LASER)));
    }
    /** The pet sound button lists the feeder's sounds; its first, the own voice, opens the page that records it. */
    @Test(timeout = 120000)
    public void petSoundListsTheOwnVoiceWhichOpensItsPage() throws Exception {
        CameraViewActivity activity = CameraViewActivityTest.open(device -> device.attrs = "{\"category\":\"feeder\"}");
        CameraViewActivityTest.await(() -> find(activity.getSupportFragmentManager(), FeederControlFragment.class) != null);
        FeederControlFragment feeder = find(activity.getSupportFragmentManager(), FeederControlFragment.class);
        CameraViewActivityTest.await(() -> feeder.getViewModel().getState().getDeviceOnline());

        // The button id comes from the feeder module's R class, because the controls' layout
        // belongs to that module.
        feeder.requireView().findViewById(com.ixdevex.icam.feat.device_feed.R.id.voice_pet_button).performClick();
        // The sound list is shown in a popup window rather than in a fragment, so it is taken from
        // the latest popup that the application's shadow recorded.
        RecyclerView sounds = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.ixdevex.icam.feat.device_feed.R.id.voicePetRecyclerView);
        // Idling the main looper lets the RecyclerView lay out its rows; until then it has no view
        // holder for position 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        sounds.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first row, the own voice, must start CustomPetSoundActivity.
        assertEquals(CustomPetSoundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CameraViewActivityTest.close();
        // The live view handed its pet sounds' capability on to the page; a later page starts without it.
        PetSoundHelper.getInstance().setAlarmToneCapBean(null);
    }
}
