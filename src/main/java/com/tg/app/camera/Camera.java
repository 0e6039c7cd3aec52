package com.tg.app.camera;

import androidx.core.util.Consumer;

import com.tg.data.media.OnICameraListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import p2p.standin.P2PTransport;

/**
 * One device reached over the P2P transport. Connection states passed to
 * {@link OnICameraListener#receiveUpdateConnectStates}: 1 connecting, 2 connected, 3 disconnected,
 * 5 wrong password, 8 connection failed. IO-control packets are an {@link IOCtrlHeaderMsg} and the
 * payload; every answer of the device goes to the registered listeners.
 */
public class Camera implements P2PTransport.Receiver {
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_WRONG_PASSWORD = 5;
    public static final int STATE_CONNECT_FAILED = 8;

    public static final int IOTYPE_SET_COMMAND_RESP = 1;
    public static final int IOTYPE_START = 0x01FF;
    public static final int IOTYPE_STOP = 0x02FF;
    public static final int IOTYPE_AUDIOSTART = 0x0300;
    public static final int IOTYPE_AUDIOSTOP = 0x0301;
    public static final int IOTYPE_SPEAKERSTART = 0x0350;
    public static final int IOTYPE_SPEAKERSTOP = 0x0351;
    public static final int IOTYPE_PTZ_COMMAND = 0x1001;
    public static final int IOTYPE_GET_BATTERY = 0x0372;
    public static final int IOTYPE_GET_SIGNAL = 0x0374;
    public static final int IOTYPE_SET_CLOSE = 0x0376;
    public static final int IOTYPE_SET_PRIMARY_VIEW = 0x0378;
    public static final int IOTYPE_GET_PRIMARY_VIEW = 0x037A;
    public static final int IOTYPE_SET_MICROPHONE = 0x037C;
    public static final int IOTYPE_ENTER_SETUP = 0x037E;

    public String uid;
    public String p2pid;
    public String deviceName;
    public String desKey;
    /** The password the last connection was made with. */
    public String checkPwd;
    public volatile int connectionState;
    public boolean isShared;
    public Consumer<Integer> onDeviceUpdateCallState;

    protected final String username;
    protected String password;
    protected boolean lanSearch;
    private final List<OnICameraListener> listeners = new CopyOnWriteArrayList<>();
    private OnSpeakCommandCallback speakCommandCallback;
    private volatile int session = -1;
    private volatile boolean runningLiveVideo;
    private long clickTime;

    public Camera(String uid, String p2pid, String username, String password) {
        this.uid = uid;
        this.p2pid = p2pid;
        this.username = username;
        this.password = password;
    }

