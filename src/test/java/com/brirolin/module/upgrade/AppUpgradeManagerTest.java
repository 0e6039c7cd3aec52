package com.brirolin.module.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.network.socket.http.TGHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The app asks the cloud for its latest version and offers the upgrade when there is a newer one. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        TGHttp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent nextScreen() throws InterruptedException {
        // three seconds at the most: a version not newer starts nothing
        long end = System.currentTimeMillis() + 3000;
        Intent[] next = new Intent[1];
        StandInApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || System.currentTimeMillis() > end);
        return next[0];
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        CloudServer.state.appVersionNo = 999;
        CloudServer.state.appVersionCode = "9.9.9";
        AppUpgradeManager.getVersionData(activity);
        Intent offer = nextScreen();
        assertEquals(UpgradeDialogActivity.class.getName(), offer.getComponent().getClassName());

        // The offer shows the new version; taking it asks for the install permission, then downloads.
        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, offer).setup().get();
        assertEquals("9.9.9", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent permission = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dialog).receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals(DownloadService.class.getName(), shadowOf(dialog).getNextStartedService().getComponent().getClassName());
    }

    /** A forced upgrade's offer is not left once its download starts: the app is not to be used before it is upgraded. */
    @Test
    public void aForcedUpgradeStaysOfferedWhileItDownloads() throws Exception {
        CloudServer.state.appVersionNo = 999;
        CloudServer.state.appForcedUpgrade = 1;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        AppUpgradeManager.getVersionData(activity);
        ActivityController<UpgradeDialogActivity> offer = Robolectric.buildActivity(UpgradeDialogActivity.class, nextScreen()).setup();
        offer.get().findViewById(R.id.btn_ok).performClick();
        assertEquals(DownloadService.class.getName(), shadowOf(offer.get()).getNextStartedService().getComponent().getClassName());
        assertFalse(offer.get().isFinishing());
        offer.pause().stop().destroy();
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        CloudServer.state.appVersionNo = 0;
        AppUpgradeManager.getVersionData(activity);
        assertNull(nextScreen());
    }

    /**
     * Signed in on Wi-Fi, the device list offers the newer version; "Upgrade now" downloads the cloud's package of it
     * (the test does the system download manager's part, a damaged download losing the package's last byte).
     * Returns the downloaded file.
     */
    private File upgradeTakenFromTheDeviceList(boolean damaged) throws Exception {
        CloudServer.state.appVersionNo = 999;
        CloudServer.state.appVersionCode = "9.9.9";
        android.app.Application app = activity.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        activity = DeviceListActivityTest.openList();
        Intent offer = nextScreen();
        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, offer).setup().get();
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        while (!DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();

        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(service.downloadId);
        File destination = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            byte[] content = in.readAllBytes();
            Files.write(destination.toPath(), damaged ? Arrays.copyOf(content, content.length - 1) : content);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, service.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        return destination;
    }

    @After
    public void versionBack() {
        StandInApp.leaveAll();
        CloudServer.state.appVersionCode = "1.0.0";
        CloudServer.state.appVersionNo = 1;
        CloudServer.state.appForcedUpgrade = 0;
        // Robolectric keeps the install permission for the tests after
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        StandInApp.clearAds();
    }

    /** A download that matches its MD5 is handed to the installer. */
    @Test
    public void anUpgradeTakenFromTheDeviceListDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // FileProvider keeps the folders of the test that first asked it for a Uri; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // as Android 7 and later do for an app that targets them: a file Uri handed to another app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        File destination;
        try {
            destination = upgradeTakenFromTheDeviceList(false);
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content", installer.getData().getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(Files.readAllBytes(destination.toPath()), in.readAllBytes());
        }
    }

    /** A damaged download, not matching its MD5, is not installed: the app says that the file failed its check, with one button. */
    @Test
    public void aDamagedDownloadIsReportedAsFailingItsCheck() throws Exception {
        upgradeTakenFromTheDeviceList(true);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(activity.getString(com.appbase.custom.R.string.txt_file_verification_failed_available),
                ((TextView) failed.findViewById(com.appbase.custom.R.id.tg_alert_message)).getText().toString());
        assertTrue(failed.findViewById(com.appbase.custom.R.id.tg_alert_positive).isShown());
        assertFalse(failed.findViewById(com.appbase.custom.R.id.tg_alert_negative).isShown());
    }
}
