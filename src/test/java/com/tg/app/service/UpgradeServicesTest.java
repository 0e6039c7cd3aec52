/*
 * Drives two upgrade paths against the local CloudServer. In the first test, an ObjectBox
 * FirmwareUpgrade record sits at 99 percent and UpgradeService is queued as a job. onHandleWork
 * then runs twice: the first pass must copy the device's reported version into realVersion_no, and
 * the second, after created_at is refreshed, must mark the record UPGRADE_SUCCESS at 100. The
 * other two tests start UpgradeServiceEx with a download URL. A served APK must reach an installer
 * intent; a path the server does not route must stop the service without starting any activity.
 */
package com.tg.app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The firmware upgrade watch of the device list, and the app's own download of a new version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeServicesTest {

    @Test
    public void upgradeWatchReadsTheDevicesNewVersionAndThenCallsItDone() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        // logged in: the device's location is asked for only then
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", CloudServer.state.login(CloudServer.state.account, CloudServer.state.password));
        // The server's device now reports the same version as the record's targetVersion_no; the
        // finally block puts 1.0.0 back because CloudServer.state outlives this test.
        CloudServer.state.devices.get("CAM000000001").current_version = "2.0.0";
        FirmwareUpgrade upgrade = new FirmwareUpgrade();
        upgrade.deviceUuid = "CAM000000001";
        upgrade.progress = 99;
        upgrade.targetVersion_no = "2.0.0";
        upgrade.created_at = System.currentTimeMillis();
        // put assigns the record its id, which every later get and the cleanup use.
        ObjectBoxUtil.getFirmwareUpgrade().put(upgrade);
        try {
            // as the device list's refresh tick queues it; JobIntentService keeps each service's queue (and so an
            // earlier test's scheduler) in a static map, which this test's app starts without
            java.lang.reflect.Field queues = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            // The field is private, so it must be made accessible before the static map can be
            // read and cleared.
            queues.setAccessible(true);
            ((java.util.Map<?, ?>) queues.get(null)).clear();
            UpgradeService.enqueueWork(app, new Intent(app, UpgradeService.class));
            JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // A pending job under JOB_ID naming UpgradeService shows that enqueueWork went through
            // JobScheduler.
            assertEquals(UpgradeService.class.getName(), jobs.getPendingJob(UpgradeService.JOB_ID).getService().getClassName());
            UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
            // onHandleWork is called on a built service rather than left to the scheduler, so the
            // test decides when each pass runs.
            service.onHandleWork(new Intent(app, UpgradeService.class));
            // The version arrives after onHandleWork returns, so the test polls for it before
            // asserting.
            StandInApp.waitFor(() -> "2.0.0".equals(ObjectBoxUtil.getFirmwareUpgrade().get(upgrade.id).realVersion_no));
            assertEquals("2.0.0", ObjectBoxUtil.getFirmwareUpgrade().get(upgrade.id).realVersion_no);

            // The stored copy is read back, given a fresh created_at and written again before the
            // second pass, so that pass sees the version already read.
            FirmwareUpgrade stored = ObjectBoxUtil.getFirmwareUpgrade().get(upgrade.id);
            stored.created_at = System.currentTimeMillis();
            ObjectBoxUtil.getFirmwareUpgrade().put(stored);
            service.onHandleWork(new Intent(app, UpgradeService.class));
            assertEquals(UpgradeService.UPGRADE_SUCCESS, ObjectBoxUtil.getFirmwareUpgrade().get(upgrade.id).status);
            assertEquals(100, ObjectBoxUtil.getFirmwareUpgrade().get(upgrade.id).progress);
        } finally {
            // Shared state is restored whatever happens: the record is removed, the device version
            // reset and the token emptied so later tests start logged out.
            ObjectBoxUtil.getFirmwareUpgrade().remove(upgrade.id);
            CloudServer.state.devices.get("CAM000000001").current_version = "1.0.0";
            TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");
        }
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Each byte is i cut to 8 bits, so the content repeats every 256 bytes (apk[300] is 44); a
        // truncated or shifted copy fails the byte comparison.
        byte[] apk = new byte[10_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Only paths under apk/ are served; the last test uses a folder with no route.
        CloudServer.route("apk/", r -> apk);
        // FileProvider keeps the folders of the test that first asked it for a Uri; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        String url = CloudServer.start() + "apk/icam365-2.0.0.apk";
        Application app = ApplicationProvider.getApplicationContext();
        // startUpgradeService only asks for the service to start; the intent it sends is then used
        // to build the service by hand.
        UpgradeServiceEx.startUpgradeService(app, url);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeServiceEx.class.getName(), start.getComponent().getClassName());

        // startCommand is given flags 0 and start id 1, as the system would pass them for a first
        // start.
        UpgradeServiceEx service = Robolectric.buildService(UpgradeServiceEx.class, start).create().startCommand(0, 1).get();
        // The download finishes off the test thread, so the test waits until an activity start has
        // been recorded.
        StandInApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's Uri is opened through the content resolver, so the bytes are read back
        // the way the installer would get them.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        // After handing the file over, the service stops itself.
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aDownloadTheServerCannotFindIsNotHandedToTheInstaller() throws Exception {
        String url = CloudServer.start() + "no-such-folder/icam365-2.0.0.apk";
        Application app = ApplicationProvider.getApplicationContext();
        UpgradeServiceEx.startUpgradeService(app, url);
        UpgradeServiceEx service = Robolectric.buildService(UpgradeServiceEx.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        StandInApp.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Idling the main looper runs any activity start still posted there, so the null check
        // that follows is not passed too early.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
