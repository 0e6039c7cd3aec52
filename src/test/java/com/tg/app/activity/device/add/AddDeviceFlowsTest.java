package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.network.socket.http.TGHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;

/**
 * The older add screens as the device list's add button opens them, against the stand-in cloud
 * and camera, through to naming the bound device; then the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowsTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        TGHttp.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent next(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device list's add button opens the scan screen, which reads the code given. */
    private static Activity scanned(String code) throws InterruptedException {
        Activity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.btn_device_list_item_add_list).performClick();
        Intent add = next(list);
        assertEquals(ScanQrcodeActivity.class.getName(), add.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(ScanQrcodeActivity.class, add).setup().get();
        Intent scanner = next(scan);
        assertEquals(QrcodeScanActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("com.brirolin.module.qrcode.scan.qrCodeContent", code));
        return scan;
    }

    private static void named(Intent naming, String uuid) throws InterruptedException {
        assertEquals(ApSetNameActivity.class.getName(), naming.getComponent().getClassName());
        Activity name = Robolectric.buildActivity(ApSetNameActivity.class, naming).setup().get();
        ((EditText) name.findViewById(R.id.edt_set_device_name)).setText("Porch");
        name.findViewById(R.id.btn_set_device_name_submit).performClick();
        assertEquals(DeviceListActivity.class.getName(), next(name).getComponent().getClassName());
        assertEquals("Porch", CloudServer.state.devices.get(uuid).name);
    }

    @Test
    public void aScannedCameraIsBoundAndNamed() throws Exception {
        named(next(scanned("CAM0000000Q1")), "CAM0000000Q1");
    }

    @Test
    public void aScanned4gDeviceIsBoundAndNamed() throws Exception {
        named(next(scanned("CAM00004G002&4g")), "CAM00004G002");
    }

    @Test
    public void aCameraBoundToAnotherAccountOpensTheReAddPage() throws Exception {
        Intent page = next(scanned("CAM0000000F1"));
        assertEquals(ReAddFaildActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("CAM0000000F1", page.getStringExtra("wifi_uuid"));
    }
}
