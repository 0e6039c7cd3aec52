/*
 * Stand-in cloud endpoints of the ixdevex Retrofit APIs (notification settings, feeding records,
 * highlight videos), answering from each device's settings in CloudServer.state. Binding goes
 * through app/device/bind of TgApiHandlers.
 */
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudServer.Request;
import stub.cloud.CloudState.Device;

import java.time.LocalDate;
import java.time.ZoneId;

final class IcamApiHandlers {
    /** The push kinds a device reports, each on until the user turns it off. */
    private static final String[] NOTIFY_TAGS = {"enter", "leave", "doorbell"};

    private static Device device(Request r) throws CloudError {
        Device d = r.string("uuid") != null ? CloudServer.state.devices.get(r.string("uuid"))
                : CloudServer.state.byId(r.number("device_id"));
        if (d == null) {
            throw new CloudError(404, "device not found");
        }
        return d;
    }

    /** The device's notification settings: {interval, item: [{tag, tag_name, status}], undisturbed}. */
    private static JsonObject notify(Device d) {
        if (!d.settings.has("notify")) {
            JsonObject notify = new JsonObject();
            notify.addProperty("interval", 0);
            JsonArray items = new JsonArray();
            for (String tag : NOTIFY_TAGS) {
                JsonObject item = new JsonObject();
                item.addProperty("tag", tag);
                item.addProperty("tag_name", tag);
                item.addProperty("status", true);
                items.add(item);
            }
            notify.add("item", items);
            notify.add("undisturbed", new JsonObject());
            d.settings.add("notify", notify);
        }
        return d.settings.getAsJsonObject("notify");
    }

    private static JsonArray list(Device d, String key) {
        if (!d.settings.has(key)) {
            d.settings.add(key, new JsonArray());
        }
        return d.settings.getAsJsonArray(key);
    }

    static {
        CloudServer.route("app/device/notify/get", r -> notify(device(r)));
        // Turns on exactly the tags in push_params and keeps the interval and do-not-disturb period.
        CloudServer.route("app/device/notify/change", r -> {
            JsonObject notify = notify(device(r));
            JsonElement pushParams = r.params.get("push_params");
            JsonArray on = pushParams != null && pushParams.isJsonArray() ? pushParams.getAsJsonArray() : new JsonArray();
            for (JsonElement item : notify.getAsJsonArray("item")) {
                JsonObject o = item.getAsJsonObject();
                o.addProperty("status", on.contains(o.get("tag")));
            }
            notify.addProperty("interval", r.number("push_interval"));
            if (r.params.has("undisturbed") && r.params.get("undisturbed").isJsonObject()) {
                notify.add("undisturbed", r.params.get("undisturbed"));
            }
            return notify;
        });
        // Feedings the feeder reported: [{time (seconds), amount}].
        CloudServer.route("app/feeder/feed-tag", r -> list(device(r), "feedings"));
        CloudServer.route("app/feeder/today-feeding", r -> {
            long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int portions = 0;
            for (JsonElement e : list(device(r), "feedings")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("time").getAsLong() >= dayStart) {
                    portions += f.get("amount").getAsInt();
                }
            }
            return portions;
        });
        CloudServer.route("app/device/highlight-videos", r -> {
            JsonObject answer = new JsonObject();
            JsonArray videos = list(device(r), "highlights");
            long min = 0;
            for (JsonElement v : videos) {
                long t = v.getAsJsonObject().get("createTime").getAsLong();
                min = min == 0 ? t : Math.min(min, t);
            }
            answer.addProperty("minCreateTime", min);
            answer.add("videos", videos);
            return answer;
        });
    }
}
