package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.socket.SocketIoService;
import com.tg.network.socket.http.TGHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The older add screens as the device list's add button opens them, against the stand-in cloud
 * and camera, through to naming the bound device; then the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowsTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    @Before
    public void setUp() throws Exception {
        startTheStandIns();
    }

    /** The set-up of the add screens' tests: the stand-in cloud, with the app's hosts pointed at it. */
    static void startTheStandIns() throws Exception {
        // what utilcodex's provider does when the app starts: it then knows the top activity
        Utils.init(ApplicationProvider.<Application>getApplicationContext());
        CloudServer.start();
        EnvironmentProxy.initStatic();
        TGHttp.reset();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps, as a finger does, the view on the screen that shows the text given (a row's label taps its row). */
    static void tap(Activity activity, int text) {
        shadowOf(Looper.getMainLooper()).idle();
        View shown = shownWith(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(activity.getString(text), shown);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f;
        float y = at[1] + shown.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownWith(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent next(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device list's add button opens the scan screen, which reads the code given. */
    private static Activity scanned(String code) throws InterruptedException {
        Activity list = DeviceListActivityTest.list();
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
    /** Each step is tapped by the word its button shows. */
    @Test
    public void aWiredCameraFoundOnTheLanIsBoundAndNamed() throws Exception {
        try (Closeable device = StandInCamera.get("CAM0000000L1").answerSearch()) {
            Activity choose = Robolectric.buildActivity(AddWifiDeviceActivity.class).setup().get();
            tap(choose, R.string.add_way_lan);
            Activity add = Robolectric.buildActivity(AddFragmentTabActivity.class, next(choose)).setup().get();
            tap(add, R.string.next_step);
            await(() -> add.findViewById(R.id.search_wifi_device_list) != null);
            ListView found = add.findViewById(R.id.search_wifi_device_list);
            await(() -> found.getAdapter().getCount() == 1);
            ((ViewGroup) found.getAdapter().getView(0, null, found)).getChildAt(1).performClick();
            await(() -> add.findViewById(R.id.edt_set_device_name) != null);
            ((EditText) add.findViewById(R.id.edt_set_device_name)).setText("Porch");
            tap(add, R.string.binding_done);
            assertEquals(DeviceListActivity.class.getName(), next(add).getComponent().getClassName());
        }
        assertEquals("Porch", CloudServer.state.devices.get("CAM0000000L1").name);
    }
    /**
     * The local device list's add: back from the Wi-Fi settings on the camera's hotspot, the camera
     * answers the search, is kept in the local list with the P2P id it gave and named.
     */
    @Test
    public void aCameraFoundOnItsHotspotIsKeptInTheLocalListAndNamed() throws Exception {
        Activity list = Robolectric.buildActivity(LocalDeviceListActivtiy.class).setup().get();
        list.findViewById(R.id.btn_device_list_item_add_list).performClick();
        ActivityController<AddFragmentTabActivity> add = Robolectric.buildActivity(AddFragmentTabActivity.class, next(list)).setup();
        try (Closeable camera = StandInCamera.get("AICAM_CAM0000000H1").answerSearch()) {
            ((CheckBox) add.get().findViewById(R.id.cb_listener)).setChecked(true);
            add.get().findViewById(R.id.btn_before_add_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ApSearchFragment search = (ApSearchFragment) add.get().getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container);
            add.get().findViewById(R.id.btn_ap_search_set_wifi).performClick();
            assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, next(add.get()).getAction());
            WifiInfo hotspot = ShadowWifiInfo.newInstance();
            shadowOf(hotspot).setSSID("AICAM_CAM0000000H1");
            shadowOf(hotspot).setFrequency(2437);
            shadowOf(ApplicationProvider.<Application>getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(hotspot);
            add.pause().resume();
            await(() -> add.get().findViewById(R.id.edt_set_device_name) != null);
            // the search's own connection to the camera, done with, is closed
            assertFalse(search.camera.isConnected());
        } finally {
            CameraHub.getInstance().setEnableLocalApConnect(false);
        }
        DeviceItem kept = ObjectBoxUtil.getDeviceItem().query(DeviceItem_.uuid.equal("AICAM_CAM0000000H1")).build().findFirst();
        assertEquals("AICAM_CAM0000000H1", kept.p2p_id);
        ObjectBoxUtil.getDeviceItem().remove(kept);
        add.get().finish();
        list.finish();
    }

    /**
     * A name sent for a camera with a free cloud service to receive, and the naming page left before
     * the cloud's answer: the answer that then comes opens nothing on the page left and crashes nothing.
     */
    @Test
    public void aNameSentAndThePageLeftBeforeTheAnswerCrashesNothing() throws Exception {
        Intent naming = next(scanned("CAM0000000Q4"));
        CloudServer.state.devices.get("CAM0000000Q4").services.put("CLOUD_SERVICE_STORAGE", "free_receive");
        ActivityController<ApSetNameActivity> name = Robolectric.buildActivity(ApSetNameActivity.class, naming).setup();
        SetDeviceNameFragment page = (SetDeviceNameFragment) name.get().getSupportFragmentManager().findFragmentByTag("SetDeviceNameFragment");
        await(() -> page.statusBean != null);
        ((EditText) name.get().findViewById(R.id.edt_set_device_name)).setText("Porch");
        name.get().findViewById(R.id.btn_set_device_name_submit).performClick();
        name.get().getOnBackPressedDispatcher().onBackPressed();
        name.pause().stop().destroy();
        await(() -> "Porch".equals(CloudServer.state.devices.get("CAM0000000Q4").name));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A scanned hotspot camera: its guide, its access point among the nearby ones, and the Wi-Fi
     * form filled and confirmed hand on to the connect screen.
     */
    private static Activity connecting(String uuid, String password) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.net.wifi.ScanResult accessPoint = new android.net.wifi.ScanResult();
        accessPoint.SSID = "AICAM_" + uuid;
        accessPoint.capabilities = "[ESS]";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(accessPoint));
        Intent guide = next(scanned(uuid + "&ap"));
        assertEquals(ApGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity prepare = Robolectric.buildActivity(ApGuideActivity.class, guide).setup().get();
        ((CheckBox) prepare.findViewById(R.id.cb_listener)).setChecked(true);
        prepare.findViewById(R.id.btn_before_add_next).performClick();
        Activity nearby = Robolectric.buildActivity(ApDeviceListActivity.class, next(prepare)).setup().get();
        RecyclerView found = nearby.findViewById(R.id.device_add_ap_camera_list);
        await(() -> found.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity form = Robolectric.buildActivity(ApSetWifiActivity.class, next(nearby)).setup().get();
        ((EditText) form.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeWiFi");
        ((EditText) form.findViewById(R.id.device_ap_add_set_wifi_password)).setText(password);
        form.findViewById(R.id.btn_before_add_next).performClick();
        Intent wifiGuide = next(form);
        assertEquals(WiFiAccessGuideActivity.class.getName(), wifiGuide.getComponent().getClassName());
        // the guide finds the camera's open hotspot and has the phone join it
        Activity join = Robolectric.buildActivity(WiFiAccessGuideActivity.class, wifiGuide).setup().get();
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID(accessPoint.SSID);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(hotspot);
        await(join::isFinishing);
        shadowOf(form).receiveResult(wifiGuide, shadowOf(join).getResultCode(), null);
        Intent connect = next(form);
        assertEquals(ApConnectActivity.class.getName(), connect.getComponent().getClassName());
        return Robolectric.buildActivity(ApConnectActivity.class, connect).setup().get();
    }

    @Test
    public void aCameraGivenTheWifiThroughItsHotspotIsNamed() throws Exception {
        named(next(connecting("CAM0000000A2", "secret")), "CAM0000000A2");
    }

    /**
     * On Android 11 the scan's progress page and the connect screen listen for the app's own
     * "add_device" through ContextCompat, under the app's not-exported-receiver permission: the
     * socket's add reaches the connect screen, which names the device it gives.
     */
    @Test
    public void onAndroid11TheSocketsAddNamesACameraGivenTheWifiThroughItsHotspot() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // as the installer does: the permissions that the app's manifest asks for are granted
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            Activity connect = connecting("CAM0000000A4", "secret");
            Robolectric.buildService(SocketIoService.class).create();
            app.sendBroadcast(new Intent("com.brirolin.socket.io.SOCKET_EVENT_ACTION")
                    .putExtra("com.brirolin.socket.io.SOCKET_EVENT", "add_device")
                    .putExtra("com.brirolin.socket.io.SOCKET_PARAM", "{\"device_id\":77}"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent naming = shadowOf(connect).getNextStartedActivity();
            assertEquals(ApSetNameActivity.class.getName(), naming.getComponent().getClassName());
            assertEquals(77L, naming.getLongExtra("device_id", 0));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aCameraGivenAWrongWifiPasswordTimesOutToTheFailurePage() throws Exception {
        Activity connect = connecting("CAM0000000A3", "wrong-password");
        for (int second = 0; second < 210 && shadowOf(connect).peekNextStartedActivity() == null; second++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(GlobalAddFailedActivity.class.getName(), next(connect).getComponent().getClassName());
        assertFalse(CloudServer.state.devices.containsKey("CAM0000000A3"));
        // its ring shows the share of the 200 s wait that has passed: all of it, not 200%
        Canvas ring = new Canvas();
        connect.findViewById(R.id.loading_progress).draw(ring);
        assertEquals("100%", shadowOf(ring).getDrawnTextEvent(0).text);
    }
    @Test
    public void aBluetoothCameraFoundNearbyIsHandedTheWifi() throws Exception {
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity choose = Robolectric.buildActivity(AddWifiDeviceActivity.class).setup().get();
        choose.findViewById(R.id.bluetooth_add).performClick();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity search = Robolectric.buildActivity(BluetoothSanDeviceActivity.class, next(choose)).setup().get();
        BluetoothDevice camera = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(camera).setName("AICAM_CAM0000000B2");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(camera, null, -50, 0));
        }
        RecyclerView found = search.findViewById(R.id.list);
        await(() -> found.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity form = Robolectric.buildActivity(BluetoothDeviceSetWifiActivity.class, next(search)).setup().get();
        ((EditText) form.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeWiFi");
        ((EditText) form.findViewById(R.id.device_ap_add_set_wifi_password)).setText("secret");
        form.findViewById(R.id.btn_before_add_next).performClick();
        Intent connect = next(form);
        assertEquals(ApConnectActivityEx.class.getName(), connect.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", connect.getStringExtra("device_bluetooth"));
        offersTheWifiService(camera, BluetoothGatt.GATT_SUCCESS);
        Activity connecting = Robolectric.buildActivity(ApConnectActivityEx.class, connect).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // written to the camera: the IO-control header, the Wi-Fi, its password, the user id and the token
        byte[] written = shadowOf(shadowOf(camera).getBluetoothGatts().get(0)).getLatestWrittenBytes();
        assertEquals("HomeWiFi", field(written, 8, 64));
        StandInCamera.get("AICAM_CAM0000000B2").joinWifi(field(written, 8, 64), field(written, 72, 64), field(written, 140, 48));
        named(next(connecting), "CAM0000000B2");
    }

    private static String field(byte[] packet, int offset, int length) {
        return new String(packet, offset, length, StandardCharsets.UTF_8).replace("\0", "");
    }

    /**
     * The camera's Bluetooth LE side as the app's connection finds it: the Wi-Fi service, whose one
     * characteristic takes the Wi-Fi written (or refuses it) and is read for the camera's answer.
     */
    private static void offersTheWifiService(BluetoothDevice camera, int writeResult) {
        shadowOf(camera).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString("000000FF-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic wifi = new BluetoothGattCharacteristic(UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB"),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
            wifi.setValue(new byte[8]);
            service.addCharacteristic(wifi);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).setWriteCharacteristicResult(writeResult);
            gatt.connect();
        });
    }

    @Test
    public void aBluetoothCameraThatRefusesTheWifiEndsOnTheFailurePage() throws Exception {
        BluetoothDevice camera = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        offersTheWifiService(camera, BluetoothGatt.GATT_FAILURE);
        Activity connect = Robolectric.buildActivity(ApConnectActivityEx.class, new Intent()
                .putExtra("device_bluetooth", "00:11:22:33:44:66").putExtra("ext_from_connect", "device_bluetooth").putExtra("wifi_uuid", "and_k3Qz9")
                .putExtra("wifi_network", "HomeWiFi").putExtra("wifi_network_pwd", "secret")).setup().get();
        for (int second = 0; second < 160 && shadowOf(connect).peekNextStartedActivity() == null; second++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent failed = next(connect);
        assertEquals(GlobalAddFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertTrue(failed.getBooleanExtra("device_bluetooth", false));
        // the page asks the cloud the type of the uuid it was handed, and tips on Bluetooth
        Activity page = Robolectric.buildActivity(GlobalAddFailedActivity.class, failed).setup().get();
        await(() -> page.getString(com.appbase.custom.R.string.please_lock_dell_bluetooth_ensure)
                .contentEquals(((TextView) page.findViewById(R.id.text_add_faild_tip)).getText()));
    }

    /** The camera reads the QR code the phone shows, made for the signed-in user, and joins the Wi-Fi it carries. */
    private static void cameraReads(ImageView code, String uuid) throws Exception {
        Bitmap qr = Bitmap.createScaledBitmap(((BitmapDrawable) code.getDrawable()).getBitmap(), 800, 800, false);
        int[] pixels = new int[800 * 800];
        qr.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        JsonObject config = JsonParser.parseString(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(800, 800, pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText()).getAsJsonObject();
        assertEquals(CloudServer.state.userId, config.get("user_id").getAsLong());
        StandInCamera.get(uuid).joinWifi(config.get("ssid").getAsString(), config.get("password").getAsString(),
                config.get("bind_token").getAsString());
    }

    @Test
    public void aCameraShownTheWifiAsAQrCodeIsNamed() throws Exception {
        DeviceListActivityTest.logIn();
        // the add switches as the device list fetches them: the progress page after the QR code
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(ad -> { });
        await(() -> TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp());
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            Activity choose = Robolectric.buildActivity(AddWifiDeviceActivity.class).setup().get();
            choose.findViewById(R.id.qrcode_add_rel).performClick();
            Activity add = Robolectric.buildActivity(AddFragmentTabActivity.class, next(choose)).setup().get();
            ((CheckBox) add.findViewById(R.id.cb_listener)).setChecked(true);
            add.findViewById(R.id.btn_before_add_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) add.findViewById(R.id.wifi_name)).setText("HomeWiFi");
            ((EditText) add.findViewById(R.id.wifi_password)).setText("secret");
            add.findViewById(R.id.next_step).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            cameraReads(add.findViewById(R.id.qrcode_image_view), "CAM0000000Q2");
            ((CheckBox) add.findViewById(R.id.nothing_hear_text_view)).setChecked(true);
            add.findViewById(R.id.hear_tips_button).performClick();
            await(() -> add.findViewById(R.id.edt_set_device_name) != null);
            ((EditText) add.findViewById(R.id.edt_set_device_name)).setText("Porch");
            add.findViewById(R.id.btn_set_device_name_submit).performClick();
            assertEquals(DeviceListActivity.class.getName(), next(add).getComponent().getClassName());
        } finally {
            TGGlobalConfigHelper.getInstance().config().addDeviceByScanAp = false;
        }
        assertEquals("Porch", CloudServer.state.devices.get("CAM0000000Q2").name);
    }

    /** The QR code page is left while its match query is out: the camera's match that then comes opens nothing. */
    @Test
    public void theQrCodePageLeftWhileItsMatchIsAskedPutsTheBrightnessBackAndOpensNothing() throws Exception {
        DeviceListActivityTest.logIn();
        android.content.ContentResolver settings = ApplicationProvider.<Application>getApplicationContext().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // as the hotspot add's Wi-Fi form opens the QR code page
        ActivityController<ScanQrcodeActivity> page = Robolectric.buildActivity(ScanQrcodeActivity.class, new Intent()
                .putExtra("device_from_histroy", "device_from_scan_ex").putExtra("wifi_uuid", "CAM0000000Q3").putExtra("bind_token", "CAM0000000Q3")
                .putExtra("wifi_network", "HomeWiFi").putExtra("wifi_network_pwd", "secret")).setup();
        cameraReads(page.get().findViewById(R.id.qrcode_image_view), "CAM0000000Q3");
        for (Thread report : Thread.getAllStackTraces().keySet()) {
            if (report.getName().startsWith("stand-in-camera-report-")) {
                report.join(10_000);
            }
        }
        // its first poll asks the cloud, which has the camera's report, and the page closes before the answer is delivered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 400 && !CloudServer.state.devices.containsKey("CAM0000000Q3"); i++) {
            Thread.sleep(25);
        }
        page.pause().stop().destroy();
        // the phone's automatic brightness, turned off for the code, is back
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue(CloudServer.state.devices.containsKey("CAM0000000Q3"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(page.get()).peekNextStartedActivity());
    }

    @Test
    public void aLockBellFoundOverBluetoothIsHandedToTheWifiFormAndNoneFoundIsSaid() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity lock = Robolectric.buildActivity(AddDoorLockActivity.class).setup().get();
        lock.findViewById(R.id.bluetooth_add_rel).performClick();
        Activity prepare = Robolectric.buildActivity(AddLockBellActivity.class, next(lock)).setup().get();
        ((CheckBox) prepare.findViewById(R.id.cb_message_filter_device_all)).setChecked(true);
        prepare.findViewById(R.id.hear_tips_button).performClick();
        Activity search = Robolectric.buildActivity(SelectBluetoothDeviceActivity.class, next(prepare)).setup().get();
        // nothing nearby when the search's time is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(app.getString(com.appbase.custom.R.string.device_not_found),
                ((TextView) search.findViewById(R.id.cb_message_filter_device_all)).getText().toString());

        search.findViewById(R.id.hear_tips_button).performClick();
        BluetoothDevice bell = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(bell).setName("AICAM_LOCK01");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(bell, null, -50, 0));
        }
        Intent form = next(search);
        assertEquals(BluetoothDeviceSetWifiActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("00:11:22:33:44:77", form.getStringExtra("device_bluetooth"));
    }

    /**
     * Nothing shows the 4G car's progress page for a LAN hand-over (type 17) on plain input: hosted
     * in the scan add, the device that the socket's broadcast tells added, just before the page's
     * 150 s are up, goes on to its naming, and no timeout failure follows.
     */
    @Test
    public void a4gDeviceToldAddedJustBeforeTheTimeoutIsNamedAndNotFailed() throws Exception {
        ScanQrcodeActivity scan = StandInApp.hold(Robolectric.buildActivity(ScanQrcodeActivity.class, new Intent()
                .putExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, ScanQrcodeActivity.DEVICE_ADD_TYPE_QRCODE_SCAN)).setup()).get();
        assertEquals(QrcodeScanActivity.class.getName(), next(scan).getComponent().getClassName());
        CarDeviceProgressFragment car = CarDeviceProgressFragment.newInstance("CAM0000000C1&4g", 17, ScanQrcodeActivity.DEVICE_ADD_TYPE_QRCODE_SCAN);
        car.setListener(scan);
        scan.getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, car).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(148));
        long id = CloudServer.state.addDevice("CAM0000000C1", "CAM0000000C1", "sim").id;
        scan.sendBroadcast(new Intent("add_device").putExtra("ext_device_id", id));
        Intent naming = next(scan);
        assertEquals(ApSetNameActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals(id, naming.getLongExtra("device_id", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    /** A scanned 4G device's add is left while its bind is out: the bind's answer that then comes opens no naming. */
    @Test
    public void a4gBindAnsweredAfterTheScanAddIsLeftOpensNothing() throws Exception {
        ActivityController<ScanQrcodeActivity> page = Robolectric.buildActivity(ScanQrcodeActivity.class, new Intent()
                .putExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, ScanQrcodeActivity.DEVICE_ADD_TYPE_QRCODE_SCAN)).setup();
        Intent scanner = next(page.get());
        // the cloud answers the progress page's first bind only once the page is left
        synchronized (CloudServer.state) {
            shadowOf(page.get()).receiveResult(scanner, Activity.RESULT_OK,
                    new Intent().putExtra("com.brirolin.module.qrcode.scan.qrCodeContent", "CAM00004G003&4g"));
            shadowOf(Looper.getMainLooper()).idle();
            page.pause().stop().destroy();
        }
        await(() -> CloudServer.state.devices.containsKey("CAM00004G003"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(page.get()).peekNextStartedActivity());
    }

    /** A scanned 4G code that the cloud calls illegal (51935) is told once, and the progress page's time running out then fails nothing. */
    @Test
    public void a4gCodeTheCloudCallsIllegalIsToldOnceAndNotTimedOutToAFailure() throws Exception {
        toldOnceAndNotTimedOut(scannedInTheScanAdd("CAM-0004G004&4g"), ShadowDialog.getShownDialogs().size());
    }

    private static Activity scannedInTheScanAdd(String code) throws InterruptedException {
        ScanQrcodeActivity scan = StandInApp.hold(Robolectric.buildActivity(ScanQrcodeActivity.class, new Intent()
                .putExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, ScanQrcodeActivity.DEVICE_ADD_TYPE_QRCODE_SCAN)).setup()).get();
        shadowOf(scan).receiveResult(next(scan), Activity.RESULT_OK,
                new Intent().putExtra("com.brirolin.module.qrcode.scan.qrCodeContent", code));
        return scan;
    }

    /** The cloud's 51935 to a page's repeating poll is told in one dialog more than the count given, and 160 s on the page opens no other page. */
    static void toldOnceAndNotTimedOut(Activity page, int dialogsBefore) throws InterruptedException {
        await(() -> ShadowDialog.getShownDialogs().size() > dialogsBefore);
        for (int i = 0; i < 16; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dialogsBefore + 1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    /**
     * A camera whose uuid the cloud calls illegal (51935) reads the QR code: the QR code page, asking
     * by that uuid, and then the progress page, asking by the code's token, each tell it once, and no
     * time running out fails it.
     */
    @Test
    public void aQrCodeCameraTheCloudCallsIllegalIsToldOnceAPageAndNotTimedOutToAFailure() throws Exception {
        DeviceListActivityTest.logIn();
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(ad -> { });
        await(() -> TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp());
        try {
            int before = ShadowDialog.getShownDialogs().size();
            Activity page = StandInApp.hold(Robolectric.buildActivity(ScanQrcodeActivity.class, new Intent()
                    .putExtra("device_from_histroy", "device_from_scan_ex").putExtra("bind_token", "CAM-0000Q005")
                    .putExtra("wifi_network", "HomeWiFi").putExtra("wifi_network_pwd", "secret")).setup()).get();
            cameraReads(page.findViewById(R.id.qrcode_image_view), "CAM-0000Q005");
            toldOnceAndNotTimedOut(page, before);
            ((CheckBox) page.findViewById(R.id.nothing_hear_text_view)).setChecked(true);
            page.findViewById(R.id.hear_tips_button).performClick();
            toldOnceAndNotTimedOut(page, before + 1);
        } finally {
            TGGlobalConfigHelper.getInstance().config().addDeviceByScanAp = false;
        }
    }

    /** The LAN add is left while the bind of the camera tapped is out: the cloud's refusal that then comes opens no failure page. */
    @Test
    public void aLanAddLeftWhileItsBindIsOutOpensNoFailurePage() throws Exception {
        try (Closeable device = StandInCamera.get("CAM0000000F1").answerSearch()) {
            Activity choose = Robolectric.buildActivity(AddWifiDeviceActivity.class).setup().get();
            tap(choose, R.string.add_way_lan);
            ActivityController<AddFragmentTabActivity> add = Robolectric.buildActivity(AddFragmentTabActivity.class, next(choose)).setup();
            tap(add.get(), R.string.next_step);
            await(() -> add.get().findViewById(R.id.search_wifi_device_list) != null);
            ListView found = add.get().findViewById(R.id.search_wifi_device_list);
            await(() -> found.getAdapter().getCount() == 1);
            // the camera is bound to another account (51934), and the cloud answers only once the add is left
            synchronized (CloudServer.state) {
                ((ViewGroup) found.getAdapter().getView(0, null, found)).getChildAt(1).performClick();
                add.pause().stop().destroy();
            }
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(add.get()).peekNextStartedActivity());
        }
    }

    /** The connect screen of a camera whose uuid the cloud calls illegal (51935) tells it once and is not timed out to a failure. */
    @Test
    public void aCameraTheCloudCallsIllegalIsToldOnceByTheConnectScreenAndNotTimedOutToAFailure() throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        Activity connect = StandInApp.hold(Robolectric.buildActivity(ApConnectActivityEx.class, new Intent()
                .putExtra("bind_token", "T00000000B6").putExtra("wifi_uuid", "CAM-0000B006")).setup()).get();
        StandInCamera.get("CAM-0000B006").joinWifi("HomeWiFi", "secret", "T00000000B6");
        toldOnceAndNotTimedOut(connect, before);
    }

    /** A scanned camera's add is left while its type is asked: the answers that then come open nothing. */
    @Test
    public void aScannedCameraLeftWhileItsTypeIsAskedOpensNothing() throws Exception {
        ActivityController<ScanQrcodeActivity> page = Robolectric.buildActivity(ScanQrcodeActivity.class, new Intent()
                .putExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, ScanQrcodeActivity.DEVICE_ADD_TYPE_QRCODE_SCAN)).setup();
        Intent scanner = next(page.get());
        synchronized (CloudServer.state) {
            shadowOf(page.get()).receiveResult(scanner, Activity.RESULT_OK,
                    new Intent().putExtra("com.brirolin.module.qrcode.scan.qrCodeContent", "CAM0000000D7"));
            shadowOf(Looper.getMainLooper()).idle();
            page.pause().stop().destroy();
        }
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(shadowOf(page.get()).peekNextStartedActivity());
    }
}
