/*
 * Exercises DeviceHelper and several smaller helpers on DeviceItem and ServiceStatusBean values
 * built by the two factories at the top, so each test sets only the fields it needs. The cases
 * cover doorbell power and sleep rules, 4G expiry, the mapping from cloud service types to UI
 * service kinds, playback and pre-store windows, access-point names and picture rotation. They
 * also cover car watch time, remembered video sizes and reconnect counting. ResolutionHelper keeps
 * its stored size between instances for the same uuid, so the order of calls in that test matters.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.WatchTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceHelperTest {

    /**
     * Every item gets uuid U1, so tests that need another device key build it directly.
     */
    private static DeviceItem device(String type) {
        DeviceItem item = new DeviceItem("U1");
        item.device_type = type;
        return item;
    }

    /**
     * type is a cloud service name such as CLOUD_SERVICE_STORAGE and status a state such as
     * normal, trial or expired, as the tests below use them.
     */
    private static ServiceStatusBean service(String type, String status) {
        ServiceStatusBean bean = new ServiceStatusBean();
        bean.type = type;
        bean.status = status;
        return bean;
    }

    @Test
    public void batteryBellsArePassiveAndSleep() {
        DeviceItem bell = device("doorbell");
        // Without attrs a doorbell counts as active and need not sleep.
        assertTrue(DeviceHelper.isActiveDoorBellDevice(bell));
        assertFalse(DeviceHelper.mustSleep(bell));
        // attrs is JSON, and a battery power value turns the same bell passive and makes it sleep.
        bell.attrs = "{\"power\":\"battery\"}";
        assertTrue(DeviceHelper.isPassiveDoorBellDevice(bell));
        assertTrue(DeviceHelper.isPassiveDevice(bell));
        assertTrue(DeviceHelper.mustSleep(bell));
        assertTrue(DeviceHelper.isPassiveDevice(device("lplockbell")));
        assertFalse(DeviceHelper.isPassiveDevice(device("wifi")));
    }

    @Test
    public void simExpiryIsForgivenOnLifetimeTrafficUnlessIgnored() {
        DeviceItem sim = device("sim");
        sim.sim_server_data = service("CLOUD_SERVICE_SIM", "expired");
        // An expired SIM service makes a sim device 4G-expired unless it has lifetime traffic. The
        // two-argument form with true ignores that exemption, and a wifi device without SIM data
        // is not expired.
        assertTrue(DeviceHelper.is4GExpired(sim));
        sim.is_life_long_device = true;
        assertFalse(DeviceHelper.is4GExpired(sim));
        assertTrue(DeviceHelper.is4GExpired(sim, true));
        assertFalse(DeviceHelper.is4GExpired(device("wifi"), true));
    }

    @Test
    public void serviceKindsFollowTheDeviceAndFindTheirState() {
        DeviceItem wifi = device("wifi");
        ServiceStatusBean storage = service("CLOUD_SERVICE_STORAGE", "normal");
        wifi.serviceStatusBeans.add(service("CLOUD_SERVICE_AI", "normal"));
        wifi.serviceStatusBeans.add(storage);
        // The same storage service maps to CLOUD on a wifi camera but to VIP on a doorbell, and AI
        // maps to LEARN on a lamp. A type with no mapping, such as CLOUD_SERVICE_CAR, gives null.
        assertEquals(DeviceHelper.UIServiceType.CLOUD, DeviceHelper.getServiceType(wifi, "CLOUD_SERVICE_STORAGE"));
        assertEquals(DeviceHelper.UIServiceType.VIP, DeviceHelper.getServiceType(device("doorbell"), "CLOUD_SERVICE_STORAGE"));
        assertEquals(DeviceHelper.UIServiceType.LEARN, DeviceHelper.getServiceType(device("lamp"), "CLOUD_SERVICE_AI"));
        assertNull(DeviceHelper.getServiceType(wifi, "CLOUD_SERVICE_CAR"));
        // assertSame: the lookup returns the very bean held in the device's list.
        assertSame(storage, DeviceHelper.getServiceStatusBeanByUIServiceType(wifi, DeviceHelper.UIServiceType.CLOUD));
    }

    @Test
    public void playBackIsServedBySdCardOrActiveCloud() {
        DeviceItem item = device("wifi");
        item.haveStorage = true;
        // The boolean says whether the SD card counts; when it does not, playback needs a cloud
        // storage service, and trial counts.
        assertTrue(DeviceHelper.hasServe(item, true));
        assertFalse(DeviceHelper.hasServe(item, false));
        item.server_data = service("CLOUD_SERVICE_STORAGE", "trial");
        item.server_data.save_days = 7;
        assertTrue(DeviceHelper.hasServe(item, false));
        assertEquals(7, DeviceHelper.getSaveDays(item));
        DeviceItem lamp = device("lamp");
        lamp.ai_server_data = service("CLOUD_SERVICE_AI", "expired");
        // For the lamp, an expired AI service means no server, while about_to_expire still counts
        // as one.
        assertFalse(DeviceHelper.hasLampServer(lamp));
        lamp.ai_server_data.status = "about_to_expire";
        assertTrue(DeviceHelper.hasLampServer(lamp));
    }

    @Test
    public void preStoreCoversRecentDaysAndLocksOlderSeconds() {
        DeviceItem item = device("wifi");
        // The device timezone and the date formatter are both UTC, so the day strings match the
        // days the helper computes.
        item.timezone = "UTC";
        item.server_data = service("CLOUD_SERVICE_STORAGE", "nonactivated");
        item.server_data.preview_days = 3;
        item.server_data.save_seconds = 3600;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        String today = format.format(new Date(now));
        // preview_days 3 covers today and the two days before: now minus 2 days is inside, now
        // minus 3 days is outside.
        assertTrue(DeviceHelper.inPrestore(item, today));
        assertTrue(DeviceHelper.inPrestore(item, format.format(new Date(now - 2 * 86_400_000L))));
        assertFalse(DeviceHelper.inPrestore(item, format.format(new Date(now - 3 * 86_400_000L))));
        // A moment older than save_seconds (3600 s) is locked: yesterday at second 0 lies more
        // than an hour back, while today's current second does not.
        assertTrue(DeviceHelper.inPrestoreLocked(item, format.format(new Date(now - 86_400_000L)), 0));
        // Seconds since UTC midnight; for example 13:30:00 gives 48600.
        long secondNow = (now % 86_400_000L) / 1000;
        assertFalse(DeviceHelper.inPrestoreLocked(item, today, secondNow));
        // Once the storage service is normal, today is no longer in pre-store.
        item.server_data.status = "normal";
        assertFalse(DeviceHelper.inPrestore(item, today));
    }

    @Test
    public void accessPointNameAndPictureTurnFollowTheDevice() {
        // The access-point name ends in _U1 and differs between the two flag values.
        assertTrue(DeviceHelper.getDeviceWifi("U1", true).endsWith("_U1"));
        assertFalse(DeviceHelper.getDeviceWifi("U1", true).equals(DeviceHelper.getDeviceWifi("U1", false)));
        DeviceItem item = device("lockbell");
        // abilities is JSON; VideoRotation gives the rotation in degrees, and a device without it
        // gets 0.
        item.abilities = "{\"VideoRotation\":90}";
        assertEquals(90, DeviceHelper.getRotation(item));
        assertEquals(0, DeviceHelper.getRotation(device("wifi")));
    }

    @Test
    public void carWatchEndsWhenUsedUpExpiresAtNoneAndNeverWithoutLimit() {
        WatchTime watch = new WatchTime();
        // A total of −1 means no limit: the watch neither ends nor expires.
        watch.total = -1;
        assertFalse(CarWatchTimeHelper.isCarPrimaryWatchEnd(watch));
        assertFalse(CarWatchTimeHelper.isCarPrimaryWatchExpired(watch));
        watch.total = 60;
        // 61 s of viewing against a total of 60 s: after the report the watch counts as ended and
        // its start time is cleared to 0.
        watch.setStartLiveTime(System.currentTimeMillis() - 61_000);
        CarWatchTimeHelper.watchTimeReport("NOSUCHDEVICE", watch, true);
        assertTrue(CarWatchTimeHelper.isCarPrimaryWatchEnd(watch));
        assertEquals(0, watch.getStartLiveTime());
        // A total of 0 counts as expired.
        watch.total = 0;
        assertTrue(CarWatchTimeHelper.isCarPrimaryWatchExpired(watch));
    }

    @Test
    public void videoSizeIsRememberedPerDeviceAndScalesThePlayer() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // No size is stored for U1 yet, so the height is 0.
        assertEquals(0, new ResolutionHelper(context, "U1").calHeight(1080));
        // One instance stores the size, and a new instance for U1 reads it back, so the value
        // outlives the object.
        new ResolutionHelper(context, "U1").addAndSwitchResolution(1920, 1080);
        ResolutionHelper again = new ResolutionHelper(context, "U1");
        // Height scales by the stored ratio: 1080 × 1080 / 1920 = 607.5, truncated to 607, and
        // calWidth(1080) gives 1080 × 1920 / 1080 = 1920.
        assertEquals(607, again.calHeight(1080));
        assertEquals(1920, again.calWidth(1080));
        assertEquals(1920f / 1080f, again.getAspectRatio(), 0.0001f);
        // Sizes are kept per uuid, so U2 has none.
        assertEquals(0, new ResolutionHelper(context, "U2").getResolutionWidth());
    }

    @Test
    public void lostConnectionIsRetriedThenShownUntilReset() {
        int[] calls = new int[2];
        CameraConnectionStateHelper helper = new CameraConnectionStateHelper(new CameraConnectionStateHelper.CameraConnectionStateListener() {
            @Override
            public void showDisconnectedState() {
                calls[0]++;
            }

            @Override
            public void startReconnect() {
                calls[1]++;
            }
        });
        // MAX_RECONNECT + 1 disconnect states: each of the first MAX_RECONNECT starts a reconnect,
        // and the next one shows the disconnected state once.
        for (int i = 0; i <= CameraConnectionStateHelper.MAX_RECONNECT; i++) {
            helper.receiveStates(com.tg.app.camera.Camera.STATE_DISCONNECTED);
        }
        assertEquals(CameraConnectionStateHelper.MAX_RECONNECT, calls[1]);
        assertEquals(1, calls[0]);
        // Resetting the count lets a connect failure start a reconnect again.
        helper.resetConnectCount();
        helper.receiveStates(com.tg.app.camera.Camera.STATE_CONNECT_FAILED);
        assertEquals(CameraConnectionStateHelper.MAX_RECONNECT + 1, calls[1]);
    }
}
