/*
 * Stand-in cloud endpoints of the app's global configuration (TGGlobalConfigHelper): the config
 * with the pages of the help center and the services, the theater entrance with the devices'
 * highlight videos (bought with a device's CLOUD_SERVICE_HIGHLIGHT), the device list's banner, the
 * invitation campaign and the ad settings, kept in memory.
 */
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartApiHandlers {

    /** The configuration the app reads: page paths under the static host and switches. */
    static final Map<String, Object> CONFIG = new LinkedHashMap<>();
    /** The device list banner; it shows while "show" is true. */
    static final Map<String, Object> BANNER = new LinkedHashMap<>();
    static int invitationOpen = 0;
    /**
     * The app's ad settings (TGAdBean): "list" names the ad places that are on, "config" holds each
     * place's show rules. Every ad place that the code names is on, as for an account without the
     * ad-free service.
     */
    public static final Map<String, Object> AD = new LinkedHashMap<>();

    static {
        CONFIG.put("helpUrl", "help/camera");
        CONFIG.put("fillLightHelpUrl", "help/fill-light");
        CONFIG.put("howToResetDevice", "help/reset-device");
        CONFIG.put("guidelineWhileAddingDevice", "help/add-device");
        CONFIG.put("docsViewerUrl", "docs/viewer");
        CONFIG.put("developerServiceUrl", "service/developer");
        CONFIG.put("shareUrl", "share/app");
        CONFIG.put("learningAssistanceService", "service/learning-assistance");
        CONFIG.put("limitTrafficSimStorageServiceBuy", "service/sim-storage");
        CONFIG.put("serviceWxVoipBuy", "service/wx-voip");
        CONFIG.put("serviceEyePlusEuCarDetail", "service/car-detail");
        CONFIG.put("serviceStorageFreeReceive", "service/storage-free");
        CONFIG.put("feedingRecordsUrl", "service/feeding-records");
        CONFIG.put("adPassBuyUrl", "service/ad-free");
        CONFIG.put("addDeviceByScanAp", true);
        // links that a web page hands to another app rather than opening itself
        CONFIG.put("whitelist", List.of("line://"));
        CONFIG.put("bindWaitingTimeFor4gIntervals", List.of(10, 20, 30, 60, 60));
        BANNER.put("show", false);
        BANNER.put("canClose", true);
        AD.put("list", List.of("open_screen", "hot_open_screen", "hot_interstitial", "device_list_interstitial",
                "device_list_native", "device_list_big_native", "device_list_banner", "message_native", "message_list_native",
                "message_list_banner", "preview_banner", "device_settings_native", "my_settings_native"));
        AD.put("config", new LinkedHashMap<String, Object>());

        CloudServer.route("app/system/config", r -> CONFIG);
        CloudServer.route("app/system/theater", r -> {
            // the devices' highlight videos (app/device/highlight-videos): how many, today's, the newest with its
            // device's name; they are to be bought while no device has the highlight service
            Map<String, Object> theater = new LinkedHashMap<>();
            int videos = 0;
            int today = 0;
            long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            boolean bought = false;
            JsonObject latest = null;
            for (CloudState.Device d : CloudServer.state.devices.values()) {
                bought |= DevhelperApiHandlers.active(d.services.get("CLOUD_SERVICE_HIGHLIGHT"));
                for (JsonElement e : d.settings.has("highlights") ? d.settings.getAsJsonArray("highlights") : new JsonArray()) {
                    JsonObject video = e.getAsJsonObject().deepCopy();
                    long created = video.get("createTime").getAsLong();
                    videos++;
                    today += created >= dayStart ? 1 : 0;
                    if (latest == null || created > latest.get("createTime").getAsLong()) {
                        video.addProperty("deviceName", d.name);
                        latest = video;
                    }
                }
            }
            theater.put("enabled", !CloudServer.state.devices.isEmpty());
            theater.put("needBuyService", !bought);
            theater.put("totalVideos", videos);
            theater.put("todayVideos", today);
            theater.put("latestVideo", latest);
            theater.put("buttonUrl", "service/theater");
            return theater;
        });
        CloudServer.route("app/system/banner", r -> BANNER);
        CloudServer.route("app/system/ad", r -> AD);
        CloudServer.route("app/system/invitation", r -> Map.of("open", invitationOpen));
    }

    private StartApiHandlers() {
    }
}
