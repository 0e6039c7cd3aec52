/*
 * Stand-in cloud endpoints of device adding and binding: a device's type, binding by uuid, the
 * reports of devices that took a bind token (device/report, the devices' side) and the app's
 * query for them (match); then the result screens: built-in device names, renaming, the owner of
 * a device bound to another account and the request to share it (from both the binding screens
 * and the older add screens). They answer from
 * CloudServer.state and from the devices that other accounts hold. A uuid is 12 letters or
 * digits; app/device/bind here replaces TgApiHandlers' with the codes the app expects: 51934
 * bound to another account, 51935 an illegal uuid; a match before the device reported is a 404
 * (the add screens poll on; ApConnectActivity ends on 51933).
 */
package stub.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudServer.Request;
import stub.cloud.CloudState.Device;

public final class BindingApiHandlers {

    /** Devices bound to other accounts: uuid to the owner's account. */
    static final Map<String, String> OTHER_ACCOUNTS = new LinkedHashMap<>(Map.of("CAM0000000F1", "owner@example.com"));

    /** Share requests sent to the owners: uuid to the accounts asking. */
    public static final Map<String, List<String>> SHARE_REQUESTS = new LinkedHashMap<>();

    /** Device types other than "wifi", by uuid. */
    static final Map<String, String> DEVICE_TYPES = new LinkedHashMap<>(Map.of("CAM00004G001", "sim"));

    /** Bind tokens (or a 4G device's uuid) reported by devices that came online: token to uuid. */
    static final Map<String, String> REPORTS = new LinkedHashMap<>();

    private static String legalUuid(Request r, String key) throws CloudError {
        if (r.token != null && !r.token.isEmpty() && !CloudServer.state.sessions.containsKey(r.token)) {
            throw new CloudError(401, "session expired");
        }
        String uuid = r.string(key);
        if (uuid == null || !uuid.matches("[A-Za-z0-9]{12}")) {
            throw new CloudError(51935, "illegal device uuid");
        }
        if (OTHER_ACCOUNTS.containsKey(uuid)) {
            throw new CloudError(51934, "the device is bound to another account");
        }
        return uuid;
    }

    private static Map<String, Object> bound(Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("uuid", d.uuid);
        m.put("device_type", d.device_type);
        m.put("is_online", d.is_online);
        m.put("iccid", d.iccid);
        // how the app reaches the device: the stand-in device answers on its uuid
        m.put("p2p_id", d.uuid);
        m.put("p2p_type", "standin");
        m.put("password", d.password);
        m.put("current_version", d.current_version);
        m.put("actived", String.valueOf(d.actived));
        return m;
    }

    static {
        CloudServer.route("app/device/type", r -> {
            String uuid = r.string("uuid");
            if (uuid == null || !uuid.matches("[A-Za-z0-9]{12}")) {
                throw new CloudError(51935, "illegal device uuid");
            }
            return Map.of("device_type", DEVICE_TYPES.getOrDefault(uuid, "wifi"), "should_reset", false);
        });
        CloudServer.route("app/device/bind", r -> {
            String uuid = legalUuid(r, "uuid");
            Device d = CloudServer.state.devices.get(uuid);
            // a device this account already holds is answered again, as the add screens bind twice
            return bound(d != null ? d : CloudServer.state.addDevice(uuid, uuid, DEVICE_TYPES.getOrDefault(uuid, "wifi")));
        });
        CloudServer.route("device/report", r -> {
            String uuid = r.string("uuid");
            REPORTS.put(r.string("bind_token") != null ? r.string("bind_token") : uuid, uuid);
            return "";
        });
        CloudServer.route("app/device/match", r -> {
            // the older add screens ask by the uuid of the device that reported
            String key = r.string("bind_token");
            String uuid = REPORTS.containsValue(key) ? key : REPORTS.get(key);
            if (uuid == null) {
                throw new CloudError(404, "the device has not reported yet");
            }
            r.params.addProperty("uuid", uuid);
            legalUuid(r, "uuid");
            Device d = CloudServer.state.devices.get(uuid);
            return bound(d != null ? d : CloudServer.state.addDevice(uuid, uuid, DEVICE_TYPES.getOrDefault(uuid, "wifi")));
        });
        CloudServer.route("app/device/namelist", r -> {
            Device d = CloudServer.state.devices.get(r.string("uuid"));
            List<String> names = new ArrayList<>(List.of("Living room", "Bedroom", "Front door", "Garden"));
            if (d != null && "sim".equals(d.device_type)) {
                names.add("Car");
            }
            return names;
        });
        CloudServer.route("device/alter", r -> {
            Device d = CloudServer.state.devices.get(r.string("uuid"));
            if (d == null) {
                throw new CloudError(404, "device not found");
            }
            String name = r.string("name");
            if (name == null || name.trim().isEmpty()) {
                throw new CloudError(400, "name is empty");
            }
            d.name = name.trim();
            return d.name;
        });
        CloudServer.route("app/device/query/owner", r -> {
            String owner = OTHER_ACCOUNTS.get(r.string("device_uuid"));
            if (owner == null) {
                throw new CloudError(404, "device is not bound to another account");
            }
            return owner;
        });
        CloudServer.route("app/device-share", r -> {
            SHARE_REQUESTS.computeIfAbsent(String.valueOf(r.string("objList")), k -> new ArrayList<>()).add(CloudServer.state.account);
            return "";
        });
        CloudServer.route("app/device/share/owner", r -> {
            String owner = OTHER_ACCOUNTS.get(r.string("uuid"));
            if (owner == null) {
                throw new CloudError(404, "device is not bound to another account");
            }
            return owner;
        });
        CloudServer.route("app/device/share/app", r -> {
            if (!OTHER_ACCOUNTS.containsKey(r.string("uuid"))) {
                throw new CloudError(404, "device is not bound to another account");
            }
            SHARE_REQUESTS.computeIfAbsent(r.string("uuid"), k -> new ArrayList<>()).add(CloudServer.state.account);
            return Map.of();
        });
    }

    private BindingApiHandlers() {
    }
}
