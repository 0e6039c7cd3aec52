package com.tg.app.activity.device.camerastat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixdevex.icam.core.common.mmkv.MMKVWrapper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraMediaTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The statistics of a live view session, from the device and the camera's console events to the report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraViewStatTest {

    @Test
    public void sessionReportHoldsTheConnectionAndTheFirstFrame() throws Exception {
        CloudServer.start();
        // The installed app's version, which a packaged build carries in its manifest.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // Stores this flag before the stat object is created, so its onCreate already sees it.
        MMKVWrapper.INSTANCE.setValue("camera_view_stat_open_log", true, null);
        DeviceItem device = new DeviceItem();
        device.id = 5;
        device.uuid = "CAM-STAT";
        device.iccid = "89860012345678901234";
        CameraViewStat stat = new CameraViewStat();
        stat.onCreate(device, false);

        Camera camera = new Cs2Camera(device.uuid);
        CameraMediaTest.Frames frames = new CameraMediaTest.Frames();
        camera.registerCameraAVListener(frames);
        assertTrue(StandInApp.connect(camera));
        camera.startShow();
        // Waits up to 15 seconds for a frame; a null here means no video reached the listener.
        assertNotNull(frames.video.poll(15, TimeUnit.SECONDS));
        stat.onDestroy();
        camera.disconnect();

        // A one-element array, since the lambda can only capture effectively final locals; if
        // several entries match, the last one wins.
        String[] found = new String[1];
        StandInApp.waitFor(() -> {
            ShadowLog.getLogsForTag("Statistics").stream().filter(item -> item.msg.contains("app_user_view")).forEach(item -> found[0] = item.msg);
            return found[0] != null;
        });
        String report = found[0];
        // The report must name the device's uuid and iccid, which were set on the DeviceItem
        // above.
        assertTrue(report != null && report.contains("CAM-STAT"));
        assertTrue(report.contains("\"resultCode\":0"));
        assertTrue(report.contains("\"result\":\"success\""));
        assertTrue(report.contains("\"videoFrame\":{"));
        assertTrue(report.contains("\"iccid\":\"89860012345678901234\""));
    }
}
