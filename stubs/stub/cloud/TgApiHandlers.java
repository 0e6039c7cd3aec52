/*
 * Stand-in cloud endpoints of the app's TGHttp API and of the account and device-list calls,
 * answering from CloudServer.state.
 */
package stub.cloud;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudServer.Request;
import stub.cloud.CloudState.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TgApiHandlers {
    private static CloudState state() {
        return CloudServer.state;
    }

    private static Device device(Request r) throws CloudError {
        Device d = r.string("uuid") != null ? state().devices.get(r.string("uuid")) : state().byId(r.number("device_id"));
        if (d == null) {
            throw new CloudError(404, "device not found");
        }
        return d;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The seconds of the day of a "yyyy-MM-dd HH:mm:ss" time. */
    private static int secondOfDay(Object time) {
        return java.time.LocalTime.parse(String.valueOf(time).substring(11)).toSecondOfDay();
    }

    private static void session(Request r) throws CloudError {
        if (r.token != null && !r.token.isEmpty() && !state().sessions.containsKey(r.token)) {
            throw new CloudError(401, "session expired");
        }
    }

    /** A QR code of the text, as a PNG picture. */
    private static byte[] qrCode(String text) throws CloudError {
        try {
            com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new CloudError(500, String.valueOf(e.getMessage()));
        }
    }

    /** A sound the cloud offers: a WAV file of a second of that pitch, 16-bit PCM at 8 kHz, as a camera plays it. */
    private static byte[] tone(int hertz) {
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 16000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        for (int i = 0; i < 8000; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / 8000)));
        }
        return wav.array();
    }

    /** The app's package of the version offered: a ZIP archive whose manifest names the app and that version. */
    private static byte[] appPackage() throws CloudError {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            java.util.zip.ZipEntry manifest = new java.util.zip.ZipEntry("AndroidManifest.xml");
            manifest.setTime(0); // the same bytes, so the same MD5, each time
            zip.putNextEntry(manifest);
            zip.write(("<manifest package=\"com.norrator.icam365\" android:versionCode=\"" + state().appVersionNo
                    + "\" android:versionName=\"" + state().appVersionCode + "\"/>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new CloudError(500, String.valueOf(e.getMessage()));
        }
        return out.toByteArray();
    }

    static {
        CloudServer.route("app/user/login", r -> {
            String token = state().login(r.string("account"), r.string("password"));
            if (token == null) {
                throw new CloudError(40001, "wrong account or password");
            }
            return map("token", token, "user_id", state().userId, "account", state().account);
        });
        CloudServer.route("app/user/logout", r -> {
            state().sessions.remove(r.token);
            return new Object();
        });
        CloudServer.route("app/user/login/config", r -> map("gy", state().gy));
        CloudServer.route("app/device/list", r -> {
            session(r);
            List<Device> all = new ArrayList<>(state().devices.values());
            int page = (int) Math.max(1, r.number("page"));
            int limit = (int) (r.number("limit") > 0 ? r.number("limit") : 100);
            List<Device> list = new ArrayList<>();
            for (Device d : all) {
                if ((r.string("uuid") == null || d.uuid.equals(r.string("uuid")))
                        && (r.string("name") == null || d.name.contains(r.string("name")))) {
                    d.has_doorlock_pwd = AccountApiHandlers.lockBellPasswords.containsKey(d.uuid);
                    list.add(d);
                }
            }
            int from = Math.min(list.size(), (page - 1) * limit);
            return map("total", list.size(), "devices", list.subList(from, Math.min(list.size(), from + limit)));
        });
        CloudServer.route("app/device/rename", r -> {
            session(r);
            Device d = device(r);
            String name = r.string("name");
            if (name == null || name.trim().isEmpty()) {
                throw new CloudError(400, "name is empty");
            }
            d.name = name;
            return map("id", d.id, "name", d.name);
        });
        CloudServer.route("app/device/delete", r -> {
            session(r);
            state().devices.remove(device(r).uuid);
            return "";
        });
        CloudServer.route("app/device/password", r -> device(r));
        CloudServer.route("app/device/bind", r -> {
            session(r);
            String uuid = r.string("uuid");
            if (uuid == null || state().devices.containsKey(uuid)) {
                throw new CloudError(52000, "device already bound");
            }
            Device d = state().addDevice(uuid, r.string("name") != null ? r.string("name") : uuid, "wifi");
            return map("id", d.id, "is_online", d.is_online);
        });
        CloudServer.route("app/device/service", r -> {
            Map<String, Object> all = new LinkedHashMap<>();
            for (String uuid : String.valueOf(r.string("uuid")).split(",")) {
                Device d = state().devices.get(uuid);
                if (d != null) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    Map<String, Object> bought = new LinkedHashMap<>();
                    List<Object> entrances = new ArrayList<>();
                    d.services.forEach((type, status) -> {
                        String key = type.equals("CLOUD_SERVICE_STORAGE") ? "storage" : type.equals("CLOUD_SERVICE_SIM") ? "sim"
                                : type.equals("CLOUD_SERVICE_CAR") ? "car" : type.equals("CLOUD_SERVICE_AI") ? "ai" : null;
                        if (key != null) {
                            bean.put(key, map("type", type, "status", status, "save_days", 7));
                            bought.put(key, true);
                        }
                        // its entrance on the device's card: its name (no icon), red once expired, and its page
                        entrances.add(map("serviceType", type, "type", type, "status", status, "icon", "",
                                "text", type.substring("CLOUD_SERVICE_".length()).replace('_', ' ').toLowerCase(),
                                "textColor", "expired".equals(status) ? "#D64545" : "#1F7FEC", "backgroundColor", "#EEF4FD",
                                "url", "webview/services?type=" + type + "&uuid=" + d.uuid));
                    });
                    bean.put("bought", bought);
                    bean.put("iconEntranceBeans", entrances);
                    all.put(uuid, bean);
                }
            }
            return all;
        });
        CloudServer.route("app/device/battery", r -> {
            Map<String, Object> all = new LinkedHashMap<>();
            for (Device d : state().devices.values()) {
                all.put(d.uuid, map("id", d.id, "qoe", d.qoe, "charging", d.charging, "low_battery", d.low_battery));
            }
            return all;
        });
        // Where each device asked for (uuid, a comma list) is, as far as the cloud knows: its time zone.
        CloudServer.route("app/device/location", r -> {
            Map<String, Object> all = new LinkedHashMap<>();
            for (String uuid : String.valueOf(r.string("uuid")).split(",")) {
                Device d = state().devices.get(uuid);
                if (d != null) {
                    all.put(uuid, map("id", d.id, "uuid", d.uuid, "timezone", d.timezone));
                }
            }
            return all;
        });
        CloudServer.route("app/device/timezone/list", r -> {
            Device d = r.string("device_id") != null || r.string("uuid") != null ? device(r) : null;
            List<Object> zones = new ArrayList<>();
            for (String z : state().timeZones) {
                int offset = java.util.TimeZone.getTimeZone(z).getRawOffset() / 60000;
                String time = String.format(java.util.Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
                zones.add(map("time", time, "zone", z, "selected", d != null && z.equals(d.timezone) ? 1 : 0));
            }
            return zones;
        });
        CloudServer.route("app/device/timezone/set", r -> {
            String zone = r.string("zone");
            if (!state().timeZones.contains(zone)) {
                throw new CloudError(400, "unknown time zone");
            }
            device(r).timezone = zone;
            return "";
        });
        CloudServer.route("app/user/timezone", r -> {
            state().userTimeZone = r.string("zone");
            return "";
        });
        CloudServer.route("app/device/firmware/available", r -> {
            Device d = device(r);
            return d.available_version == null ? null : map("version_no", d.available_version, "version_code", d.available_version,
                    "content", d.available_notes);
        });
        CloudServer.route("app/device/firmware/upgrade", r -> {
            Device d = device(r);
            if (d.available_version == null) {
                throw new CloudError(400, "no newer version");
            }
            d.current_version = d.available_version;
            d.available_version = null;
            return "";
        });
        CloudServer.route("app/device/share/list", r -> device(r).shares);
        CloudServer.route("app/device/share/cancel", r -> {
            Device d = device(r);
            List<Object> done = new ArrayList<>();
            d.shares.removeIf(s -> {
                boolean hit = String.valueOf(s.get("phone")).equals(r.string("account")) || String.valueOf(s.get("email")).equals(r.string("account"));
                if (hit) {
                    done.add(map("id", s.get("id"), "account", r.string("account"), "success", true));
                }
                return hit;
            });
            return done;
        });
        // The camera now uses the card it switched to: the cloud's card of the device is that one.
        CloudServer.route("app/device/sim/switch", r -> {
            device(r).iccid = r.string("new_iccid");
            return "";
        });
        CloudServer.route("app/device/sound/list", r -> List.of(
                map("id", "1", "name", "doorbell", "description", "Door bell", "urls", List.of(System.getProperty("cloud.host") + "sounds/doorbell.wav")),
                map("id", "2", "name", "siren", "description", "Siren", "urls", List.of(System.getProperty("cloud.host") + "sounds/siren.wav"))));
        CloudServer.route("sounds/", r -> tone(r.path.endsWith("siren.wav") ? 880 : 440));
        CloudServer.route("app/device/sim/operator", r -> {
            Device d = device(r);
            return map("id", d.id, "iccid", d.iccid, "sp_name", d.iccid == null ? null : "Stand-in Mobile");
        });
        // A card's carrier is the issuer its ICCID names after 89 (telecom) and 86 (China): the two digits that follow.
        // Its code is its name in lower case, with '_' for the space (china_mobile, china_unicom, china_telecom).
        Map<String, String> carriers = Map.of("00", "China Mobile", "02", "China Mobile", "04", "China Mobile", "07", "China Mobile",
                "08", "China Mobile", "01", "China Unicom", "06", "China Unicom", "09", "China Unicom", "03", "China Telecom", "11", "China Telecom");
        CloudServer.route("app/device/sim/card", r -> {
            String iccid = String.valueOf(r.string("iccid"));
            String carrier = iccid.startsWith("8986") && iccid.length() >= 6 ? carriers.get(iccid.substring(4, 6)) : null;
            if (carrier == null) {
                throw new CloudError(404, "no such card");
            }
            return map("iccid", iccid, "carrier", carrier, "carrier_identifier", carrier.toLowerCase().replace(' ', '_'), "status", 1);
        });
        CloudServer.route("app/device/bird/stat", r -> {
            // each kind of bird the feeder's bird messages of the last "days" days name first
            // (subclass "name_likeness,..."), with how often it was seen
            Device d = device(r);
            long since = System.currentTimeMillis() - r.number("days") * 86_400_000L;
            Map<String, Integer> seen = new LinkedHashMap<>();
            for (Map<String, Object> m : d.messages) {
                try {
                    if ("bird".equals(m.get("tag")) && m.get("subclass") != null
                            && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(m.get("start_time"))).getTime() >= since) {
                        seen.merge(String.valueOf(m.get("subclass")).split("_")[0], 1, Integer::sum);
                    }
                } catch (java.text.ParseException ignored) {
                    // a message without a start time is on no day
                }
            }
            List<Object> result = new ArrayList<>();
            seen.forEach((name, count) -> result.add(map("name", name, "progress", String.valueOf(count))));
            return map("result", result, "bought", map("ai", d.services.containsKey("CLOUD_SERVICE_AI")));
        });
        CloudServer.route("app/device/record/events", r -> {
            // the day's cloud recordings and the events among them, each event with its start and end in seconds of the day
            // and its kind's name; an event's times are the device's, in its time zone
            Device d = device(r);
            long start = r.number("start_timestamp") * 1000;
            long end = r.number("end_timestamp") * 1000 + 999;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(java.util.TimeZone.getTimeZone(d.timezone));
            List<Object> events = new ArrayList<>();
            for (Map<String, Object> m : d.messages) {
                try {
                    long time = format.parse(String.valueOf(m.get("start_time"))).getTime();
                    if (time >= start && time <= end) {
                        Map<String, Object> event = new LinkedHashMap<>(m);
                        event.put("startTimeSec", secondOfDay(m.get("start_time")));
                        event.put("endTimeSec", secondOfDay(m.getOrDefault("end_time", m.get("start_time"))));
                        event.putIfAbsent("tag_name", m.get("tag"));
                        events.add(event);
                    }
                } catch (java.text.ParseException ignored) {
                    // a message without a start time is on no day
                }
            }
            return map("normal", CloudstoreApiHandlers.records(d.uuid, start, end), "event", events);
        });
        CloudServer.route("app/message/video-event", r -> {
            for (Map<String, Object> m : device(r).messages) {
                if (String.valueOf(m.get("id")).equals(r.string("id"))) {
                    return m;
                }
            }
            throw new CloudError(404, "no such event");
        });
        CloudServer.route("app/message/feedback", r -> {
            device(r).feedback.add(r.string("content"));
            return new Object();
        });
        CloudServer.route("app/message/report-correct", r -> new Object());
        CloudServer.route("app/message/ai-feedback/should", r -> new Object());
        // A rating of an AI result (request_id): kept with the device; a rated result is not asked again.
        CloudServer.route("app/message/ai-feedback", r -> {
            device(r).aiFeedback.put(r.string("request_id"), Boolean.parseBoolean(r.string("accurate")));
            return map("should", false);
        });
        // The encyclopedia page of each bird named (birds), on the static host.
        CloudServer.route("app/message/wiki", r -> {
            Map<String, Object> pages = new LinkedHashMap<>();
            for (com.google.gson.JsonElement bird : r.params.has("birds") ? r.params.getAsJsonArray("birds") : new com.google.gson.JsonArray()) {
                pages.put(bird.getAsString(), System.getProperty("cloud.host") + "wiki/"
                        + java.net.URLEncoder.encode(bird.getAsString(), java.nio.charset.StandardCharsets.UTF_8));
            }
            return pages;
        });
        CloudServer.route("app/popup/get", r -> map("show", false));
        CloudServer.route("app/popup/click", r -> map("show", false));
        CloudServer.route("app/entrance/get", r -> List.of());
        // How to get the device's alerts in WeChat: a title and text naming it, and its follow code.
        CloudServer.route("app/device/wechat", r -> {
            Device d = device(r);
            return map("title", "Follow " + d.name + " in WeChat", "content", "Scan the code with WeChat to get the alerts of "
                    + d.name + " there.", "img_url", System.getProperty("cloud.host") + "qr/wechat/" + d.uuid);
        });
        // The latest support ticket of each device asked for (uuid, a comma list) that has one: the
        // user's last feedback on its messages; the stand-in answers none of them, so none is unread.
        CloudServer.route("app/device/work-order", r -> {
            Map<String, Object> orders = new LinkedHashMap<>();
            for (String uuid : String.valueOf(r.string("uuid")).split(",")) {
                Device d = state().devices.get(uuid);
                if (d != null && !d.feedback.isEmpty()) {
                    orders.put(uuid, map("id", d.feedback.size(), "url", "service/work-order?uuid=" + uuid + "&id=" + d.feedback.size(),
                            "count", 0, "enabled", true));
                }
            }
            return orders;
        });
        // The online customer service page of a device (uuid), bound here or not (as after a failed add).
        CloudServer.route("app/device/online-service", r -> {
            Device d = state().devices.get(r.string("uuid"));
            return map("url", "service/online?uuid=" + r.string("uuid"), "uuid", r.string("uuid"), "deviceId", d == null ? 0 : d.id);
        });
        // The picture to send the device's owner to ask for a share: a QR code of the device (uuid).
        CloudServer.route("app/device/share/image", r -> System.getProperty("cloud.host") + "qr/share/" + r.string("uuid"));
        // A QR code of the rest of the path, the pictures above.
        CloudServer.route("qr/", r -> qrCode(r.path.substring(3)));
        CloudServer.route("app/user/third-party-push", r -> map());
        CloudServer.route("app/user/auth/close", r -> new Object());
        CloudServer.route("app/user/market", r -> "");
        // The version offered, with the link to its package, which this server hands out, and the package's MD5.
        CloudServer.route("app/version", r -> map("version_code", state().appVersionCode, "version_no", state().appVersionNo,
                "forced_upgrade", state().appForcedUpgrade, "alert_msg", "", "download_link",
                System.getProperty("cloud.host") + "packages/icam365-" + state().appVersionCode + ".apk",
                "MD5", okio.ByteString.of(appPackage()).md5().hex()));
        CloudServer.route("packages/", r -> appPackage());
        CloudServer.route("app/emergency-alert", r -> map("urgency_notice", state().urgencyNotice));
        CloudServer.route("app/ad/get", r -> {
            Device d = device(r);
            return d.adText == null ? map("closed", true) : map("closed", false, "text", d.adText, "url", d.adUrl);
        });
        CloudServer.route("app/ad/close", r -> {
            device(r).adText = null;
            return "";
        });
    }
}
