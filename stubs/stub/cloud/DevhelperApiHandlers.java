/*
 * Stand-in cloud endpoints of the device helpers (live time), answering from CloudServer.state.
 */
package stub.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

final class DevhelperApiHandlers {
    /** Moment (epoch seconds) from which a device may be watched again; a device not in it may be watched now. */
    static final Map<String, Long> liveTime = new LinkedHashMap<>();

    static {
        CloudServer.route("app/v1/device/live-time", r -> {
            Map<String, Long> answer = new LinkedHashMap<>();
            String uuids = r.string("uuid");
            for (String uuid : uuids == null ? new String[0] : uuids.split(",")) {
                if (CloudServer.state.devices.containsKey(uuid)) {
                    answer.put(uuid, liveTime.getOrDefault(uuid, 0L));
                }
            }
            return answer;
        });
    }
}
