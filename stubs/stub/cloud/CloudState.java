/*
 * Stand-in for the cloud's data: one account, its sessions, devices with their settings,
 * shares, messages, service states and firmware versions, all in memory.
 */
package stub.cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudState {

    public static final class Device {
        public long id;
        public String uuid;
        public String name;
        public String device_type = "wifi";
        public String password = "admin123";
        public String timezone = "Asia/Shanghai";
        public String current_version = "1.0.0";
        public String attrs = "{}";
        public String abilities = "{}";
        public int is_online = 1;
        public int is_open = 1;
        public int is_share;
        /** 2 once the device is activated; the list takes a device without it and without an ICCID for a 4G one to activate. */
        public int actived = 2;
        public int qoe = 100;
        public int charging;
        public int low_battery;
        /** Whether the lock bell has a user password: the device list sets it from AccountApiHandlers' lock passwords. */
        public boolean has_doorlock_pwd;
        /** Version the device may upgrade to, or null. */
        public transient String available_version = "1.1.0";
        /** The release notes of that version, in HTML. */
        public transient String available_notes = "<p>Steadier Wi-Fi and clearer night vision.</p>";
        public transient JsonObject settings = new JsonObject();
        public transient List<Map<String, Object>> shares = new ArrayList<>();
        public String iccid;
        public transient List<Map<String, Object>> messages = new ArrayList<>();
        public transient List<String> feedback = new ArrayList<>();
        /** The ratings of its AI results: request id to whether the result was right. */
        public transient Map<String, Boolean> aiFeedback = new LinkedHashMap<>();
        /** Service type ("CLOUD_SERVICE_STORAGE", ...) to its status ("normal", "expired", ...). */
        public transient Map<String, String> services = new LinkedHashMap<>();
        /** The cloud-storage ad that its SD-card playback shows, and the page it opens; none once closed. */
        public transient String adText;
        public transient String adUrl;
    }

    public String account = "user@example.com";
    public String password = "secret123";
    public long userId = 1001;
    public String userTimeZone;
    /** The newest app release: its version name and number, and whether it must be taken. */
    public String appVersionCode = "1.0.0";
    public int appVersionNo = 1;
    public int appForcedUpgrade;
    public String urgencyNotice = "";
    /** 1 when the cloud offers one-tap (GY) sign-in; off, as the app's own flag (GYHelper.localGy) starts. */
    public int gy;
    /**
     * 1 when the cloud's ad configuration (app/ad/config) switches ads on, so the ad places that
     * app/system/ad names show their ads: on, as for an account without the ad-free service (the
     * billing stand-ins answer unpaid, and the app's config counts a missing switch as on).
     */
    public int adSwitch = 1;
    /** The complaints about adverts: reason, remark and the advert's details (content). */
    public final List<Map<String, String>> adComplaints = new ArrayList<>();
    /** The verification code last sent to each account, and when it was sent (ms). */
    public final Map<String, long[]> codes = new ConcurrentHashMap<>();
    public final Map<String, Long> sessions = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<String> timeZones = new ArrayList<>(List.of("Asia/Shanghai", "Europe/Berlin", "America/New_York", "UTC"));
    private long nextDeviceId = 3000;

    public CloudState() {
        Device cam = addDevice("CAM000000001", "Front door", "wifi");
        cam.services.put("CLOUD_SERVICE_STORAGE", "normal");
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("id", 1);
        share.put("phone", "13800000000");
        cam.shares.add(share);
        Device garden = addDevice("CAM000000002", "Garden", "sim");
        garden.is_online = 0;
        garden.iccid = "89860000000000000001";
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", 1);
        event.put("uuid", cam.uuid);
        event.put("device_id", String.valueOf(cam.id));
        event.put("tag", "motion");
        event.put("start_time", "2026-12-14 08:30:00");
        event.put("end_time", "2026-12-14 08:30:20");
        cam.messages.add(event);
    }

    public Device addDevice(String uuid, String name, String type) {
        Device d = new Device();
        d.id = ++nextDeviceId;
        d.uuid = uuid;
        d.name = name;
        d.device_type = type;
        devices.put(uuid, d);
        return d;
    }

    public Device byId(long id) {
        for (Device d : devices.values()) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** Opens a session when account and password match; returns its token, or null. */
    public String login(String account, String password) {
        if (!this.account.equalsIgnoreCase(account == null ? "" : account) || !this.password.equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }
}
