/*
 * Stand-in cloud endpoints of cloud storage recordings: the index of a device's recordings of one
 * day and the files of one recording, one per camera channel (sent base64 in the JSON answer).
 * No file of the app names these paths, so they are plain ones: app/cloud/record/index and
 * app/cloud/record/download. The recordings live in memory here, added with addRecording.
 */
package stub.cloud;

import stub.cloud.CloudServer.CloudError;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudstoreApiHandlers {
    private static final class Recording {
        final long startTime;
        final long endTime;
        final String ossId;
        final List<byte[]> channels;

        Recording(long startTime, long endTime, String ossId, List<byte[]> channels) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.ossId = ossId;
            this.channels = channels;
        }
    }

    private static final Map<String, List<Recording>> RECORDINGS = new LinkedHashMap<>();

    /** Stores a recording of a device, with the file of each camera channel in order. */
    public static void addRecording(String uuid, long startTime, long endTime, String ossId, List<byte[]> channels) {
        synchronized (CloudServer.state) {
            RECORDINGS.computeIfAbsent(uuid, k -> new ArrayList<>()).add(new Recording(startTime, endTime, ossId, channels));
        }
    }

    private static List<Recording> of(String uuid) {
        List<Recording> list = uuid == null ? null : RECORDINGS.get(uuid);
        return list == null ? new ArrayList<>() : list;
    }

    /** The device's recordings that overlap the time range (ms), for its day's record list: times on the device's clock, in its time zone. */
    static List<Map<String, Object>> records(String uuid, long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone(CloudServer.state.devices.get(uuid).timezone));
        List<Map<String, Object>> records = new ArrayList<>();
        for (Recording rec : of(uuid)) {
            if (rec.startTime <= end && rec.endTime >= start) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("start_time", format.format(new Date(rec.startTime)));
                item.put("end_time", format.format(new Date(rec.endTime)));
                item.put("ossid", rec.ossId);
                records.add(item);
            }
        }
        return records;
    }

    static {
        CloudServer.route("devices/", r -> {
            String[] parts = r.path.split("/+", 3);
            long from;
            try {
                from = new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss").parse(parts[2].replace(".data", "")).getTime();
            } catch (java.text.ParseException | ArrayIndexOutOfBoundsException e) {
                throw new CloudError(404, "no such file");
            }
            java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
            for (Recording rec : of(parts[1])) {
                ByteBuffer in = ByteBuffer.wrap(rec.channels.get(0)).order(ByteOrder.LITTLE_ENDIAN);
                while (in.remaining() >= 20) {
                    int at = in.position();
                    long time = in.getLong(at + 8);
                    int size = 20 + in.getInt(at + 16);
                    if (time >= from && time < from + 5000) {
                        file.write(rec.channels.get(0), at, size);
                    }
                    in.position(at + size);
                }
            }
            if (file.size() == 0) {
                throw new CloudError(404, "no such file");
            }
            return file.toByteArray();
        });
        // The recordings that start on the day (yyyy-MM-dd, this machine's time zone); an empty list when none.
        CloudServer.route("app/cloud/record/index", r -> {
            String day = r.string("day");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            List<Map<String, Object>> index = new ArrayList<>();
            for (Recording rec : of(r.string("uuid"))) {
                if (format.format(new Date(rec.startTime)).equals(day)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("startTime", rec.startTime);
                    item.put("endTime", rec.endTime);
                    item.put("ossId", rec.ossId);
                    index.add(item);
                }
            }
            return index;
        });
        // The files of the recording with the oss id that overlaps the time range asked for.
        CloudServer.route("app/cloud/record/download", r -> {
            long start = r.number("start_time");
            long end = r.number("end_time");
            String ossId = r.string("oss_id");
            for (Recording rec : of(r.string("uuid"))) {
                if ((ossId == null || ossId.equals(rec.ossId)) && rec.startTime <= end && rec.endTime >= start) {
                    List<Map<String, Object>> files = new ArrayList<>();
                    for (int i = 0; i < rec.channels.size(); i++) {
                        Map<String, Object> file = new LinkedHashMap<>();
                        file.put("channel", i);
                        file.put("content", Base64.getEncoder().encodeToString(rec.channels.get(i)));
                        files.add(file);
                    }
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("files", files);
                    return answer;
                }
            }
            throw new CloudError(404, "recording not found");
        });
    }

    private CloudstoreApiHandlers() {
    }
}