    public void registerICameraListener(OnICameraListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterICameraListener(OnICameraListener listener) {
        listeners.remove(listener);
    }

    /** Registers the listener, then connects; a camera already connected tells it so at once. */
    public void registerICameraListenerAndConnect(OnICameraListener listener) {
        registerICameraListener(listener);
        if (isConnected()) {
            listener.receiveUpdateConnectStates(STATE_CONNECTED);
        } else {
            connect();
        }
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    public boolean isNotConnected() {
        return !isConnected();
    }

    /** Connects on a worker thread; a connection that is up or under way is kept. */
    public synchronized void connect() {
        if (connectionState == STATE_CONNECTING || isConnected()) {
            return;
        }
        updateConnectState(STATE_CONNECTING);
        final String pwd = password;
        Thread thread = new Thread(() -> {
            int handle = P2PTransport.open(uid, pwd, this);
            synchronized (Camera.this) {
                if (connectionState != STATE_CONNECTING) {
                    if (handle >= 0) {
                        P2PTransport.close(handle);
                    }
                    return;
                }
                if (handle >= 0) {
                    session = handle;
                    checkPwd = pwd;
                }
            }
            updateConnectState(handle >= 0 ? STATE_CONNECTED
                    : handle == P2PTransport.ERROR_PASSWORD ? STATE_WRONG_PASSWORD : STATE_CONNECT_FAILED);
        }, "camera-connect-" + uid);
        thread.setDaemon(true);
        thread.start();
    }

    public void disconnect() {
        int handle;
        synchronized (this) {
            handle = session;
            session = -1;
            runningLiveVideo = false;
            if (connectionState == 0 || connectionState == STATE_DISCONNECTED) {
                return;
            }
        }
        if (handle >= 0) {
            P2PTransport.close(handle);
        }
        updateConnectState(STATE_DISCONNECTED);
    }

    /** Connects again with the password now set. */
    public void reSendPwd() {
        disconnect();
        connect();
    }

    /** Connects through the device's own access point, with no password. */
    public void enableLanSearch() {
        lanSearch = true;
    }

    public void disableLanSearch(String password) {
        lanSearch = false;
        this.password = password;
    }

    protected void updateConnectState(int state) {
        connectionState = state;
        for (OnICameraListener listener : listeners) {
            listener.receiveUpdateConnectStates(state);
        }
    }

    public void sendIOCtrl(int type, byte[] data) {
        int handle = session;
        if (handle < 0) {
            return;
        }
        IOCtrlMsg msg = new IOCtrlMsg(type, data);
        ByteBuffer buffer = ByteBuffer.allocate(8 + msg.ioCtrlBufSize);
        buffer.put(IOCtrlHeaderMsg.parseContent(msg.ioType, msg.ioCtrlBufSize)).put(msg.ioCtrlBuf);
        P2PTransport.write(handle, P2PTransport.CHANNEL_IOCTRL, buffer.array());
    }

    @Override
    public void onReceive(int channel, byte[] data) {
        if (channel == P2PTransport.CHANNEL_IOCTRL) {
            IOCtrlMsg msg = IOCtrlMsg.parse(data);
            if (msg != null) {
                receiveIOCtrl(msg.ioType, msg.ioCtrlBuf);
            }
        }
    }

    protected void receiveIOCtrl(int type, byte[] data) {
        if (type == IOTYPE_SET_COMMAND_RESP && data.length >= 8 && speakCommandCallback != null
                && readInt(data, 0) == IOTYPE_SPEAKERSTART) {
            if (readInt(data, 4) == 0) {
                speakCommandCallback.onSuccess();
            } else {
                speakCommandCallback.onNotAllowed();
            }
        }
        for (OnICameraListener listener : listeners) {
            listener.receiveIOCtrlData(type, data);
        }
    }

    @Override
    public void onClosed() {
        synchronized (this) {
            session = -1;
            runningLiveVideo = false;
        }
        updateConnectState(STATE_DISCONNECTED);
    }

    public void startShow() {
        startShowOnSharedChannel(0);
    }

    public void startShowMini() {
        startShowOnSharedChannel(1);
    }

    public void startShowOnSharedChannel(int channel) {
        runningLiveVideo = true;
        sendIOCtrl(IOTYPE_START, intBytes(channel));
    }

    public void stopShow() {
        runningLiveVideo = false;
        sendIOCtrl(IOTYPE_STOP, intBytes(0));
    }

    public void stopShowMini() {
        sendIOCtrl(IOTYPE_STOP, intBytes(1));
    }

    public boolean isRunningLiveVideo() {
        return runningLiveVideo && isConnected();
    }

    public void startAudio() {
        sendIOCtrl(IOTYPE_AUDIOSTART, intBytes(0));
    }

    public void stopAudio() {
        sendIOCtrl(IOTYPE_AUDIOSTOP, intBytes(0));
    }

    public void startSpeaking() {
        sendIOCtrl(IOTYPE_SPEAKERSTART, intBytes(0));
    }

    public void stopSpeaking() {
        sendIOCtrl(IOTYPE_SPEAKERSTOP, intBytes(0));
    }

    public void setOnSpeakCommandCallback(OnSpeakCommandCallback callback) {
        speakCommandCallback = callback;
    }

    /** Sends one talk-back frame: the 16-byte frame header with the codec flag, then the audio. */
    public void sendAudioData(byte[] audio, int flag) {
        int handle = session;
        if (handle < 0 || audio == null) {
            return;
        }
        ByteBuffer out = ByteBuffer.allocate(16 + audio.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) flag).put((byte) 0).put((byte) 0).putInt(0)
                .putLong(System.currentTimeMillis()).put(audio);
        P2PTransport.write(handle, P2PTransport.CHANNEL_SPEAKER, out.array());
    }

    /** PTZ: control (0 stop, 1 up, 2 down, 3 left, 4 right, ...), speed, point, limit, aux, channel. */
    public void sendPTZCMD(int control, int channel) {
        sendIOCtrl(IOTYPE_PTZ_COMMAND, new byte[]{(byte) control, 5, 0, 0, 0, (byte) channel, 0, 0});
    }

    /** One short PTZ step: the move, then a stop. */
    public void sendPTZCMDShort(int control, int channel) {
        sendPTZCMD(control, channel);
        sendPTZCMD(0, channel);
    }

    public void setCloseCMD(int close) {
        sendIOCtrl(IOTYPE_SET_CLOSE, intBytes(close));
    }

    public void getBatteryStatusCMD() {
        sendIOCtrl(IOTYPE_GET_BATTERY, new byte[4]);
    }

    public void getSignalLevelCMD() {
        sendIOCtrl(IOTYPE_GET_SIGNAL, new byte[4]);
    }

    public void setPrimaryViewCmd(int index) {
        sendIOCtrl(IOTYPE_SET_PRIMARY_VIEW, intBytes(index));
    }

    public void getPrimaryViewCmd() {
        sendIOCtrl(IOTYPE_GET_PRIMARY_VIEW, new byte[4]);
    }

    public void setMicrophoneCMD(int cmd) {
        sendIOCtrl(IOTYPE_SET_MICROPHONE, intBytes(cmd));
    }

    public void setEnterSetupCMD() {
        sendIOCtrl(IOTYPE_ENTER_SETUP, new byte[4]);
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    static byte[] intBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    static int readInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }
}
