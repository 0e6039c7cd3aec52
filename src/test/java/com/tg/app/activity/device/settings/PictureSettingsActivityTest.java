package com.tg.app.activity.device.settings;

import static com.tg.app.activity.device.settings.LightTimesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/** The picture settings as the settings list opens them: the watermark read from the camera, and the rows to the swap and close-up screens. */
@RunWith(RobolectricTestRunner.class)
public class PictureSettingsActivityTest {
    private static final String UUID = "CAM-PICTURE";
    private final DeviceFeature feature = new DeviceFeature();

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start();
    }

    @After
    public void forget() {
        CloudServer.state.devices.remove(UUID);
        DeviceFeatureObjectBox.getDeviceFeature().remove(feature);
    }

    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    @Test
    public void watermarkIsReadAndTheLensesSwapAndCloseupIsSetOnTheCamera() throws Exception {
        DeviceItem device = new DeviceItem(UUID);
        device.id = CloudServer.state.addDevice(UUID, "Yard", "wifi").id;
        device.is_online = 1;
        Camera camera = CameraHub.getInstance().getCamera(UUID);
        camera.connect();
        await(camera::isConnected);
        feature.uuid = UUID;
        feature.multiChannelsPtz = true;
        feature.trackingCloseup = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);

        PictureSettingsActivity picture = DeviceSettingsActivityTest.openRow(device, R.string.device_settings_picture);
        SettingItemTextView watermark = picture.findViewById(R.id.rl_settings_network_service);
        await(() -> watermark.getVisibility() == View.VISIBLE);
        assertEquals(picture.getString(com.appbase.custom.R.string.txt_close_water_mark), watermark.contentView.getText().toString());

        picture.findViewById(R.id.rl_settings_exchange).performClick();
        ScreenSwapActivity swap = next(picture);
        ((SettingItemSwitchView) swap.findViewById(R.id.rl_screen_swap)).mSwitch.performClick();
        assertTrue(ActivityHelper.getSwapScreen(swap, UUID, PreferenceUtil.getInt(swap, "pre_user_id")));

        picture.findViewById(R.id.rl_humanoid_enlargement).performClick();
        HumanoidActivity closeup = next(picture);
        closeup.closeupSwitch.setChecked(true);
        await(() -> StandInCamera.get(UUID).settings.containsKey(830));
        assertEquals(1, ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(830)).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
        picture.findViewById(R.id.rl_humanoid_enlargement).performClick();
        HumanoidActivity again = next(picture);
        await(again.closeupSwitch::isChecked);
    }
}
