package p2p.standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native P2P transport library that the camera classes run on (not a real P2P
 * stack): a session is opened by device uid and password and carries packets on numbered
 * channels. Every session is joined, in this process, to the {@link StandInCamera} for that uid,
 * which answers the packets and sends audio/video frames back through {@link Receiver}.
 */
public final class P2PTransport {
    public static final int CHANNEL_IOCTRL = 0;
    public static final int CHANNEL_VIDEO = 1;
    public static final int CHANNEL_AUDIO = 2;
    public static final int CHANNEL_SPEAKER = 3;

    public static final int ERROR_OFFLINE = -3;
    public static final int ERROR_PASSWORD = -5;

    public interface Receiver {
        void onReceive(int channel, byte[] data);

        void onClosed();
    }

    private static final Map<Integer, StandInCamera.Session> SESSIONS = new HashMap<>();
    private static int nextHandle = 1;

    private P2PTransport() {
    }

    /** Opens a session to the device; returns a handle, or a negative error. */
    public static synchronized int open(String uid, String password, Receiver receiver) {
        StandInCamera device = StandInCamera.get(uid);
        if (!device.online) {
            return ERROR_OFFLINE;
        }
        if (device.password != null && !device.password.equals(password)) {
            return ERROR_PASSWORD;
        }
        int handle = nextHandle++;
        SESSIONS.put(handle, device.attach(receiver));
        return handle;
    }

    public static void write(int handle, int channel, byte[] data) {
        StandInCamera.Session session;
        synchronized (P2PTransport.class) {
            session = SESSIONS.get(handle);
        }
        if (session != null) {
            session.receive(channel, data);
        }
    }

    public static void close(int handle) {
        StandInCamera.Session session;
        synchronized (P2PTransport.class) {
            session = SESSIONS.remove(handle);
        }
        if (session != null) {
            session.close();
        }
    }
}
