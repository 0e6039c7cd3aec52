package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity;
import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The settings main page as the home pages open it (the app module's jump), with no feature of
 * the device stored yet: its pilot lamp switch, tapped on the screen, turns the lamp on on the
 * camera, and the page opened again shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(StandInApp.waitFor(Duration.ofMillis(25), done));
    }

    /** Opens the page the way a home page's settings button does, from a screen of the app. */
    public static DeviceSettingActivity open(DeviceItem device) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TGBusiness.getAppModule().jump2DeviceSettingActivity(home, device, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceSettingActivity.class, next).setup().get();
    }

    /** A battery camera of the account, new to the app, tapped on the device list: its home page's settings button tapped. */
    public static DeviceSettingActivity fromTheList(String uuid, String name) throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice(uuid, name, "battery");
        Intent home = DeviceListActivityTest.tap(DeviceListActivityTest.openList(), name);
        LowPowerHomepageActivity page = Robolectric.buildActivity(LowPowerHomepageActivity.class, home).setup().get();
        tapOnScreen(page.findViewById(com.ixdevex.icam.feat.device.R.id.deviceSetting));
        return Robolectric.buildActivity(DeviceSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Swipes its window up, as a finger does, until the view shows whole there, and taps the view's middle. */
    public static void tapOnScreen(View view) {
        View window = view.getRootView();
        for (int i = 0; i < 10 && !shownWhole(view); i++) {
            touch(window, window.getWidth() / 2f, window.getHeight() * 0.8f, window.getHeight() * 0.3f);
        }
        assertTrue(view + " shown", shownWhole(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(window, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger put on the bar's left end, moved along it to that fraction of its width, and lifted. */
    public static void dragAlong(View bar, float fraction) {
        View window = bar.getRootView();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        float toX = at[0] + bar.getWidth() * fraction;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static boolean shownWhole(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()
                && !shown.isEmpty();
    }

    /** A finger down, moved from y to y (held still at its end, so that nothing flings), and lifted. */
    private static void touch(View window, float x, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The other list's switch row's switch. */
    private static Switch pilotLamp(DeviceSettingActivity page) {
        RecyclerView others = page.findViewById(R.id.other_list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < others.getChildCount(); i++) {
            if (others.getChildAt(i).findViewById(R.id.right_switch) != null) {
                return others.getChildAt(i).findViewById(R.id.right_switch);
            }
        }
        throw new AssertionError("no pilot lamp");
    }

    @Test
    public void pilotLampTurnedOnReachesTheCameraAndIsShownAgain() throws Exception {
        DeviceSettingActivity page = fromTheList("CAM-SETTING-MAIN", "Hall");
        try {
            await(() -> !page.getViewModel().getState().getLoading());
            assertEquals("Hall", ((android.widget.TextView) page.findViewById(R.id.device_name)).getText().toString());
            assertFalse(pilotLamp(page).isChecked());
            tapOnScreen(pilotLamp(page));
            await(() -> StandInCamera.get("CAM-SETTING-MAIN").settings.containsKey(0x911C));
            assertEquals(1, ByteBuffer.wrap(StandInCamera.get("CAM-SETTING-MAIN").settings.get(0x911C)).order(ByteOrder.LITTLE_ENDIAN).getInt());
            await(() -> !page.getViewModel().getState().getLoading());

            DeviceSettingActivity again = open(page.getIntent().getParcelableExtra(DeviceSettingActivity.ARG_DEVICE_ITEM));
            await(() -> pilotLamp(again).isChecked());
        } finally {
            CameraHub.getInstance().removeCamera("CAM-SETTING-MAIN");
            CloudServer.state.devices.remove("CAM-SETTING-MAIN");
        }
    }
}
