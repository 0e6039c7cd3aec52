/*
 * Stand-in cloud endpoints of the device binding result screens: built-in device names, renaming,
 * the owner of a device bound to another account and the request to share it, answering from
 * CloudServer.state and from the devices that other accounts hold.
 */
package stub.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudState.Device;

final class BindingApiHandlers {

    /** Devices bound to other accounts: uuid to the owner's account. */
    static final Map<String, String> OTHER_ACCOUNTS = new LinkedHashMap<>(Map.of("CAM0000000F1", "owner@example.com"));

    /** Share requests sent to the owners: uuid to the accounts asking. */
    static final Map<String, List<String>> SHARE_REQUESTS = new LinkedHashMap<>();

    static {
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
    }

    private BindingApiHandlers() {
    }
}
