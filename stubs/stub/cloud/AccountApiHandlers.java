/*
 * Stand-in cloud endpoints of the account part: share codes, the alarm message list and its deletion, the
 * verification codes of registration and password reset, passwords, lock bell passwords, device
 * banners, AI search and object-store tokens, advert complaints, the help pages, the push binding, the global notice
 * and the unread-message badge, answering from CloudServer.state (which keeps the codes sent).
 */
package stub.cloud;

import stub.cloud.CloudServer.CloudError;
import stub.cloud.CloudState.Device;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AccountApiHandlers {
    /** How long a verification code may be used. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> usedShareCodes = new HashSet<>();
    /**
     * The help pages: the common questions ("常见问题") and the questions of each problem category
     * ("问题分类"), each a title and its answer, as the help screen reads them.
     */
    public static final Map<String, Object> HELP = new LinkedHashMap<>();
    /** The push id bound to each user, where the cloud sends that user's messages. */
    private static final Map<Long, String> pushIds = new ConcurrentHashMap<>();
    /** Each lock bell's user password, as the app sets it: hashed with the user id and the lock's uuid. */
    static final Map<String, String> lockBellPasswords = new ConcurrentHashMap<>();
    /** The messages the user has seen: those the message list showed when it last cleared the badge. */
    private static final Set<Map<String, Object>> seenMessages = Collections.newSetFromMap(new IdentityHashMap<>());

    private AccountApiHandlers() {
    }

    /** The code last sent to account, for a reader of that account's inbox. */
    public static String codeSentTo(String account) {
        long[] c = CloudServer.state.codes.get(account);
        return c == null ? null : String.format("%06d", c[0]);
    }

    private static void checkCode(String account, String code) throws CloudError {
        long[] c = CloudServer.state.codes.get(account == null ? "" : account);
        if (c == null || code == null || !String.format("%06d", c[0]).equals(code)) {
            throw new CloudError(40002, "wrong verification code");
        }
        if (System.currentTimeMillis() - c[1] > CODE_LIFETIME_MS) {
            throw new CloudError(40003, "verification code expired");
        }
    }

    /** The hash the app sets a lock bell's password as: HMAC-SHA1 keyed with the user id and the lock's uuid, in Base64. */
    private static String lockBellHash(String password, String uuid) throws CloudError {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((CloudServer.state.userId + uuid).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new CloudError(500, e.getMessage());
        }
    }

    private static Device device(String uuid) throws CloudError {
        Device d = uuid == null ? null : CloudServer.state.devices.get(uuid);
        if (d == null) {
            throw new CloudError(404, "device not found");
        }
        return d;
    }

    /**
     * The ad placements that the app's code names, by the type it loads them as, with the interval
     * (ms) its own ad configuration gives that type: each line is type, interval, then the ids.
     */
    private static final String[][] AD_PLACEMENTS = {
            {"splash", "6000", "YOUR_SPLASH_AD_PLACEMENT_ID", "YOUR_HOT_SPLASH_PLACEMENT_ID", "YOUR_PLACEMENT_ID", "b65d4c4c46b807",
                    "b65d4c4d63f145"},
            {"native", "86400000", "YOUR_ME_NATIVE_PLACEMENT_ID", "YOUR_DEVICE_LIST_NATIVE_PLACEMENT_ID", "b67417670a1f9e",
                    "b67a5d56474fcb", "b67a5d54b24f78", "b674176eb57fd7", "YOUR_NATIVE_AD_PLACEMENT_ID"},
            {"interstitial", "86400000", "b67a5d58579532"},
            {"banner", "86400000", "YOUR_BANNER_PLACEMENT_ID", "b666124cdc0af0", "b66c6b3c371164", "b65f10c7c6a7aa"}};

    private static Map<String, String> question(String title, String answer) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("title", title);
        q.put("question", answer);
        return q;
    }

    static {
        HELP.put("常见问题", List.of(question("The camera is offline", "Check that it has power and that its Wi-Fi reaches it.")));
        HELP.put("问题分类", Map.of("Account", List.of(question("I forgot my password", "Tap \"Forgot password\" on the login screen."))));
        CloudServer.route("app/user/feedback/list", r -> HELP);
        CloudServer.route("app/device/share/verify-code", r -> {
            String code = r.string("code");
            if (code == null || !code.startsWith("SC://") || usedShareCodes.contains(code)) {
                throw new CloudError(40010, "share code invalid or already used");
            }
            Device d = device(code.substring(5).split(":")[0]);
            usedShareCodes.add(code);
            d.is_share = 1;
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", true);
            return status;
        });
        // The messages of the device (uuid) or devices (device_id, a comma list of ids) in the time
        // range, of the kinds in message_type when it is given, each with its device's name (nickname).
        CloudServer.route("app/message/list", r -> {
            List<Device> devices = new ArrayList<>();
            if (r.string("uuid") != null) {
                devices.add(device(r.string("uuid")));
            } else {
                for (String id : String.valueOf(r.string("device_id")).split(",")) {
                    Device d = id.matches("\\d+") ? CloudServer.state.byId(Long.parseLong(id)) : null;
                    if (d == null) {
                        throw new CloudError(40004, "device not found");
                    }
                    devices.add(d);
                }
            }
            long start = r.number("start_timestamp");
            long end = r.number("end_timestamp");
            String kinds = r.string("message_type");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Device d : devices) {
                for (Map<String, Object> m : d.messages) {
                    long ts = m.get("startTs") instanceof Number ? ((Number) m.get("startTs")).longValue() : -1;
                    boolean kind = kinds == null || kinds.contains("\"" + m.get("tag") + "\"");
                    if (kind && ts >= 0 && (start == 0 || ts >= start) && (end == 0 || ts <= end)) {
                        Map<String, Object> item = new LinkedHashMap<>(m);
                        item.put("nickname", d.name);
                        items.add(item);
                    }
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", items);
            page.put("total_items", items.size());
            page.put("total_pages", 1);
            page.put("current", 1);
            return page;
        });
        // The kinds of event the devices (a comma list of uuids) have messages of, kept 7 days.
        CloudServer.route("app/message/filter", r -> {
            Set<String> tags = new LinkedHashSet<>();
            for (String uuid : String.valueOf(r.string("uuid")).split(",")) {
                Device d = CloudServer.state.devices.get(uuid);
                for (Map<String, Object> m : d == null ? new ArrayList<Map<String, Object>>() : d.messages) {
                    tags.add(String.valueOf(m.get("tag")));
                }
            }
            List<Map<String, Object>> filters = new ArrayList<>();
            for (String tag : tags) {
                Map<String, Object> filter = new LinkedHashMap<>();
                filter.put("tag", tag);
                filter.put("tag_name", tag);
                filter.put("tag_type", "normal");
                filter.put("status", 1);
                filter.put("save_days", 7);
                filter.put("lock_days", 0);
                filters.add(filter);
            }
            return filters;
        });
        // Per kind (tag, a comma list) and day (yyyy-MM-dd, start_date to end_date), how many
        // messages the devices (uuid, a comma list) have.
        CloudServer.route("app/message/event-count", r -> {
            List<String> kinds = List.of(String.valueOf(r.string("tag")).split(","));
            String from = String.valueOf(r.string("start_date"));
            String to = String.valueOf(r.string("end_date"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
            for (String uuid : String.valueOf(r.string("uuid")).split(",")) {
                Device d = CloudServer.state.devices.get(uuid);
                for (Map<String, Object> m : d == null ? new ArrayList<Map<String, Object>>() : d.messages) {
                    String tag = String.valueOf(m.get("tag"));
                    String day = m.get("startTs") instanceof Number
                            ? format.format(new Date(((Number) m.get("startTs")).longValue() * 1000))
                            : String.valueOf(m.get("start_time")).substring(0, 10);
                    if (kinds.contains(tag) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        counts.computeIfAbsent(tag, k -> new LinkedHashMap<>()).merge(day, 1, Integer::sum);
                    }
                }
            }
            return counts;
        });
        // Deletes the messages named in msg_id (a comma list of ids, del_type 1), or all messages of
        // the devices (uuid, a comma list) of the kinds in message_type (all when empty) from start_ts
        // to end_ts (del_type 2).
        CloudServer.route("app/message/delete", r -> {
            List<String> ids = List.of(String.valueOf(r.string("msg_id")).split(","));
            List<String> uuids = List.of(String.valueOf(r.string("uuid")).split(","));
            String kinds = r.string("message_type");
            for (Device d : CloudServer.state.devices.values()) {
                if ("1".equals(r.string("del_type"))) {
                    d.messages.removeIf(m -> ids.contains(String.valueOf(m.get("id"))));
                } else if (uuids.contains(d.uuid)) {
                    d.messages.removeIf(m -> (kinds == null || kinds.isEmpty() || List.of(kinds.split(",")).contains(String.valueOf(m.get("tag"))))
                            && m.get("startTs") instanceof Number && ((Number) m.get("startTs")).longValue() >= r.number("start_ts")
                            && ((Number) m.get("startTs")).longValue() <= r.number("end_ts"));
                }
            }
            return "";
        });
        CloudServer.route("app/user/captcha/send", r -> {
            String account = r.string("account");
            if (account == null || account.isEmpty()) {
                throw new CloudError(40004, "account required");
            }
            CloudServer.state.codes.put(account, new long[]{RANDOM.nextInt(1_000_000), System.currentTimeMillis()});
            return new LinkedHashMap<>();
        });
        CloudServer.route("app/user/captcha/verify", r -> {
            checkCode(r.string("account"), r.string("code"));
            return "";
        });
        CloudServer.route("app/user/password/reset", r -> {
            String account = r.string("account");
            checkCode(account, r.string("code"));
            if (!CloudServer.state.account.equalsIgnoreCase(account)) {
                throw new CloudError(404, "no such account");
            }
            CloudServer.state.password = r.string("password");
            CloudServer.state.codes.remove(account);
            return "";
        });
        CloudServer.route("app/device/banner", r -> {
            // A device without cloud storage is offered it; one whose storage lapsed is told so.
            Device d = device(r.string("uuid"));
            List<Map<String, Object>> banners = new ArrayList<>();
            String storage = d.services.get("CLOUD_SERVICE_STORAGE");
            if (storage == null || !storage.equals("normal")) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("type", "message_detail".equals(r.string("scene")) ? "message_tip" : "service_tip");
                banner.put("msg", storage == null ? "Keep every event in the cloud" : "Cloud storage has expired");
                banner.put("button_text", storage == null ? "Try it" : "Renew");
                banner.put("url", "cloud/storage?uuid=" + d.uuid);
                banners.add(banner);
            }
            return banners;
        });
        CloudServer.route("app/message/ai-search/config", r -> {
            // AI search of the messages is open where a device (the one named, else any) has the AI service.
            String uuid = r.string("uuid");
            boolean show = false;
            for (Device d : CloudServer.state.devices.values()) {
                if ((uuid == null || uuid.isEmpty() || uuid.equals(d.uuid)) && d.services.containsKey("CLOUD_SERVICE_AI_SUMMARY")) {
                    show = true;
                }
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("show", show);
            config.put("url", "message/ai-search" + (uuid == null || uuid.isEmpty() ? "" : "?uuid=" + uuid));
            return config;
        });
        CloudServer.route("app/oss/token", r -> {
            // Short-lived credentials for one device's files in this server's object store.
            Device d = CloudServer.state.byId(r.number("device_id"));
            if (d == null) {
                throw new CloudError(404, "device not found");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("accessKeyId", "STS." + Long.toHexString(RANDOM.nextLong()));
            token.put("accessKeySecret", Long.toHexString(RANDOM.nextLong()));
            token.put("securityToken", Long.toHexString(RANDOM.nextLong()));
            token.put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
            token.put("bucket", "devices");
            token.put("endPoint", System.getProperty("cloud.host"));
            token.put("rootPath", d.uuid + "/");
            return token;
        });
        CloudServer.route("app/user/register", r -> {
            // The one account of this server takes the registered name and password.
            String account = r.string("account");
            checkCode(account, r.string("code"));
            String password = r.string("password");
            if (password == null || password.isEmpty()) {
                throw new CloudError(40005, "password required");
            }
            CloudServer.state.codes.remove(account);
            CloudServer.state.account = account;
            CloudServer.state.password = password;
            Map<String, Object> registered = new LinkedHashMap<>();
            registered.put("token", CloudServer.state.login(account, password));
            return registered;
        });
        CloudServer.route("app/system/global-notice", r -> {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("content", CloudServer.state.urgencyNotice);
            return notice;
        });
        CloudServer.route("app/badge/get-badge-num", r -> {
            int unread = 0;
            for (Device d : CloudServer.state.devices.values()) {
                for (Map<String, Object> message : d.messages) {
                    unread += seenMessages.contains(message) ? 0 : 1;
                }
            }
            Map<String, Object> badge = new LinkedHashMap<>();
            badge.put("appBadgeNum", unread);
            badge.put("unreadMessageNum", unread);
            return badge;
        });
        CloudServer.route("app/badge/clean-badge-num", r -> {
            for (Device d : CloudServer.state.devices.values()) {
                seenMessages.addAll(d.messages);
            }
            return new LinkedHashMap<>();
        });
        CloudServer.route("app/push/bind", r -> {
            String pushId = r.string("push_id");
            if (pushId == null || pushId.isEmpty()) {
                throw new CloudError(400, "push id is empty");
            }
            pushIds.put(CloudServer.state.userId, pushId);
            return new LinkedHashMap<>();
        });
        CloudServer.route("app/user/password/verify", r -> {
            if (!CloudServer.state.password.equals(r.string("password"))) {
                throw new CloudError(40001, "wrong password");
            }
            return new LinkedHashMap<>();
        });
        CloudServer.route("app/user/password/change", r -> {
            if (!CloudServer.state.password.equals(r.string("old_password"))) {
                throw new CloudError(40001, "wrong password");
            }
            CloudServer.state.password = r.string("password");
            return new LinkedHashMap<>();
        });
        CloudServer.route("app/device/lock-bell/password/set", r -> {
            lockBellPasswords.put(device(r.string("uuid")).uuid, r.string("password"));
            return new LinkedHashMap<>();
        });
        CloudServer.route("app/device/lock-bell/token", r -> {
            Device d = device(r.string("uuid"));
            String password = r.string("password");
            if (password == null || !lockBellHash(password, d.uuid).equals(lockBellPasswords.get(d.uuid))) {
                throw new CloudError(40001, "wrong password");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", Long.toHexString(RANDOM.nextLong()));
            token.put("owner_user_id", CloudServer.state.userId);
            return token;
        });
        CloudServer.route("app/ad/feedback", r -> {
            Map<String, String> complaint = new LinkedHashMap<>();
            for (String key : new String[]{"reason", "remark", "content"}) {
                complaint.put(key, r.string(key));
            }
            CloudServer.state.adComplaints.add(complaint);
            return "";
        });
        // The ad platform configuration (TGADConfigEntity): the global switch and one TopOn platform
        // with the placements above, each on while the switch is.
        CloudServer.route("app/ad/config", r -> {
            List<Map<String, Object>> placements = new ArrayList<>();
            for (String[] kind : AD_PLACEMENTS) {
                for (int i = 2; i < kind.length; i++) {
                    Map<String, Object> placement = new LinkedHashMap<>();
                    placement.put("adId", kind[i]);
                    placement.put("adType", kind[0]);
                    placement.put("3rdId", kind[i]);
                    placement.put("switch", CloudServer.state.adSwitch);
                    placement.put("showIntervalMs", Integer.parseInt(kind[1]));
                    placement.put("loadTimeoutMs", 5000);
                    placements.add(placement);
                }
            }
            Map<String, Object> topOn = new LinkedHashMap<>();
            topOn.put("name", "topon");
            topOn.put("appId", "YOUR_TOPON_APP_ID");
            topOn.put("appKey", "YOUR_TOPON_APP_KEY");
            topOn.put("placements", placements);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("globalAdSwitch", CloudServer.state.adSwitch);
            config.put("backupAdSwitch", 0);
            config.put("platforms", List.of(topOn));
            return config;
        });
        CloudServer.route("app/log/token", r -> {
            // Short-lived credentials for this user's log folder in this server's object store.
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("accessKeyId", "STS." + Long.toHexString(RANDOM.nextLong()));
            token.put("accessKeySecret", Long.toHexString(RANDOM.nextLong()));
            token.put("securityToken", Long.toHexString(RANDOM.nextLong()));
            token.put("bucket", "logs");
            token.put("endPoint", System.getProperty("cloud.host"));
            token.put("rootPath", "logs/" + CloudServer.state.userId);
            return token;
        });
    }
}
