package com.ixdevex.icam.feat.device_setting.batterymanage.aov;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.widget.dialog.AppBottomSliderPicker;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.network.socket.http.TGHttp;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode;

import com.tg.appcommon.android.TGApplicationBase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** An AOV camera's battery page, opened by the battery item of its home page, opens the work mode plan for the device; its switches below the work modes, swiped to, reach the camera. */
@RunWith(RobolectricTestRunner.class)
public class AovBatteryManageActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    @Test
    public void homePagesBatteryOpensTheAovPageAndItsWorkPlan() throws Exception {
        Intent plan = openWorkPlan("CAM-AOV-BATTERY");
        assertEquals(BatteryWorkTasksActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("CAM-AOV-BATTERY", ((DeviceItem) plan.getParcelableExtra("arg_device_item")).uuid);
    }

    /**
     * An AOV battery camera of the account, tapped on the device list: its home page's battery
     * item, then, swiped to below the work modes, low power when battery is low switched on and
     * confirmed, and AI detection switched on, each reaching the camera.
     */
    @Test
    public void lowPowerSwitchedOnFromTheListReachesTheCamera() throws Exception {
        CloudServer.start();
        // the app's cloud client, built by an earlier test before the stand-in cloud ran, built again on its host
        TGHttp.reset();
        CloudState.Device camera = CloudServer.state.addDevice("CAM-AOV-LIST", "Barn", "battery");
        camera.attrs = "{\"power\":\"battery\",\"mode\":\"aov\"}";
        camera.abilities = "{\"NewApp\":1}";
        try {
            LowPowerHomepageActivity home = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                    DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Barn")).setup().get();
            tapOnScreen(home.findViewById(R.id.batterItem));
            AovBatteryManageActivity page = Robolectric.buildActivity(AovBatteryManageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            await(() -> page.getViewModel().getState().getCurrentWorkMode() != WorkMode.UNKNOWN);
            tapOnScreen(page.findViewById(R.id.auto_to_low_power_switch));
            tapOnScreen(ShadowDialog.getLatestDialog().findViewById(com.ixdevex.icam.core.widget.R.id.positiveButton));
            await(() -> StandInCamera.get("CAM-AOV-LIST").settings.containsKey(0x9114));
            assertEquals(1, ByteBuffer.wrap(StandInCamera.get("CAM-AOV-LIST").settings.get(0x9114)).order(ByteOrder.LITTLE_ENDIAN).getInt());
            tapOnScreen(page.findViewById(R.id.ai_detect_switch));
            await(() -> StandInCamera.get("CAM-AOV-LIST").settings.containsKey(0x9104));
        } finally {
            CameraHub.getInstance().removeCamera("CAM-AOV-LIST");
            CloudServer.state.devices.remove("CAM-AOV-LIST");
        }
    }

    /**
     * The low power ratio picker, open when the page is recreated (rotation, restore): the system's
     * copy of it, built without its values, closes, and a tap on the row opens it with them.
     */
    @Test
    public void ratioPickerOpenWhenThePageIsRecreatedClosesAndOpensAgainWithItsValues() throws Exception {
        CloudServer.start();
        TGHttp.reset();
        CloudState.Device camera = CloudServer.state.addDevice("CAM-AOV-TURN", "Shed", "battery");
        camera.attrs = "{\"power\":\"battery\",\"mode\":\"aov\"}";
        camera.abilities = "{\"NewApp\":1}";
        try {
            LowPowerHomepageActivity home = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                    DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Shed")).setup().get();
            tapOnScreen(home.findViewById(R.id.batterItem));
            ActivityController<AovBatteryManageActivity> page = Robolectric.buildActivity(AovBatteryManageActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            await(() -> page.get().getViewModel().getState().getCurrentWorkMode() != WorkMode.UNKNOWN);
            tapOnScreen(page.get().findViewById(R.id.auto_to_low_power_switch));
            tapOnScreen(ShadowDialog.getLatestDialog().findViewById(com.ixdevex.icam.core.widget.R.id.positiveButton));
            await(() -> page.get().findViewById(R.id.auto_to_low_power_setting).isShown());
            tapOnScreen(page.get().findViewById(R.id.auto_to_low_power_setting));
            await(() -> !pickers(page.get()).isEmpty());
            page.recreate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(pickers(page.get()).isEmpty());
            tapOnScreen(page.get().findViewById(R.id.auto_to_low_power_setting));
            await(() -> !pickers(page.get()).isEmpty() && pickers(page.get()).get(0).isShowing());
            assertEquals("80%", pickers(page.get()).get(0).getViewBinding().endValue.getText().toString());
        } finally {
            CameraHub.getInstance().removeCamera("CAM-AOV-TURN");
            CloudServer.state.devices.remove("CAM-AOV-TURN");
        }
    }

    private static List<AppBottomSliderPicker> pickers(AovBatteryManageActivity page) {
        List<AppBottomSliderPicker> found = new ArrayList<>();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppBottomSliderPicker) found.add((AppBottomSliderPicker) fragment);
        }
        return found;
    }

    /** The AOV camera's home page, its battery item and the battery page's work mode plan item tapped: the plan's intent. */
    public static Intent openWorkPlan(String uuid) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        // the device list of an earlier test's page, which the home page would take for its own
        TGApplicationBase.getInstance().removeGlobalObject("ext_event_devices");
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(), new Class<?>[]{IAppModule.class},
                (proxy, method, args) -> method.getName().equals("equals") ? Boolean.FALSE : method.invoke(TGSdk.getInstance(), args)));
        DeviceItem device = new DeviceItem(uuid);
        device.attrs = "{\"mode\":\"aov\"}";
        device.is_online = 1;
        device.name = "Porch";
        device.device_type = "battery";
        LowPowerHomepageActivity home = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                new Intent(app, LowPowerHomepageActivity.class).putExtra("arg_device_item", device)).setup().get();
        home.findViewById(R.id.batterItem).performClick();
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(AovBatteryManageActivity.class.getName(), battery.getComponent().getClassName());

        AovBatteryManageActivity page = Robolectric.buildActivity(AovBatteryManageActivity.class, battery).setup().get();
        // the plan is tapped once the page shows the camera's work mode
        assertTrue(stub.cloud.StandInApp.waitFor(() -> page.getViewModel().getState().getCurrentWorkMode() != WorkMode.UNKNOWN));
        page.findViewById(R.id.work_mode_plan).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
