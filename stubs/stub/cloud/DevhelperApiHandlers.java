/*
 * Stand-in cloud endpoints of the device helpers (live time, AI guard, model, car
 * watch time), answering from
 * CloudServer.state.
 */
package stub.cloud;

import com.google.gson.JsonObject;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudServer.Request;
import stub.cloud.CloudState.Device;

import java.util.LinkedHashMap;
import java.util.Map;

final class DevhelperApiHandlers {
    /** Moment (epoch seconds) from which a device may be watched again; a device not in it may be watched now. */
    static final Map<String, Long> liveTime = new LinkedHashMap<>();
    /** The AI guard setting of each device that has one; a device not in it has the guard off. */
    static final Map<String, JsonObject> guard = new LinkedHashMap<>();
    /** The live-view allowance of each car recorder that has one; total -1 is no limit. */
    static final Map<String, JsonObject> watchTime = new LinkedHashMap<>();
    /** The model and GPS model of each device whose model is known. */
    static final Map<String, JsonObject> model = new LinkedHashMap<>();

    private static Device device(Request r) throws CloudError {
        Device d = CloudServer.state.devices.get(r.string("uuid"));
        if (d == null) {
            throw new CloudError(404, "device not found");
        }
        return d;
    }

    private static JsonObject watch(Device d) {
        return watchTime.computeIfAbsent(d.uuid, uuid -> {
            JsonObject watch = new JsonObject();
            watch.addProperty("total", -1);
            watch.addProperty("used", 0);
            return watch;
        });
    }

    static boolean active(String status) {
        return "normal".equals(status) || "about_to_expire".equals(status) || "trial".equals(status);
    }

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
        CloudServer.route("app/device/car/watch-time", r -> watch(device(r)));
        CloudServer.route("app/device/car/watch-time/report", r -> {
            JsonObject watch = watch(device(r));
            watch.addProperty("used", watch.get("used").getAsInt() + (int) r.number("seconds"));
            return watch;
        });
        CloudServer.route("app/device/model", r -> {
            Device d = CloudServer.state.byId(r.number("device_id"));
            if (d == null) {
                throw new CloudError(404, "device not found");
            }
            return model.getOrDefault(d.uuid, new JsonObject());
        });
        CloudServer.route("app/device/ai-guard/get", r -> {
            JsonObject setting = guard.get(device(r).uuid);
            if (setting != null) {
                return setting;
            }
            JsonObject off = new JsonObject();
            off.addProperty("mSwitch", 0);
            off.addProperty("start", "00:00");
            off.addProperty("end", "23:59");
            off.addProperty("interval", 1);
            off.addProperty("maxInterval", 24);
            return off;
        });
        CloudServer.route("app/device/ai-guard/set", r -> {
            JsonObject setting = new JsonObject();
            for (String key : new String[]{"mSwitch", "start", "end", "interval"}) {
                setting.add(key, r.params.get(key));
            }
            setting.addProperty("maxInterval", 24);
            guard.put(device(r).uuid, setting);
            return new JsonObject();
        });
        CloudServer.route("app/device/ai-guard/tip", r -> {
            // The guard needs the device's AI service; without it the tip offers the service.
            Device d = device(r);
            JsonObject tip = new JsonObject();
            boolean covered = active(d.services.get("CLOUD_SERVICE_AI"));
            tip.addProperty("mSwitch", covered ? 0 : 1);
            if (!covered) {
                tip.addProperty("tip", "The AI guard needs the AI service of " + d.name + ".");
                tip.addProperty("btnText", "Get the AI service");
                tip.addProperty("url", "webview/services/ai?uuid=" + d.uuid);
            }
            return tip;
        });
    }
}
