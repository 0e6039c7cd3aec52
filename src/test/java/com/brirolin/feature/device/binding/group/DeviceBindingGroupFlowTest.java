package com.brirolin.feature.device.binding.group;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.configure.DeviceBindingApConfigureActivity;
import com.brirolin.feature.device.binding.configure.DeviceBindingDirectlyConfigureActivity;
import com.brirolin.feature.device.binding.configure.DeviceBindingReverseQrcodeConfigureActivity;
import com.brirolin.feature.device.binding.permission.DeviceBindingPermissionActivity;
import com.brirolin.feature.device.binding.prepare.DeviceBindingPrepareActivity;
import com.brirolin.feature.device.binding.qrcode.DeviceBindingQrcodeDisplayActivity;
import com.brirolin.feature.device.binding.qrcode.DeviceBindingQrcodeDistributionActivity;
import com.brirolin.feature.device.binding.result.DeviceBindingFailedActivity;
import com.brirolin.feature.device.binding.result.DeviceBindingNameConfigureActivity;
import com.brirolin.feature.device.binding.search.DeviceBindingApSearchActivity;
import com.brirolin.feature.device.binding.search.DeviceBindingWiredSearchActivity;
import com.brirolin.feature.device.binding.wifi.DeviceBindingWiFiJoinActivity;
import com.brirolin.feature.device.binding.wifi.DeviceBindingWiFiSelectActivity;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.BindingApiHandlers;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The newer binding screens as the scan page's "other binding type" reaches them: the type list
 * of the binding configuration, down to a way of adding, whose steps run in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingGroupFlowTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        // as the app's start does (its module only told which page comes to the front): the pages' tips show in its context
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and draining the main looper between tries, so
     * background work that posts back to the main thread gets to run. That is about 5 seconds in
     * all (200 × 25 ms) before the final assertion fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the activity class named in the intent's component and runs it through setup. The
     * theme is applied before setup so it is in place when the layout inflates.
     */
    private static Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /**
     * Waits until the activity has started another one, then takes that intent off the shadow's
     * queue, so each call consumes exactly one started intent.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * From the scan page's "other binding type", taps the rows at the positions given, each
     * opening the next list; returns the list whose row starts its way of adding.
     */
    private static Activity choose(int... rows) throws Exception {
        Activity scan = open(new Intent(ApplicationProvider.getApplicationContext(), DeviceBindingQrcodeDistributionActivity.class));
        // the binding configuration is read in the background: until it is, the tap only says so
        await(() -> {
            scan.findViewById(R.id.other_binding_type).performClick();
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        // The first type list is the activity the scan page started.
        Activity list = open(next(scan));
        // Each row index is read against the list currently shown. For example, choose(0, 0, 2)
        // taps row 0, which opens a second list, then row 0 there, which opens a third, then row
        // 2, which starts a step. A started intent for anything other than a type list is only
        // peeked, not taken, so step can read it next.
        for (int row : rows) {
            RecyclerView groups = list.findViewById(R.id.list);
            // Idling lets the RecyclerView bind its rows before the view holder is looked up.
            // Without it, the holder could be null.
            shadowOf(Looper.getMainLooper()).idle();
            groups.findViewHolderForAdapterPosition(row).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(list).peekNextStartedActivity() == null
                    || !DeviceBindingTypeDistributionActivity.class.getName().equals(
                            shadowOf(list).peekNextStartedActivity().getComponent().getClassName())) {
                // Returned when nothing was started, or when what was started is a step rather
                // than another list.
                return list;
            }
            list = open(next(list));
        }
        return list;
    }

    /** The phone's Wi-Fi scan finds this one network. */
    private static Application nearby(String ssid, String capabilities) {
        // Replaces the shadow Wi-Fi manager's scan results with one network built from the given
        // SSID and capabilities. The application is returned so the caller can grant permissions
        // or set more service state on it.
        Application app = ApplicationProvider.getApplicationContext();
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = capabilities;
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(network));
        return app;
    }

    /** A set-up step that nothing answers runs until its countdown ends it. */
    private static void runsOut(Activity configure) throws InterruptedException {
        // Moves the main looper's clock one simulated second at a time, up to 90 seconds, and
        // stops once the activity is finishing. The short real sleep gives background threads time
        // to post their work. It asserts nothing; step's wait on isFinishing does.
        for (int second = 0; second < 90 && !configure.isFinishing(); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    /** The flow's next step, started from the host, run by the test's actions; its result goes back to the flow. */
    private interface Actions {
        void on(Activity step) throws Exception;
    }

    /**
     * Takes the next intent the host started and fails if it is not for the expected class, which
     * means the flow went another way. It runs the actions, waits for the step to finish, and
     * delivers the step's result code and intent to the host as an activity result. The idle
     * afterwards lets the host react, typically by starting the following step.
     */
    private static Activity step(Activity host, Class<?> expected, Actions actions) throws Exception {
        Intent started = next(host);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity step = open(started);
        actions.on(step);
        await(step::isFinishing);
        shadowOf(host).receiveResult(started, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return step;
    }

    /** The wired way chosen in the type list, the camera found on the LAN tapped and bound: returns the list that runs the steps. */
    private static Activity bindWired(String uuid) throws Exception {
        // Rows 0, 0, 2 lead through two type lists to the wired way.
        Activity wired = choose(0, 0, 2);
        step(wired, DeviceBindingPrepareActivity.class, prepare -> {
            assertEquals("连通电源", ((TextView) prepare.findViewById(R.id.title)).getText().toString());
            prepare.findViewById(R.id.next).performClick();
        });
        try (Closeable camera = StandInCamera.get(uuid).answerSearch()) {
            step(wired, DeviceBindingWiredSearchActivity.class, search -> {
                RecyclerView found = search.findViewById(R.id.list);
                // Exactly one device must be found before the first row is tapped.
                await(() -> found.getAdapter().getItemCount() == 1);
                shadowOf(Looper.getMainLooper()).idle();
                found.findViewHolderForAdapterPosition(0).itemView.performClick();
            });
        }
        // Needs no actions, since step only returns once the configure page has finished by
        // itself.
        step(wired, DeviceBindingDirectlyConfigureActivity.class, configure -> { });
        return wired;
    }

    @Test
    public void aWiredCameraChosenInTheTypeListIsBound() throws Exception {
        // After the wired steps, the host starts the naming page for the bound uuid, and the cloud
        // now holds that device.
        Intent naming = next(bindWired("CAM0000000G1"));
        assertEquals(DeviceBindingNameConfigureActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals("CAM0000000G1", naming.getStringExtra("param_device_uuid"));
        assertTrue(CloudServer.state.devices.containsKey("CAM0000000G1"));
    }

    /** A wired camera that another account holds ends on its owner's page, whose request to share names that camera. */
    @Test
    public void aWiredCameraOfAnotherAccountIsAskedOfItsOwner() throws Exception {
        // For this uuid the host opens the owner's page instead of naming.
        Activity bound = open(next(bindWired("CAM0000000F1")));
        TextView owner = bound.findViewById(R.id.owner);
        await(() -> owner.getText().toString().contains("owner@example.com"));
        // The share requests recorded before the tap, 0 if none, so that only the ones the tap
        // adds are compared.
        int asked = BindingApiHandlers.SHARE_REQUESTS.getOrDefault("CAM0000000F1", List.of()).size();
        while (shadowOf(bound).getNextStartedActivity() != null) {
            // the pages the steps started before, gone through
        }
        // The queue is empty at this point, so the next started intent can only come from this
        // tap.
        bound.findViewById(R.id.request_share).performClick();
        // once sent, the page goes home
        await(() -> shadowOf(bound).peekNextStartedActivity() != null);
        // The started intent is resolved through the package manager, and the resolved activity's
        // class name is compared.
        assertEquals("com.tg.app.activity.device.DeviceListActivity",
                bound.getPackageManager().resolveActivity(shadowOf(bound).getNextStartedActivity(), 0).activityInfo.name);
        List<String> asking = BindingApiHandlers.SHARE_REQUESTS.get("CAM0000000F1");
        // Exactly one request is added, from the current account. For example, with 2 earlier
        // requests, the tail from index 2 must be a one-element list holding the account.
        assertEquals(List.of(CloudServer.state.account), asking.subList(asked, asking.size()));
    }

    @Test
    public void aCameraThatNeverReadsTheShownQrCodeEndsOnItsFailurePage() throws Exception {
        // One WPA2-secured network in the scan, which the Wi-Fi select page should list as its
        // only row.
        Application app = nearby("HomeWiFi", "[WPA2-PSK-CCMP][ESS]");
        // Rows 0, 0, 1 reach the QR-code way.
        Activity qrcode = choose(0, 0, 1);
        step(qrcode, DeviceBindingPermissionActivity.class, permission -> {
            // the user allows the location the page asks for
            ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
            // The permission is granted in the shadow app first, then the result callback is
            // called directly, standing in for the system's dialog answer.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        });
        step(qrcode, DeviceBindingPrepareActivity.class, prepare -> prepare.findViewById(R.id.next).performClick());
        step(qrcode, DeviceBindingWiFiSelectActivity.class, wifi -> {
            RecyclerView nearby = wifi.findViewById(R.id.wifi_list);
            await(() -> nearby.getAdapter().getItemCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            nearby.findViewHolderForAdapterPosition(0).itemView.performClick();
            ((EditText) wifi.findViewById(R.id.wifi_password)).setText("secret");
            wifi.findViewById(R.id.next).performClick();
        });
        step(qrcode, DeviceBindingQrcodeDisplayActivity.class, display -> {
            // ticked and Next tapped on the screen, under the code and its sample
            tapOnScreen(display.findViewById(R.id.checked));
            tapOnScreen(display.findViewById(R.id.next));
        });
        // Nothing reads the shown code, so runsOut lets the set-up countdown finish the configure
        // step.
        step(qrcode, DeviceBindingReverseQrcodeConfigureActivity.class, DeviceBindingGroupFlowTest::runsOut);
        // After the timed-out step, the host starts the failure page, whose title is compared with
        // the expected failure text.
        Activity failed = open(next(qrcode));
        assertTrue(failed instanceof DeviceBindingFailedActivity);
        assertEquals("添加失败", ((TextView) failed.findViewById(R.id.title)).getText().toString());
    }

    /**
     * The hotspot way, given a wrong Wi-Fi password: Next waits for a network name, the camera's
     * hotspot is found and joined, the set-up times out, and the failure page says the hotspot
     * way's tip and goes home.
     */
    @Test
    public void aHotspotSetUpThatTimesOutEndsOnItsTipAndGoesHome() throws Exception {
        // An open network with a camera hotspot name is in the scan. Location is on and the
        // permission is granted in advance, so the permission step finishes without any action.
        Application app = nearby("AICAM_CAM0000000H9", "[ESS]");
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Rows 0, 0, 0 reach the hotspot way.
        Activity ap = choose(0, 0, 0);
        step(ap, DeviceBindingPermissionActivity.class, permission -> { });
        step(ap, DeviceBindingPrepareActivity.class, prepare -> prepare.findViewById(R.id.next).performClick());
        step(ap, DeviceBindingWiFiSelectActivity.class, wifi -> {
            // Next starts disabled, and here a network name is typed before it is tapped.
            assertFalse(wifi.findViewById(R.id.next).isEnabled());
            ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText("HomeWiFi");
            ((EditText) wifi.findViewById(R.id.wifi_password)).setText("wrong-password");
            wifi.findViewById(R.id.next).performClick();
        });
        // The hotspot search lists the scanned hotspot as its first row.
        step(ap, DeviceBindingApSearchActivity.class, search -> {
            RecyclerView found = search.findViewById(R.id.list);
            shadowOf(Looper.getMainLooper()).idle();
            found.findViewHolderForAdapterPosition(0).itemView.performClick();
        });
        // The phone is reported as connected to the hotspot before the join step opens, so that
        // step finishes with no input.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("AICAM_CAM0000000H9");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        step(ap, DeviceBindingWiFiJoinActivity.class, join -> { });
        step(ap, DeviceBindingApConfigureActivity.class, DeviceBindingGroupFlowTest::runsOut);
        Activity failed = open(next(ap));
        // The failure page's description must be the hotspot way's tip, and Home must resolve to
        // the device list.
        assertEquals("检查设备是否通电", ((TextView) failed.findViewById(R.id.desc)).getText().toString());
        failed.findViewById(R.id.home).performClick();
        assertEquals("com.tg.app.activity.device.DeviceListActivity",
                app.getPackageManager().resolveActivity(shadowOf(failed).getNextStartedActivity(), 0).activityInfo.name);
    }

    @Test
    public void aWayTheAppDoesNotRunOpensTheUnsupportedPage() throws Exception {
        // Rows 0, 1, 0 reach a way with no screens. The list starts the unsupported page, whose
        // description names the way's key.
        Activity fourG = choose(0, 1, 0);
        Activity unsupported = open(next(fourG));
        assertTrue(((TextView) unsupported.findViewById(R.id.desc)).getText().toString().contains("way_scan_qrcode"));
    }
}
