/*
 * Stand-in cloud endpoints of the device settings: a device's thing model (its properties by
 * name), kept in the device's settings in CloudServer.state; the reading companion's figures,
 * gathered from the device's messages (tag doorbell or call: a call; learning: a learning spell of
 * "duration" seconds; sit_down and bad_posture: a sitting).
 */
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudState.Device;

import java.util.List;
import java.util.Map;

final class SettingsApiHandlers {
    private static JsonObject thingModel(String uuid) throws CloudError {
        Device d = uuid == null ? null : CloudServer.state.devices.get(uuid);
        if (d == null) {
            throw new CloudError(404, "device not found");
        }
        if (!d.settings.has("thing_model")) {
            d.settings.add("thing_model", new JsonObject());
        }
        JsonObject model = new JsonObject();
        model.addProperty("deviceId", uuid);
        model.add("properties", d.settings.getAsJsonObject("thing_model"));
        return model;
    }

    private static List<Map<String, Object>> messages(String uuid) throws CloudError {
        Device d = uuid == null ? null : CloudServer.state.devices.get(uuid);
        if (d == null) {
            throw new CloudError(404, "device not found");
        }
        return d.messages;
    }

    private static boolean on(Map<String, Object> m, String tag, String day) {
        return tag.equals(m.get("tag")) && String.valueOf(m.get("start_time")).startsWith(day);
    }

    private static int count(String uuid, String tag, String day) throws CloudError {
        int n = 0;
        for (Map<String, Object> m : messages(uuid)) {
            n += on(m, tag, day) ? 1 : 0;
        }
        return n;
    }

    static {
        CloudServer.route("app/device/reader/last-call", r -> {
            JsonObject last = new JsonObject();
            for (Map<String, Object> m : messages(r.string("uuid"))) {
                String key = "doorbell".equals(m.get("tag")) ? "doorbell" : "call".equals(m.get("tag")) ? "call_merge" : null;
                if (key != null && m.get("startTs") instanceof Number) {
                    long ts = ((Number) m.get("startTs")).longValue();
                    last.addProperty(key, Math.max(ts, last.has(key) ? last.get(key).getAsLong() : 0));
                }
            }
            return last;
        });
        CloudServer.route("app/device/reader/learning", r -> {
            String day = r.string("day");
            JsonArray list = new JsonArray();
            for (Map<String, Object> m : messages(r.string("uuid"))) {
                if (on(m, "learning", day)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("date", day);
                    item.addProperty("duration", ((Number) m.getOrDefault("duration", 0)).intValue());
                    list.add(item);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("isDemoData", false);
            info.add("list", list);
            return info;
        });
        CloudServer.route("app/device/reader/count", r -> {
            String uuid = r.string("uuid");
            String day = r.string("day");
            JsonObject counts = new JsonObject();
            for (String tag : new String[]{"enter", "bad_posture"}) {
                JsonObject byDay = new JsonObject();
                byDay.addProperty(day, count(uuid, "enter".equals(tag) ? "sit_down" : tag, day));
                counts.add(tag, byDay);
            }
            return counts;
        });
        CloudServer.route("app/device/thing-model/get", r -> thingModel(r.string("uuid")));
        // Sets each property given and keeps the others.
        CloudServer.route("app/device/thing-model/set", r -> {
            JsonObject model = thingModel(r.string("uuid"));
            JsonElement given = r.params.get("properties");
            if (given == null || !given.isJsonObject()) {
                throw new CloudError(400, "properties missing");
            }
            for (Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) {
                model.getAsJsonObject("properties").add(e.getKey(), e.getValue());
            }
            return model;
        });
    }

    private SettingsApiHandlers() {
    }
}
