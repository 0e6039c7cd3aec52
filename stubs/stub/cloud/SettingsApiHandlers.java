/*
 * Stand-in cloud endpoints of the device settings: a device's thing model (its properties by
 * name), kept in the device's settings in CloudServer.state.
 */
package stub.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudState.Device;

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

    static {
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
