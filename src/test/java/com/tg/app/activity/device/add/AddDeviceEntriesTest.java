package com.tg.app.activity.device.add;

import static com.tg.app.activity.device.add.AddDeviceFlowsTest.await;
import static com.tg.app.activity.device.add.AddDeviceFlowsTest.next;
import static com.tg.app.activity.device.add.AddDeviceFlowsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The older add screens that the add flows of AddDeviceFlowsTest do not pass: the battery camera's
 * guide, Wi-Fi form, QR code, progress and naming pages, and the add-device home page's choices.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceEntriesTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    @Before
    public void setUp() throws Exception {
        AddDeviceFlowsTest.startTheStandIns();
    }

    /**
     * Nothing in the app opens the battery guide: it is shown in the add host as the QR page expects,
     * signed in; its two steps and the Wi-Fi form lead to the QR code page.
     */
    private static ActivityController<AddFragmentTabActivity> batteryQrCodeShown() throws Exception {
        DeviceListActivityTest.logIn();
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<AddFragmentTabActivity> host = StandInApp.hold(Robolectric.buildActivity(AddFragmentTabActivity.class).setup());
        AddFragmentTabActivity add = host.get();
        shadowOf(add).getNextStartedActivity(); // the scanner the host opens with no type
        add.getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, new BatteryGuideFragment()).commitNow();
        add.findViewById(R.id.btn_battery_add_next).performClick();
        assertEquals(add.getString(R.string.battery_add_reset_device),
                ((android.widget.TextView) add.findViewById(R.id.tv_battery_guide_title)).getText().toString());
        add.findViewById(R.id.btn_battery_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.edt_battery_config_wifi_ssid)).setText("HomeWiFi");
        ((EditText) add.findViewById(R.id.edt_battery_config_wifi_password)).setText("secret");
        add.findViewById(R.id.btn_battery_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The lines of the battery QR code that the page shows, as the camera reads them. */
    private static String[] batteryQrCodeRead(Activity add) throws Exception {
        Bitmap qr = Bitmap.createScaledBitmap(((BitmapDrawable) ((ImageView) add.findViewById(R.id.qrcode_image_view))
                .getDrawable()).getBitmap(), 800, 800, false);
        int[] pixels = new int[800 * 800];
        qr.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText().split("\n");
    }

    @Test
    public void aBatteryCameraShownTheWifiAsAQrCodeIsNamed() throws Exception {
        AddFragmentTabActivity add = batteryQrCodeShown().get();
        // the camera reads the code, "random code\nWi-Fi\npassword\nuser id" of the signed-in user, and reports with the code
        String[] lines = batteryQrCodeRead(add);
        assertEquals(String.valueOf(CloudServer.state.userId), lines[3]);
        StandInCamera.get("CAM0000000E1").joinWifi(lines[1], lines[2], lines[0]);
        add.findViewById(R.id.btn_battery_add_next).performClick();
        await(() -> add.findViewById(R.id.edt_battery_set_device_name) != null);
        ((EditText) add.findViewById(R.id.edt_battery_set_device_name)).setText("Porch");
        add.findViewById(R.id.btn_battery_add_next).performClick();
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent list = shadowOf(add).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Porch", CloudServer.state.devices.get("CAM0000000E1").name);
        add.finish();
    }

    /**
     * A battery camera that the cloud tells added by the socket's broadcast late in the progress
     * page's 50 s wait (its code's match not answering yet): the complete page follows, no failure page.
     */
    @Test
    public void aBatteryCameraToldAddedLateInTheWaitIsNamedNotFailed() throws Exception {
        AddFragmentTabActivity add = batteryQrCodeShown().get();
        add.findViewById(R.id.btn_battery_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        long id = CloudServer.state.addDevice("CAM0000000E2", "CAM0000000E2", "wifi").id;
        add.sendBroadcast(new Intent("add_device").putExtra("ext_device_id", id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNotNull(add.findViewById(R.id.battery_progress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(add.findViewById(R.id.edt_battery_set_device_name));
    }

    /**
     * The battery add's QR code page and then its progress page, each rebuilt as a rotation does:
     * the code still carries the Wi-Fi typed, and the camera that joins it is named.
     */
    @Test
    public void aBatteryAddRotatedOnItsQrCodeAndProgressPagesGoesOnToTheNaming() throws Exception {
        ActivityController<AddFragmentTabActivity> add = batteryQrCodeShown();
        add.recreate();
        String[] lines = batteryQrCodeRead(add.get());
        assertEquals("HomeWiFi", lines[1]);
        assertEquals("secret", lines[2]);
        add.get().findViewById(R.id.btn_battery_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.recreate();
        StandInCamera.get("CAM0000000E4").joinWifi(lines[1], lines[2], lines[0]);
        await(() -> add.get().findViewById(R.id.edt_battery_set_device_name) != null);
    }

    /** A battery add left by back while the complete page is due (the camera told added) closes without a crash. */
    @Test
    public void aBatteryAddLeftByBackWhileTheCompletePageIsDueClosesWithoutACrash() throws Exception {
        ActivityController<AddFragmentTabActivity> add = batteryQrCodeShown();
        add.get().findViewById(R.id.btn_battery_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long id = CloudServer.state.addDevice("CAM0000000E3", "CAM0000000E3", "wifi").id;
        add.get().sendBroadcast(new Intent("add_device").putExtra("ext_device_id", id));
        shadowOf(Looper.getMainLooper()).idle();
        add.get().getOnBackPressedDispatcher().onBackPressed();
        add.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** A battery add left by back while its match is asked, for a camera that has joined: the answer that then comes crashes nothing. */
    @Test
    public void aBatteryAddLeftByBackWhileItsMatchIsAskedClosesWithoutACrash() throws Exception {
        ActivityController<AddFragmentTabActivity> add = batteryQrCodeShown();
        String[] lines = batteryQrCodeRead(add.get());
        StandInCamera.get("CAM0000000E5").joinWifi(lines[1], lines[2], lines[0]);
        for (Thread report : Thread.getAllStackTraces().keySet()) {
            if (report.getName().startsWith("stand-in-camera-report-")) {
                report.join(10_000);
            }
        }
        add.get().findViewById(R.id.btn_battery_add_next).performClick();
        // the third tick's match goes out, and the page is left before its answer is delivered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        add.get().getOnBackPressedDispatcher().onBackPressed();
        add.close();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** A battery camera whose uuid the cloud calls illegal (51935) is told once, and the progress page's 50 s running out shows no failure page. */
    @Test
    public void aBatteryCameraTheCloudCallsIllegalIsToldOnceAndNotTimedOutToAFailure() throws Exception {
        AddFragmentTabActivity add = batteryQrCodeShown().get();
        String[] lines = batteryQrCodeRead(add);
        StandInCamera.get("CAM-0000E006").joinWifi(lines[1], lines[2], lines[0]);
        add.findViewById(R.id.btn_battery_add_next).performClick();
        AddDeviceFlowsTest.toldOnceAndNotTimedOut(add, ShadowDialog.getShownDialogs().size());
        assertNotNull(add.findViewById(R.id.battery_progress));
    }

    /** Left by back, the battery QR code page puts back the phone's automatic brightness that it turned off for its code. */
    @Test
    public void theBatteryQrCodeLeftByBackPutsTheAutomaticBrightnessBack() throws Exception {
        android.content.ContentResolver settings = ApplicationProvider.<Application>getApplicationContext().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        ActivityController<AddFragmentTabActivity> add = batteryQrCodeShown();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        add.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(add.get().isFinishing());
        add.close();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    /**
     * A doorbell that failed to add goes back to the add home page, whose Wi-Fi camera row leads to
     * the camera types, whose 4G camera row to the 4G camera's scan: each tapped where it shows.
     */
    @Test
    public void theAddHomePageLeadsFromAFailedDoorbellToThe4gCamerasScan() throws Exception {
        Activity failed = Robolectric.buildActivity(GlobalAddFailedActivity.class, new Intent()
                .putExtra("wifi_uuid", "CAM0000000D1").putExtra("device_type", "doorbell")).setup().get();
        tap(failed, R.string.add_again);
        Activity home = Robolectric.buildActivity(AddChooseActivity.class, next(failed)).setup().get();
        tap(home, R.string.add_choose_wifi_camera);
        Activity choose = Robolectric.buildActivity(AddWifiChooseActivity.class, next(home)).setup().get();
        tap(choose, R.string.add_choose_4g_camera);
        Intent fourG = next(choose);
        assertEquals(5, fourG.getIntExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, 0));
        Activity add = Robolectric.buildActivity(AddFragmentTabActivity.class, fourG).setup().get();
        tap(add, R.string.add_guide_heard);
        tap(add, R.string.next_step);
        assertEquals(com.brirolin.module.qrcode.scan.QrcodeScanActivity.class.getName(), next(add).getComponent().getClassName());
        for (Activity a : new Activity[]{failed, home, choose, add}) {
            a.finish();
        }
    }

    /** The failure page's "Add another way", a link inside its message, opens the add home page. */
    @Test
    public void theFailurePagesOtherWayLinkOpensTheAddHomePage() throws Exception {
        Activity failed = Robolectric.buildActivity(GlobalAddFailedActivity.class, new Intent()
                .putExtra("wifi_uuid", "CAM0000000D2").putExtra("device_type", "wifi")).setup().get();
        android.widget.TextView message = failed.findViewById(R.id.text_add_other_type);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) message.getText())
                .getSpans(0, message.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(message);
        assertEquals(AddChooseActivity.class.getName(), next(failed).getComponent().getClassName());
        failed.finish();
    }

    /** Nothing opens the reset-sound page: confirmed, it binds the reset camera again, up to its naming. */
    @Test
    public void aCameraResetToItsSoundIsBoundAgain() throws Exception {
        Activity reset = Robolectric.buildActivity(ResetDeviceSoundActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM0000000R1")).setup().get();
        ((android.widget.CheckBox) reset.findViewById(R.id.cb_message_filter_device_all)).setChecked(true);
        reset.findViewById(R.id.next).performClick();
        Activity bind = Robolectric.buildActivity(ScanQrcodeActivity.class, next(reset)).setup().get();
        assertEquals(ApSetNameActivity.class.getName(), next(bind).getComponent().getClassName());
        assertTrue(CloudServer.state.devices.containsKey("CAM0000000R1"));
        reset.finish();
        bind.finish();
    }

    /** Nothing opens the share-sent page: it names the address mailed and leads back to the list. */
    @Test
    public void theShareSentPageNamesTheAddressAndLeadsToTheList() throws Exception {
        Activity sent = Robolectric.buildActivity(ShareEmailResultActivity.class,
                new Intent().putExtra(ShareEmailResultActivity.SHARE_TEXT, "owner@example.com")).setup().get();
        assertTrue(((android.widget.TextView) sent.findViewById(R.id.app_icon)).getText().toString().contains("owner@example.com"));
        sent.findViewById(R.id.next).performClick();
        assertEquals(DeviceListActivity.class.getName(), next(sent).getComponent().getClassName());
        sent.finish();
    }

    /**
     * The 4G car entry goes on to the car page, whose two adds are laid out hidden; its QR code add
     * (type 7) opens on the car guide, whose help shows the reset guide, which leads to the scanner.
     */
    @Test
    public void the4gCarGuideHelpShowsTheResetGuideThatLeadsToTheScanner() throws Exception {
        Activity choose = Robolectric.buildActivity(Add4GChooseActivity.class).setup().get();
        Intent car = next(choose);
        assertEquals(Add4gCarDeviceActivity.FROM_CAR, car.getStringExtra(Add4gCarDeviceActivity.FROM_UI));
        Activity carPage = Robolectric.buildActivity(Add4gCarDeviceActivity.class, car).setup().get();
        assertEquals(android.view.View.GONE, carPage.findViewById(R.id.qrcode_add_rel).getVisibility());
        AddFragmentTabActivity add = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent().putExtra(ScanQrcodeActivity.EXT_DEVICE_ADD_TYPE, ScanQrcodeActivity.DEVICE_ADD_4G_CAR)).setup().get();
        add.findViewById(R.id.tv_device_ap_add_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View reset = add.getSupportFragmentManager().findFragmentByTag("Reset4gCarGuideFragment").getView();
        ((android.widget.CheckBox) reset.findViewById(R.id.cb_listener)).setChecked(true);
        reset.findViewById(R.id.btn_before_add_next).performClick();
        assertEquals(com.brirolin.module.qrcode.scan.QrcodeScanActivity.class.getName(), next(add).getComponent().getClassName());
        for (Activity a : new Activity[]{choose, carPage, add}) {
            a.finish();
        }
    }

    /** A scanned code that is no device's opens the not-found page, whose retry searches the hotspots nearby. */
    @Test
    public void aCodeOfNoDeviceOpensTheNotFoundPageThatSearchesAgain() throws Exception {
        Activity list = DeviceListActivityTest.list();
        list.findViewById(R.id.btn_device_list_item_add_list).performClick();
        Activity scan = Robolectric.buildActivity(ScanQrcodeActivity.class, next(list)).setup().get();
        shadowOf(scan).receiveResult(next(scan), Activity.RESULT_OK,
                new Intent().putExtra("com.brirolin.module.qrcode.scan.qrCodeContent", "https://example.com"));
        Activity notFound = Robolectric.buildActivity(DisScanDeviceActivity.class, next(scan)).setup().get();
        notFound.findViewById(R.id.device_ap_add_again).performClick();
        assertEquals(ApDeviceListActivity.class.getName(), next(notFound).getComponent().getClassName());
        for (Activity a : new Activity[]{list, scan, notFound}) {
            a.finish();
        }
    }

    /** Nothing opens the doorbell chooser: its Wi-Fi doorbell goes on to the door-lock add, as a plain (not lamp) add. */
    @Test
    public void theDoorbellChoosersWifiDoorbellOpensTheDoorLockAdd() throws Exception {
        Activity doorbell = Robolectric.buildActivity(AddDoorbellActivity.class).setup().get();
        doorbell.findViewById(R.id.rel_add_wifi).performClick();
        Intent lock = next(doorbell);
        assertEquals(AddDoorLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("", lock.getStringExtra(AddDoorLockActivity.ADD_FROM));
        doorbell.finish();
    }

    /** The SIM authorisation prompt (the naming fragment opens it for authStatus 1, which its host never hands it): it opens the card's web page. */
    @Test
    public void theSimAuthorisationPromptOpensTheCardsWebPage() throws Exception {
        Activity tip = Robolectric.buildActivity(TipDialogActivity.class, new Intent()
                .putExtra(SetDeviceNameFragment.DEVICE_ID_KEY, 7L).putExtra("authStatus", "8986001")).setup().get();
        tip.findViewById(R.id.btn_ok).performClick();
        Intent web = next(tip);
        assertEquals(com.tg.app.activity.CloudServiceActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("key_weburl").endsWith("iccid=8986001"));
        tip.finish();
    }

    /** Nothing opens the 4G car's own guide: its help turns it to the reset hints, and once agreed it searches the hotspots. */
    @Test
    public void the4gCarGuideShowsTheResetHintsAndSearchesOnceAgreed() throws Exception {
        Activity guide = Robolectric.buildActivity(Car4gGuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_device_ap_add_help).performClick();
        assertEquals(guide.getString(com.appbase.custom.R.string.device_reset),
                ((android.widget.TextView) guide.findViewById(R.id.tv_device_ap_add_title)).getText().toString());
        guide.findViewById(R.id.btn_before_add_next).performClick();
        assertEquals(null, shadowOf(guide).peekNextStartedActivity());
        ((android.widget.CheckBox) guide.findViewById(R.id.cb_listener)).setChecked(true);
        guide.findViewById(R.id.btn_before_add_next).performClick();
        assertEquals(ApDeviceListActivity.class.getName(), next(guide).getComponent().getClassName());
        guide.finish();
    }

    /**
     * Nothing opens the hotspot-password page: a password of 8 or more is handed to the phone's
     * Wi-Fi for the camera's hotspot; no connection in 10 s shows the tips, joining it opens the Wi-Fi form.
     */
    @Test
    public void theHotspotPasswordJoinsTheCamerasHotspotThenOpensTheWifiForm() throws Exception {
        EnterPasswordActivity enter = Robolectric.buildActivity(EnterPasswordActivity.class, new Intent()
                .putExtra(EnterPasswordActivity.PARAM_AP_SSID, "AICAM_CAM0000000P1")
                .putExtra(EnterPasswordActivity.PARAM_WIFI_CAPABILITIES, "[WPA2-PSK-CCMP][ESS]")).setup().get();
        EditText password = enter.findViewById(R.id.edt_password);
        password.setText("1234567");
        assertTrue(!enter.findViewById(R.id.btn_old_next).isEnabled());
        password.setText("12345678");
        enter.findViewById(R.id.btn_old_next).performClick();
        android.net.wifi.WifiManager wifi = ApplicationProvider.<Application>getApplicationContext().getSystemService(android.net.wifi.WifiManager.class);
        assertEquals("\"AICAM_CAM0000000P1\"", wifi.getConfiguredNetworks().get(0).SSID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(android.view.View.VISIBLE, enter.findViewById(R.id.layout_error_tips).getVisibility());
        android.net.wifi.WifiInfo joined = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("AICAM_CAM0000000P1");
        shadowOf(joined).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(joined);
        enter.wifiConnected();
        assertEquals(ApSetWifiActivity.class.getName(), next(enter).getComponent().getClassName());
        enter.finish();
    }

    /** The door lock's hotspot add shows the lock bell's reset guide, which, agreed, searches the lock bell hotspots. */
    @Test
    public void theDoorLocksHotspotAddGuidesToTheLockBellSearch() throws Exception {
        Activity lock = Robolectric.buildActivity(AddDoorLockActivity.class).setup().get();
        lock.findViewById(R.id.ap_add_rel).performClick();
        Activity guide = Robolectric.buildActivity(ApGuideActivity.class, next(lock)).setup().get();
        ((android.widget.CheckBox) guide.findViewById(R.id.cb_message_filter_device_all)).setChecked(true);
        guide.findViewById(R.id.hear_tips_button).performClick();
        Intent search = next(guide);
        assertEquals(ApDeviceListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("lockbell", search.getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"));
        lock.finish();
    }

    /** The 4G-or-Wi-Fi retry page (the progress page's "&4g&wifi" code): retrying over 4G binds the device and names it. */
    @Test
    public void retryingA4gDeviceOver4gBindsItAndOpensItsNaming() throws Exception {
        Activity retry = Robolectric.buildActivity(Add4GWifiChooseActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM00004G005")).setup().get();
        retry.findViewById(R.id.device_4g_add_again).performClick();
        Intent naming = next(retry);
        assertEquals(ApSetNameActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals(CloudServer.state.devices.get("CAM00004G005").id, naming.getLongExtra("device_id", 0));
        retry.finish();
    }

    /** The 4G retry page left while its bind is out: the answer that then comes opens no naming. */
    @Test
    public void retryingOver4gLeftWhileTheBindIsOutOpensNothing() throws Exception {
        ActivityController<Add4GWifiChooseActivity> retry = Robolectric.buildActivity(Add4GWifiChooseActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM00004G008")).setup();
        synchronized (CloudServer.state) {
            retry.get().findViewById(R.id.device_4g_add_again).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            retry.pause().stop().destroy();
        }
        await(() -> CloudServer.state.devices.containsKey("CAM00004G008"));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(retry.get()).peekNextStartedActivity());
    }

    /** Retrying over 4G a device whose uuid the cloud calls illegal (51935) tells it once. */
    @Test
    public void retryingOver4gADeviceTheCloudCallsIllegalTellsItOnce() throws Exception {
        Activity retry = StandInApp.hold(Robolectric.buildActivity(Add4GWifiChooseActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM-004G0007")).setup()).get();
        int before = ShadowDialog.getShownDialogs().size();
        retry.findViewById(R.id.device_4g_add_again).performClick();
        AddDeviceFlowsTest.toldOnceAndNotTimedOut(retry, before);
    }

    /** Nothing shows the hotspot list fragment: the camera hotspot it lists, tapped, goes on to connecting that camera. */
    @Test
    public void aCameraHotspotListedNearbyIsConnected() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.net.wifi.ScanResult accessPoint = new android.net.wifi.ScanResult();
        accessPoint.SSID = "AICAM_CAM0000000S1";
        accessPoint.capabilities = "[ESS]";
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setScanResults(java.util.List.of(accessPoint));
        AddFragmentTabActivity add = StandInApp.hold(Robolectric.buildActivity(AddFragmentTabActivity.class).setup()).get();
        shadowOf(add).getNextStartedActivity();
        AddSearchDeviceFragment search = new AddSearchDeviceFragment("");
        search.setListener(add);
        add.getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, search).commitNow();
        await(() -> search.adapter.getItemCount() == 1);
        search.recyclerView.measure(0, 0);
        search.recyclerView.layout(0, 0, 1000, 1000);
        search.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceProgressFragment progress = (DeviceProgressFragment) add.getSupportFragmentManager().findFragmentByTag(DeviceProgressFragment.TAG);
        assertEquals("CAM0000000S1", progress.getArguments().getString(DeviceProgressFragment.ARG_PARAM_UUID));
        // the page's own look-up of the device's type answered, so that none of it comes after the page is left
        await(() -> progress.deviceType != null);
        add.finish();
    }

    /** Nothing shows the tab placeholder: its second section shows the second device picture. */
    @Test
    public void thePlaceholdersSecondSectionShowsItsDevicePicture() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PlaceholderFragment.newInstance(2)).commitNow();
        ImageView picture = host.findViewById(R.id.section_label);
        assertEquals(R.mipmap.image_device1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        host.finish();
    }

    /**
     * A camera that failed to add goes to the reset page, and one the cloud says must be reset
     * (the progress page's type answer, which the stand-in cloud never gives) to its own: each,
     * once the reset is confirmed, hands the device back to binding as reset.
     */
    @Test
    public void theResetPagesHandTheDeviceBackToBindingOnceConfirmed() throws Exception {
        Activity failed = Robolectric.buildActivity(GlobalAddFailedActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM0000000R2").putExtra("device_type", "wifi")).setup().get();
        failed.findViewById(R.id.device_ap_add_again).performClick();
        Activity[] resets = {Robolectric.buildActivity(ResetDeviceActivity.class, next(failed)).setup().get(),
                Robolectric.buildActivity(ResetErrorDeviceActivity.class, new Intent().putExtra("wifi_uuid", "CAM0000000R2")
                        .putExtra("device_type_bean", new com.brirolin.feature.data.structure.DeviceTypeBean("wifi", true))).setup().get()};
        String[] from = {"reset", "device_should_reset"};
        for (int i = 0; i < resets.length; i++) {
            Activity reset = resets[i];
            ((android.widget.CheckBox) reset.findViewById(R.id.cb_message_filter_device_all)).setChecked(true);
            reset.findViewById(R.id.next).performClick();
            Intent bind = next(reset);
            assertEquals(ScanQrcodeActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals("CAM0000000R2", bind.getStringExtra("wifi_uuid"));
            assertEquals(from[i], bind.getStringExtra("device_from_histroy"));
            reset.finish();
        }
        failed.finish();
    }

    /** Nothing shows the (deprecated) scan fragment: a uuid typed in its popup binds the device, which goes on to its naming. */
    @Test
    public void aUuidTypedOnTheScanFragmentBindsTheDevice() throws Exception {
        AddFragmentTabActivity add = Robolectric.buildActivity(AddFragmentTabActivity.class).setup().get();
        shadowOf(add).getNextStartedActivity();
        ScanQrcodeFragment scan = ScanQrcodeFragment.newInstance(0);
        scan.setListener(add);
        add.getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, scan).commitNow();
        add.findViewById(R.id.tv_scan_qrcode_uuid_tips).performClick();
        android.view.View popup = scan.uuidPopupHelper.getPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edt_scan_qrcode_uuid)).setText("CAM0000000T1");
        popup.findViewById(R.id.btn_scan_qrcode_next).performClick();
        await(() -> add.findViewById(R.id.edt_set_device_name) != null);
        assertTrue(CloudServer.state.devices.containsKey("CAM0000000T1"));
        add.finish();
    }

    /** Nothing opens the add screen with a bare device uuid: it then shows the reset guide, whose next connects that device. */
    @Test
    public void aDeviceUuidAloneOpensTheResetGuideThatConnectsIt() throws Exception {
        ScanQrcodeActivity add = Robolectric.buildActivity(ScanQrcodeActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM0000000N1")).setup().get();
        ((android.widget.CheckBox) add.findViewById(R.id.cb_listener)).setChecked(true);
        add.findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceProgressFragment progress = (DeviceProgressFragment) add.getSupportFragmentManager().findFragmentByTag(DeviceProgressFragment.TAG);
        assertEquals("CAM0000000N1", progress.getArguments().getString(DeviceProgressFragment.ARG_PARAM_UUID));
        add.finish();
    }
}
