package p2p.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in camera device (not real firmware): it answers the IO-control packets that the app's
 * camera classes send, from its own state (settings by command, features, PTZ position, battery,
 * signal, SD card and its recordings, a feeder's water), and while live view or audio is on it sends MJPEG video frames and G.711
 * audio frames. Packets on {@link P2PTransport#CHANNEL_IOCTRL} are an 8-byte header (type, size,
 * little-endian ints) and the payload; frames carry a 16-byte header (codec short, flags byte,
 * channel byte, sequence int, timestamp ms long) and the data. Handed a Wi-Fi with a bind token
 * (32774, or joinWifi for a QR code or Bluetooth LE), it joins it and reports the token to the
 * cloud (device/report at the "cloud.host" setting) as its uuid, the part of its access point's
 * name "<prefix>_<uuid>" after the '_'; a network of NETWORKS it joins only with that network's
 * password. It lists NETWORKS (832) and names the one it is on (836). Set to answer searches, it
 * answers the app's LAN search datagram with its description.
 */
public final class StandInCamera {
    public static final int CODEC_MJPEG = 0x4F;
    public static final int CODEC_G711A = 0x8A;
    private static final Map<String, StandInCamera> DEVICES = new HashMap<>();
    private static final java.util.concurrent.ExecutorService ANSWERS = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stand-in-camera-answers");
        thread.setDaemon(true);
        return thread;
    });
    /** Gets whose set is not the type two below them: the get's type, its set's type. */
    private static final Map<Integer, Integer> SET_OF_GET = Map.of(0x9050, 0x9052, 798, 808, 32822, 32824, 844, 830);
    /** The Wi-Fi networks around the devices, by name, with their passwords. */
    public static final Map<String, String> NETWORKS = new HashMap<>(Map.of("HomeWiFi", "secret"));

    public final String uid;
    public volatile boolean online = true;
    public volatile String password;
    /** The Wi-Fi network the device is on. */
    public volatile String network = "HomeWiFi";
    public int battery = 80;
    public int signalLevel = 4;
    /** The SD card's size and its free space, in MB. */
    public int sdTotal = 30000;
    public int sdFree = 12000;
    public int pan;
    public int tilt;
    /** The PTZ control it carries out, as a long press sends it: 0 once stopped. */
    public int ptz;
    /** A water feeder's water: its quality (TDS, ppm) and temperature. */
    public int waterQuality = 150;
    public float waterTemperature = 24.5f;
    /** Set commands that it refuses, by type, with the result its set answer carries: it keeps what it had. */
    public final Map<Integer, Integer> refused = new HashMap<>();
    /** Last payload of every command received, by command type. */
    public final Map<Integer, byte[]> settings = new HashMap<>(Map.of(0x9100, new byte[12], // work plan: none yet
            0x913C, ints(1, 0), // its water level, which its get 0x913E answers: 1 enough, 0 low
            0x4FE, ints(6, 5))); // a feeder's config, which its get 0x500 answers: at most 6 portions a feeding, 5 timed feedings
    /** SD-card recordings, each of a motion: start (seconds since epoch) and duration (seconds). */
    public final List<long[]> recordings = new ArrayList<>();
    /** Preset points as the app sends them: 60 bytes each, the int num first. */
    public final List<byte[]> presetPoints = new ArrayList<>();
    /** What the device reports it can do (its answer 32805 to 32804), by the app's feature names. */
    public final Map<String, Object> features = new HashMap<>(Map.of("supportPTZ", true, "supportSpeaker", true, "supportMicrophone", true,
            "codecType", "h264"));
    /** Its SIM cards' ICCIDs by slot (1 external, 2 internal), as the app's SIM switch (0x9052) names them. */
    public final Map<Integer, String> simCards = new HashMap<>();
    public int speakerBytes;
    /** Whether a recording of the card plays (0x031A start), not paused or stopped since. */
    public volatile boolean playingRecording;
    /** Whether the app holds the device's speaker for talk (0x0350 start, 0x0351 stop). */
    public volatile boolean speaking;
    /** Whether the camera is closed (0x0414 with 0; with 1 it opens). */
    public volatile boolean closed;
    /** Bytes of the phone camera's pictures received during a video call. */
    public int callVideoBytes;
    private final List<Session> sessions = new ArrayList<>();

    private StandInCamera(String uid) {
        this.uid = uid;
        long now = System.currentTimeMillis() / 1000;
        recordings.add(new long[]{now - 3600, 60});
        recordings.add(new long[]{now - 1800, 120});
    }

    public static synchronized StandInCamera get(String uid) {
        StandInCamera device = DEVICES.get(uid);
        if (device == null) {
            device = new StandInCamera(uid);
            DEVICES.put(uid, device);
        }
        return device;
    }

    synchronized Session attach(P2PTransport.Receiver receiver) {
        Session session = new Session(receiver);
        sessions.add(session);
        return session;
    }

    /** Reports a call state (1 answered, 2 rejected, 3 hung up, 4 canceled) to every open session. */
    public synchronized void sendCallState(int state) {
        for (Session session : sessions) {
            session.answer(36964, ints(state, 0));
        }
    }

    /** Ends every open session, as when the device goes away. */
    public synchronized void dropSessions() {
        for (Session session : new ArrayList<>(sessions)) {
            session.close();
            session.receiver.onClosed();
        }
    }

    public final class Session {
        final P2PTransport.Receiver receiver;
        /** The live video stream of each channel (lens) the app started. */
        private final Map<Integer, Thread> videos = new java.util.concurrent.ConcurrentHashMap<>();
        private volatile Thread audio;
        private volatile Thread playback;
        private volatile long playbackTime;

        Session(P2PTransport.Receiver receiver) {
            this.receiver = receiver;
        }

        void receive(int channel, byte[] data) {
            if (channel == P2PTransport.CHANNEL_SPEAKER) {
                synchronized (StandInCamera.this) {
                    speakerBytes += Math.max(0, data.length - 16);
                }
                return;
            }
            if (channel == P2PTransport.CHANNEL_VIDEO) {
                synchronized (StandInCamera.this) {
                    callVideoBytes += Math.max(0, data.length - 16);
                }
                return;
            }
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int type = in.getInt();
            int size = in.getInt();
            byte[] payload = new byte[Math.min(size, in.remaining())];
            in.get(payload);
            command(type, payload);
        }

        private void command(int type, byte[] payload) {
            ByteBuffer p = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            switch (type) {
                case 0x01FF: // live video start, int channel: each channel streams beside the others
                    int channel = payload.length >= 4 ? p.getInt(0) : 0;
                    Thread stream = stream(channel, true, false);
                    videos.put(channel, stream);
                    stream.start();
                    return;
                case 0x02FF: // live video stop
                    videos.clear();
                    return;
                case 0x0300: // audio start
                    (audio = stream(0, false, false)).start();
                    return;
                case 0x0301: // audio stop
                    audio = null;
                    return;
                case 0x0414: // camera close (int 0) or open (int 1)
                    closed = payload.length >= 4 && p.getInt(0) == 0;
                    answer(1, ints(type, 0));
                    return;
                case 0x0350: // talk start: the speaker is the app's
                case 0x0351: // talk stop
                    speaking = type == 0x0350;
                    answer(1, ints(type, 0));
                    return;
                case 0x1001: // PTZ: control, speed, point, limit, aux, channel
                    movePtz(payload.length > 0 ? payload[0] : 0);
                    return;
                case 0x0318: // recording list of a day: STimeDay start, STimeDay end
                    sendRecordList(payload);
                    return;
                case 0x031A: // playback control
                    playbackControl(payload.length >= 4 ? p.getInt(0) : -1, payload);
                    return;
                case 0x0452: // preset point list of a lens
                    sendPresetPoints();
                    return;
                case 0x0454: // preset points: byte channel, byte type, short 1 add / 2 delete, int count, points
                    changePresetPoints(p);
                    answer(1, ints(type, 0));
                    return;
                case 0x8024: // feature list: its JSON
                    answer(0x8025, new org.json.JSONObject(features).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                case 0x0426: // battery: int charging, int percent
                    answer(0x0427, ints(0, battery));
                    return;
                case 0x0428: // signal level: int level, int percent
                    answer(0x0429, ints(signalLevel, signalLevel * 25));
                    return;
                case 816: // device info: the SD card's total and free space at 40 and 44
                    answer(817, ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).putInt(40, sdTotal).putInt(44, sdFree).array());
                    return;
                case 0x914E: // water message: level alarm state and switch, quality, its state, switch and threshold, temperature
                    answer(0x914F, ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(stored(0x9138))
                            .putInt(waterQuality).putInt(0).putInt(stored(0x9140)).putInt(stored(0x9144)).putFloat(waterTemperature).array());
                    return;
                case 0x915A: // SD card: total, free
                    answer(0x915B, ints(sdTotal, sdFree));
                    return;
                case 896: // SD card format: the recordings are gone and the whole card is free
                    synchronized (StandInCamera.this) {
                        recordings.clear();
                        sdFree = sdTotal;
                    }
                    answer(1, ints(type, 0));
                    answer(897, new byte[8]);
                    return;
                case 832: // Wi-Fi list: int count, then ssid (32 bytes), mode, enctype, signal, status (1: the one it is on)
                    ByteBuffer list = ByteBuffer.allocate(4 + NETWORKS.size() * 36).order(ByteOrder.LITTLE_ENDIAN).putInt(NETWORKS.size());
                    for (String ssid : NETWORKS.keySet()) {
                        list.put(java.util.Arrays.copyOf(ssid.getBytes(StandardCharsets.UTF_8), 32))
                                .put((byte) 0).put((byte) 4).put((byte) 80).put((byte) (ssid.equals(network) ? 1 : 0));
                    }
                    answer(833, list.array());
                    return;
                case 836: // the Wi-Fi it is on: its ssid
                    answer(837, java.util.Arrays.copyOf(network.getBytes(StandardCharsets.UTF_8), 32));
                    return;
                case 1052: // alarm-tone capability: int formats, int codecs, then each in 20 bytes: its tones are WAV files (1) of 16-bit PCM (52); at 28 the tone it plays (the id 1054 sent)
                    answer(1053, ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(1).putInt(1).putInt(52)
                            .putInt(28, stored(1054)).array());
                    return;
                case 0x915E: // signal level: int active network (0 Wi-Fi), int percent
                    answer(0x915F, ints(0, signalLevel * 25));
                    return;
                case 0x8032: // microphone: the flag its set 0x8034 stored, as one byte at offset 4
                    answer(0x8033, ByteBuffer.allocate(8).put(4, (byte) stored(0x8034)).array());
                    return;
                case 0x9162: // battery: int mode (0 battery), int percent, int 1 when low
                    answer(0x9163, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                            .putInt(0).putInt(battery).putInt(battery < 20 ? 1 : 0).array());
                    return;
                default:
                    break;
            }
            // Set request N, its answer N + 1, get request N + 2, its answer N + 3: a get is
            // answered with what the matching set stored, a set with its result (int 0). A get asks
            // with no more than its set carries, so a request longer than what N - 2 stored is a set
            // after another command's get (mic level 1082 after the speaker volume's get 1080).
            Integer refusal = refused.get(type);
            if (refusal != null) {
                answer(1, ints(type, refusal));
                return;
            }
            byte[] stored;
            synchronized (StandInCamera.this) {
                stored = settings.get(SET_OF_GET.getOrDefault(type, type - 2));
                settings.put(type, payload);
            }
            answer(1, ints(type, 0));
            answer(type + 1, stored != null && stored.length >= payload.length ? stored : new byte[64]);
            if (type == 32774 && payload.length >= 196) { // Wi-Fi ssid, password, int user id, bind token
                joinWifi(text(payload, 0), text(payload, 64), text(payload, 132));
            }
            if (type == 0x9052 && payload.length >= 36 && simCards.containsKey(p.getInt(0))) { // int slot, ICCID
                useSimCard(p.getInt(0), payload);
            }
        }

        private void changePresetPoints(ByteBuffer p) {
            if (p.remaining() < 8) {
                return;
            }
            int operation = p.getShort(2);
            int count = p.getInt(4);
            p.position(8);
            synchronized (StandInCamera.this) {
                for (int i = 0; i < count && p.remaining() >= 60; i++) {
                    byte[] point = new byte[60];
                    p.get(point);
                    int num = ByteBuffer.wrap(point).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
                    presetPoints.removeIf(q -> ByteBuffer.wrap(q).order(ByteOrder.LITTLE_ENDIAN).getInt(0) == num);
                    if (operation == 1) {
                        presetPoints.add(point);
                    }
                }
            }
        }

        private void sendPresetPoints() {
            // byte enable 0, byte most points, short type 2 (a list), int count, the points
            ByteBuffer out;
            synchronized (StandInCamera.this) {
                out = ByteBuffer.allocate(8 + presetPoints.size() * 60).order(ByteOrder.LITTLE_ENDIAN);
                out.put((byte) 0).put((byte) 8).putShort((short) 2).putInt(presetPoints.size());
                for (byte[] point : presetPoints) {
                    out.put(point);
                }
            }
            answer(0x0453, out.array());
        }

        private void movePtz(int control) {
            synchronized (StandInCamera.this) {
                ptz = control;
                if (control == 1) {
                    tilt++;
                } else if (control == 2) {
                    tilt--;
                } else if (control == 3) {
                    pan--;
                } else if (control == 6) { // right, as the app's PTZ views send it
                    pan++;
                }
            }
        }

        private void sendRecordList(byte[] payload) {
            // the request starts with the STimeDay of the day asked for
            int year = payload.length >= 8 ? ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getShort(0) : 0;
            List<long[]> list = new ArrayList<>();
            synchronized (StandInCamera.this) {
                for (long[] r : recordings) {
                    byte[] t = timeDay(r[0]);
                    if (payload.length >= 8 && t[0] == payload[0] && t[1] == payload[1] && t[2] == payload[2]
                            && t[3] == payload[3] && year != 0) {
                        list.add(r);
                    }
                }
            }
            // int channel, int total, byte index, byte end flag, byte count, byte event flag (1: the records carry their
            // events), then 20-byte records: STimeDay start, int duration, byte event (1 motion: the camera records what
            // moves), 3 bytes padding, int event time (seconds)
            ByteBuffer out = ByteBuffer.allocate(12 + list.size() * 20).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(0).putInt(list.size()).put((byte) 0).put((byte) 1).put((byte) list.size()).put((byte) 1);
            for (long[] r : list) {
                out.put(timeDay(r[0])).putInt((int) r[1]).put((byte) 1).put(new byte[3]).putInt((int) r[0]);
            }
            answer(0x8001, out.array());
        }

        /** int command (0x10 start, 0 pause, 1 stop, 4 speed), int channel or speed, long time ms. */
        private void playbackControl(int command, byte[] payload) {
            ByteBuffer p = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            if (command == 0x10 && payload.length >= 16) {
                playbackTime = p.getLong(8);
                (playback = stream(0, true, true)).start();
                playingRecording = true;
            } else if (command == 0 || command == 1) {
                playback = null;
                playingRecording = false;
            }
        }

        /** The stream's thread, to be started once it is stored: it runs while it is the one stored. */
        private Thread stream(int channel, boolean isVideo, boolean recorded) {
            Thread thread = new Thread(() -> {
                byte[] frame = isVideo ? jpeg() : new byte[320];
                int sequence = 0;
                long start = System.currentTimeMillis();
                while (isRunning(Thread.currentThread())) {
                    // a recording plays from the time asked for; live frames carry the time now
                    long time = recorded ? playbackTime + System.currentTimeMillis() - start : System.currentTimeMillis();
                    ByteBuffer out = ByteBuffer.allocate(16 + frame.length).order(ByteOrder.LITTLE_ENDIAN);
                    out.putShort((short) (isVideo ? CODEC_MJPEG : CODEC_G711A)).put((byte) 1)
                            .put((byte) channel).putInt(sequence++).putLong(time).put(frame);
                    receiver.onReceive(isVideo ? P2PTransport.CHANNEL_VIDEO : P2PTransport.CHANNEL_AUDIO, out.array());
                    try {
                        Thread.sleep(isVideo ? 66 : 40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "stand-in-camera-" + uid);
            thread.setDaemon(true);
            return thread;
        }

        private boolean isRunning(Thread thread) {
            return videos.containsValue(thread) || thread == audio || thread == playback;
        }

        /**
         * Sends an answer from the device's own thread, in order, after the request returns, as over the network;
         * one whose session has closed by then is lost with it.
         */
        private void answer(int type, byte[] payload) {
            ByteBuffer out = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(type).putInt(payload.length).put(payload);
            ANSWERS.execute(() -> {
                synchronized (StandInCamera.this) {
                    if (!sessions.contains(this)) {
                        return;
                    }
                }
                receiver.onReceive(P2PTransport.CHANNEL_IOCTRL, out.array());
            });
        }

        void close() {
            videos.clear();
            audio = null;
            playback = null;
            synchronized (StandInCamera.this) {
                sessions.remove(this);
            }
        }
    }

    /** The first int the app last set with a command, 0 if it never did. */
    private synchronized int stored(int setType) {
        byte[] set = settings.get(setType);
        return set == null || set.length < 4 ? 0 : ByteBuffer.wrap(set).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
    }

    private static String text(byte[] payload, int offset) {
        return new String(payload, offset, 64, StandardCharsets.UTF_8).replace("\0", "").trim();
    }

    /**
     * Handed a Wi-Fi and a bind token (by its access point, a QR code it reads or Bluetooth LE):
     * a network the device can see takes only its own password, else the device stays off it.
     */
    public void joinWifi(String network, String password, String bindToken) {
        if (!NETWORKS.containsKey(network) || NETWORKS.get(network).equals(password)) {
            this.network = network;
            report(bindToken);
        }
    }

    /**
     * Answers the app's search datagram ("TG_SEARCH" over UDP) as a device not yet bound does, with
     * its description {"sn": its uuid, "p2pid": its uid, "state": 0}, on a free port of 127.0.0.1
     * that the settings "device.search.host" and "device.search.port" then name; closed, it stops.
     */
    public Closeable answerSearch() throws IOException {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("device.search.host", "127.0.0.1");
        System.setProperty("device.search.port", String.valueOf(socket.getLocalPort()));
        byte[] answer = ("{\"sn\":\"" + uid.substring(uid.indexOf('_') + 1) + "\",\"p2pid\":\"" + uid + "\",\"state\":0}")
                .getBytes(StandardCharsets.UTF_8);
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    DatagramPacket search = new DatagramPacket(new byte[64], 64);
                    socket.receive(search);
                    if ("TG_SEARCH".equals(new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8))) {
                        socket.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                    }
                } catch (IOException ignored) {
                    // closed: the device stops answering
                }
            }
        }, "stand-in-camera-search-" + uid);
        thread.setDaemon(true);
        thread.start();
        return () -> {
            socket.close();
            System.clearProperty("device.search.host");
            System.clearProperty("device.search.port");
        };
    }

    /** Posts device/report with the bind token, as the device does once it is on the Wi-Fi. */
    private void report(String bindToken) {
        if (!bindToken.isEmpty()) {
            post("device/report", "{\"uuid\":\"" + uid.substring(uid.indexOf('_') + 1) + "\",\"bind_token\":\"" + bindToken + "\"}");
        }
    }

    /**
     * Goes on the card in the slot, as its SIM setting (the set's payload, which its get answers) then says with the
     * card's ICCID, and reports the card to its thing model on the cloud (DualSimNum, DualSimiccid).
     */
    private void useSimCard(int slot, byte[] setting) {
        String iccid = simCards.get(slot);
        synchronized (this) {
            ByteBuffer.wrap(setting).position(4).put(java.util.Arrays.copyOf(iccid.getBytes(StandardCharsets.UTF_8), 32));
        }
        post("app/device/thing-model/set", "{\"uuid\":\"" + uid.substring(uid.indexOf('_') + 1)
                + "\",\"properties\":{\"DualSimNum\":" + slot + ",\"DualSimiccid\":\"" + iccid + "\"}}");
    }

    /** Posts the JSON body to the cloud (the "cloud.host" setting) at the path, from a thread of its own. */
    private void post(String path, String body) {
        String host = System.getProperty("cloud.host");
        if (host == null) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(host + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                connection.getInputStream().readAllBytes();
                connection.disconnect();
            } catch (IOException ignored) {
                // the cloud is not reachable: the app's queries of what the device reports find nothing
            }
        }, "stand-in-camera-report-" + uid);
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] ints(int a, int b) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(a).putInt(b).array();
    }

    /** The device's date and time of a moment, on its clock: in the time zone its cloud keeps for it (this machine's if none). */
    private byte[] timeDay(long seconds) {
        stub.cloud.CloudState.Device cloud = stub.cloud.CloudServer.state.devices.get(uid);
        java.util.Calendar c = java.util.Calendar.getInstance(cloud == null ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(cloud.timezone));
        c.setTimeInMillis(seconds * 1000);
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) c.get(java.util.Calendar.YEAR)).put((byte) (c.get(java.util.Calendar.MONTH) + 1))
                .put((byte) c.get(java.util.Calendar.DAY_OF_MONTH)).put((byte) c.get(java.util.Calendar.DAY_OF_WEEK))
                .put((byte) c.get(java.util.Calendar.HOUR_OF_DAY)).put((byte) c.get(java.util.Calendar.MINUTE))
                .put((byte) c.get(java.util.Calendar.SECOND)).array();
    }

    /** One 320x180 picture: a dark scene with a lit square whose place shows the PTZ position. */
    private byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 60, 90));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(250, 200, 60));
        int x = 140 + pan * 10;
        int y = 70 - tilt * 10;
        canvas.drawRect(x, y, x + 40, y + 40, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
