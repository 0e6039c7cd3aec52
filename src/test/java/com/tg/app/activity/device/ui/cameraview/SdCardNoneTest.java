package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;

/** The SD-card tab of a device without a card says that there is none. */
@RunWith(RobolectricTestRunner.class)
public class SdCardNoneTest {

    @Test(timeout = 120000)
    public void tabOfADeviceWithoutACardSaysSo() throws Exception {
        CloudServer.start();
        String uuid = "CAM000000001";
        DeviceItem device = new DeviceItem(uuid);
        device.id = CloudServer.state.devices.get(uuid).id;
        device.device_type = "wifi";
        device.is_online = 1;
        device.is_open = 1;
        // What the device's settings page stored of it: the device is on, no card.
        DeviceSettingsInfo settings = new DeviceSettingsInfo();
        settings.uuid = uuid;
        settings.total = 0;
        settings.deviceStatus = 1;
        ObjectBoxUtil.getDeviceSettingsInfo().put(settings);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CameraViewActivity.class)
                .putExtra("ext_device_info", device).putExtra("ext_from", 1);
        ActivityController<CameraViewActivity> screen = Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
        CameraViewActivity activity = screen.get();
        activity.goToPageClick(activity.getString(R.string.text_label_sd_card_video));
        ACCameraShowErrorView error = activity.mPlayBackFragment.playBackView.findViewById(R.id.ll_playback_view_cloud_service_none);
        String none = activity.getString(R.string.playback_none_sdcard);
        for (int i = 0; i < 200 && !none.equals(error.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ObjectBoxUtil.getDeviceSettingsInfo().remove(settings);
        screen.pause().stop().destroy();
        assertEquals(none, error.getText());
    }
}
