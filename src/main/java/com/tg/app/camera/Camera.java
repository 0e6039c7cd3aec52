/*
 * Wraps one device's P2P session. connect opens it on a daemon thread and stores the handle in
 * session, which every send reads and which disconnect and onClosed reset to -1, so commands made
 * while unconnected are dropped. Incoming IO-control answers go through receiveIOCtrl to the speak
 * callback, the call-state consumer, the playback listener or the registered listeners. Media
 * frames go through receiveFrame to the AV listeners. The live and playback flags, set by the show
 * and playback commands, decide whether a video frame is marked as playback or dropped.
 */
package com.tg.app.camera;

import androidx.core.util.Consumer;

import com.brirolin.core.camera.base.tookit.ConsoleEvents;

import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.G711A;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraPlaybackListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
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
    public static final int IOTYPE_LISTEVENT_REQ = 0x0318;
    public static final int IOTYPE_RECORD_PLAYCONTROL = 0x031A;
    public static final int IOTYPE_RECORD_LIST_RESP = 0x8001;
    /** Call state of a calling device (Tcis_AnswerToCall: int state), both ways. */
    public static final int IOTYPE_CALL_STATE = 36964;
    public static final int IOTYPE_PLAYBACK_NEXT = 0x8003;
    public static final int PLAYBACK_PAUSE = 0;
    public static final int PLAYBACK_STOP = 1;
    public static final int PLAYBACK_SPEED = 4;
    public static final int PLAYBACK_START = 0x10;
    public static final int IOTYPE_GET_BATTERY = 0x0426;
    public static final int IOTYPE_GET_SIGNAL = 0x0428;
    public static final int IOTYPE_SET_CLOSE = 0x0414;
    public static final int IOTYPE_SET_PRIMARY_VIEW = 0x0378;
    public static final int IOTYPE_GET_PRIMARY_VIEW = 0x037A;
    public static final int IOTYPE_SET_MICROPHONE = 0x8034;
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
    /**
     * CopyOnWriteArrayList lets listeners be added or removed from any thread while the transport
     * thread iterates; each loop sees a fixed snapshot.
     */
    private final List<OnICameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnICameraAVListener> avListeners = new CopyOnWriteArrayList<>();
    private volatile OnICameraPlaybackListener playbackListener;
    private volatile boolean runningPlayback;
    private volatile boolean waitPlaybackKeyFrame;
    private OnSpeakCommandCallback speakCommandCallback;
    /**
     * -1 means no open session; any value from 0 up is a P2PTransport handle.
     */
    private volatile int session = -1;
    private volatile boolean runningLiveVideo;
    private long clickTime;
    /**
     * This and awaitAudioFrame are set when a stream starts, so that only the first frame after
     * the start is logged to the console.
     */
    private volatile boolean awaitVideoFrame;
    private volatile boolean awaitAudioFrame;

    public Camera(String uid, String p2pid, String username, String password) {
        this.uid = uid;
        this.p2pid = p2pid;
        this.username = username;
        this.password = password;
    }

    public void registerICameraListener(OnICameraListener listener) {
        // A listener already present is not added twice, so each listener gets one callback per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Whether a listener other than these is registered: someone besides them uses the camera. */
    public boolean hasListenersBesides(Collection<? extends OnICameraListener> own) {
        // Returns false when the list is empty or when every registered listener is in own.
        for (OnICameraListener listener : listeners) {
            if (!own.contains(listener)) {
                return true;
            }
        }
        return false;
    }

    public void unregisterICameraListener(OnICameraListener listener) {
        listeners.remove(listener);
    }

    public void registerCameraAVListener(OnICameraAVListener listener) {
        if (listener != null && !avListeners.contains(listener)) {
            avListeners.add(listener);
        }
    }

    /** Removes the listener; null removes them all. */
    public void unregisterCameraAVListener(OnICameraAVListener listener) {
        if (listener == null) {
            avListeners.clear();
        } else {
            avListeners.remove(listener);
        }
    }

    public void setPlaybackListener(OnICameraPlaybackListener listener) {
        playbackListener = listener;
    }

    /** Tells the console what the connection or the stream just did (statistics of the live view). */
    private void consoleEvent(String name) {
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, name, "");
    }

    public String getTag() {
        return uid;
    }

    /** Registers the listener, then connects; a camera already connected tells it so at once. */
    public void registerICameraListenerAndConnect(OnICameraListener listener) {
        registerICameraListener(listener);
        // When already connected, only this listener hears STATE_CONNECTED, since connect would
        // return without reporting anything.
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
        // The password is copied before the thread starts, so a later disableLanSearch does not
        // change what this attempt sends, and checkPwd records exactly what was sent.
        final String pwd = password;
        Thread thread = new Thread(() -> {
            consoleEvent("pwd-sent");
            int handle = P2PTransport.open(uid, pwd, this);
            // Only a handle or a wrong-password answer counts as reaching the password check;
            // other failures log no password event.
            if (handle >= 0 || handle == P2PTransport.ERROR_PASSWORD) {
                consoleEvent(handle >= 0 ? "pwd-pass" : "pwd-error");
            }
            // A handle from 0 up gives STATE_CONNECTED, ERROR_PASSWORD gives STATE_WRONG_PASSWORD,
            // and any other negative value gives STATE_CONNECT_FAILED.
            int state = handle >= 0 ? STATE_CONNECTED : handle == P2PTransport.ERROR_PASSWORD ? STATE_WRONG_PASSWORD : STATE_CONNECT_FAILED;
            synchronized (Camera.this) {
                // A disconnect during the open has already moved the state off STATE_CONNECTING,
                // so the late handle is closed rather than kept, and nothing is reported.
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
                // set with the session, so that a disconnect after it is the state that stays
                connectionState = state;
                reportConnectState(state);
            }
        }, "camera-connect-" + uid);
        // A daemon thread does not keep the process alive while the open blocks.
        thread.setDaemon(true);
        thread.start();
    }

    public void disconnect() {
        int handle;
        synchronized (this) {
            // The handle is taken and cleared under the same lock the connect thread uses to store
            // one, so the two cannot interleave; the transport is closed only after the lock is
            // released.
            handle = session;
            session = -1;
            runningLiveVideo = false;
            // If the camera never connected (0) or is already disconnected, nothing is reported a
            // second time. A connect still in progress does not return here, so its thread later
            // sees STATE_DISCONNECTED and closes its own handle.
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
        // Disconnect must come first; otherwise connect would see a connected or connecting state
        // and return.
        disconnect();
        connect();
    }

    /** Connects through the device's own access point, with the password set (the AP screens set the access point's). */
    public void enableLanSearch() {
        lanSearch = true;
    }

    public void disableLanSearch(String password) {
        lanSearch = false;
        this.password = password;
    }

    protected void updateConnectState(int state) {
        connectionState = state;
        reportConnectState(state);
    }

    private void reportConnectState(int state) {
        consoleEvent(state == STATE_CONNECTING ? "connect-status-start" : state == STATE_CONNECTED ? "connect-status-success"
                : state == STATE_DISCONNECTED ? "connect-status-disconnected" : "connect-status-failed");
        for (OnICameraListener listener : listeners) {
            listener.receiveUpdateConnectStates(state);
        }
    }

    public void sendIOCtrl(int type, byte[] data) {
        // The handle is read once, so a disconnect on another thread cannot change it mid-send.
        // With no session the message is dropped without error.
        int handle = session;
        if (handle < 0) {
            return;
        }
        IOCtrlMsg msg = new IOCtrlMsg(type, data);
        // 8 bytes are reserved for the header that IOCtrlHeaderMsg.parseContent builds from the
        // type and payload size, and the payload follows it.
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
        } else if (data.length >= 16) {
            receiveFrame(channel, data);
        }
    }

    /** A frame: codec short, flags byte, channel byte, sequence int, timestamp ms long, then data. */
    protected void receiveFrame(int channel, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Masking reads the codec as unsigned, 0 to 65535; flags and stream stay signed bytes.
        int codec = in.getShort() & 0xFFFF;
        int flags = in.get();
        int stream = in.get();
        int sequence = in.getInt();
        long timestamp = in.getLong();
        byte[] payload = new byte[in.remaining()];
        in.get(payload);
        AVFrames frame = new AVFrames(payload, codec, flags, timestamp, sequence);
        // Converts the millisecond stamp to whole seconds, e.g. 12345 ms gives 12.
        frame.setTimes(timestamp / 1000);
        if (channel == P2PTransport.CHANNEL_AUDIO) {
            if (awaitAudioFrame) {
                awaitAudioFrame = false;
                consoleEvent("audio-initial-frame");
            }
            // Audio goes to every AV listener and skips the playback and key-frame handling that
            // video gets.
            for (OnICameraAVListener listener : avListeners) {
                listener.receiveAudioData(frame);
            }
            return;
        }
        // A frame counts as playback only while playback runs and live video does not.
        boolean playback = runningPlayback && !runningLiveVideo;
        // After a playback start or a buffer clear, frames are dropped until the first key frame
        // arrives, so listeners start from a complete picture.
        if (playback && waitPlaybackKeyFrame) {
            if (!frame.isKeyFrame()) {
                return;
            }
            waitPlaybackKeyFrame = false;
        }
        frame.setPlayback(playback);
        if (awaitVideoFrame && !playback) {
            awaitVideoFrame = false;
            consoleEvent("video-initial-frame");
        }
        // Playback frames always get sub type 0; live frames take the stream byte from the header.
        frame.setSubType(playback ? 0 : stream);
        for (OnICameraAVListener listener : avListeners) {
            // isMainChannel decides, frame by frame, whether listeners receive it as main or sub
            // video.
            if (frame.isMainChannel()) {
                listener.receiveVideoData(frame);
            } else {
                listener.receiveSubVideoData(frame);
            }
        }
    }

    protected void receiveIOCtrl(int type, byte[] data) {
        // An answer to SPEAKERSTART carries that command at offset 0 and its result at offset 4: 0
        // calls onSuccess and any other value calls onNotAllowed. The message still reaches the
        // listeners below.
        if (type == IOTYPE_SET_COMMAND_RESP && data.length >= 8 && speakCommandCallback != null
                && readInt(data, 0) == IOTYPE_SPEAKERSTART) {
            if (readInt(data, 4) == 0) {
                speakCommandCallback.onSuccess();
            } else {
                speakCommandCallback.onNotAllowed();
            }
        }
        // The consumer is read into a local once, so a concurrent reset between the check and the
        // call cannot leave it null; the call state also goes on to the listeners.
        Consumer<Integer> callState = onDeviceUpdateCallState;
        if (callState != null && type == IOTYPE_CALL_STATE && data.length >= 4) {
            callState.accept(readInt(data, 0));
        }
        OnICameraPlaybackListener playback = playbackListener;
        // With a playback listener set, record lists and playback-next notices go only to it;
        // without one they fall through to the ordinary listeners.
        if (playback != null && type == IOTYPE_RECORD_LIST_RESP) {
            playback.receiveIOCtrlData(type, data);
            return;
        }
        if (playback != null && type == IOTYPE_PLAYBACK_NEXT && data.length >= 8) {
            // Hands on the little-endian long at offset 0; payloads shorter than 8 bytes fall
            // through to the listeners.
            playback.receivePlaybackNext(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong(0));
            return;
        }
        for (OnICameraListener listener : listeners) {
            listener.receiveIOCtrlData(type, data);
        }
    }

    @Override
    public void onClosed() {
        // The transport ended the session. The handle and the live flag are cleared before the
        // state is reported, so listeners reacting to it already see no session.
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

    /**
     * Live view takes over from playback, so frames are no longer marked as playback; the payload
     * is the channel as a little-endian int.
     */
    public void startShowOnSharedChannel(int channel) {
        runningLiveVideo = true;
        runningPlayback = false;
        awaitVideoFrame = true;
        consoleEvent("start-show");
        sendIOCtrl(IOTYPE_START, intBytes(channel));
    }

    public void stopShow() {
        runningLiveVideo = false;
        sendIOCtrl(IOTYPE_STOP, intBytes(0));
    }

    public void stopShowMini() {
        // Unlike stopShow, this leaves runningLiveVideo set.
        sendIOCtrl(IOTYPE_STOP, intBytes(1));
    }

    /** Asks for the SD-card recordings of a day, given as yyyy-MM-dd. */
    public void playback_GetRecordList(String day) {
        // Null, or text with fewer than three dash-separated parts, sends nothing; parts that are
        // not numbers throw NumberFormatException.
        String[] parts = day == null ? new String[0] : day.trim().split("-");
        if (parts.length < 3) {
            return;
        }
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        // Only the first two characters of the day part are used, so a trailing time such as "07
        // 10:00" still gives day 7.
        int date = Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length())));
        // Two 8-byte STimeDay records fill the 16 bytes: the day's start at 00:00:00 and its end
        // at 23:59:59.
        ByteBuffer out = ByteBuffer.allocate(16);
        out.put(AVIOCTRLDEFs.STimeDay.parseContent(year, month, date, 0, 0, 0))
                .put(AVIOCTRLDEFs.STimeDay.parseContent(year, month, date, 23, 59, 59));
        sendIOCtrl(IOTYPE_LISTEVENT_REQ, out.array());
    }

    /** Plays the recording from time (ms) on the channel; live video gives way to it. */
    public void playback_PlayRecord(long time, boolean pause, int channel) {
        // Clearing the live flag and waiting for a key frame makes the next video frames count as
        // playback and start from a key frame.
        runningLiveVideo = false;
        runningPlayback = true;
        waitPlaybackKeyFrame = true;
        playbackControl(PLAYBACK_START, channel, time);
        if (pause) {
            // A paused start is sent as the start command followed by a pause command.
            playbackControl(PLAYBACK_PAUSE, channel, 0);
        }
    }

    public void playback_speed(int speed) {
        // The speed rides in the param field, with time 0.
        playbackControl(PLAYBACK_SPEED, speed, 0);
    }

    public void playback_Pause() {
        playbackControl(PLAYBACK_PAUSE, 0, 0);
    }

    public void playback_Stop() {
        playback_stopShow();
    }

    public void playback_stopShow() {
        playback_stopShow(0);
    }

    public void playback_stopShow(int channel) {
        runningPlayback = false;
        // runningPlayback is cleared first, so frames still arriving are no longer treated as
        // playback.
        playbackControl(PLAYBACK_STOP, channel, 0);
    }

    /** Frames of the recording still on their way are dropped until the next key frame. */
    public void playback_clearBuffer() {
        waitPlaybackKeyFrame = true;
    }

    private void playbackControl(int command, int param, long time) {
        // Builds 16 bytes: command int, param int, time long.
        sendIOCtrl(IOTYPE_RECORD_PLAYCONTROL,
                ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(command).putInt(param).putLong(time).array());
    }

    public boolean isRunningLiveVideo() {
        // Returns false after the connection drops even if the flag is still set, because the
        // connection state is checked too.
        return runningLiveVideo && isConnected();
    }

    public void startAudio() {
        awaitAudioFrame = true;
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

    /**
     * Sends one talk-back frame of 16-bit PCM: the 16-byte frame header with the codec flag, then
     * the audio, G.711 A-law encoded when the flag says so.
     */
    public void sendAudioData(byte[] pcm, int flag) {
        int handle = session;
        if (handle < 0 || pcm == null) {
            return;
        }
        byte[] audio = pcm;
        if (flag == AudioDecoder.CODEC_G711A) {
            // A-law stores each 16-bit sample in one byte, so 640 PCM bytes become 320.
            audio = new byte[pcm.length / 2];
            new G711A().encode(pcm, 0, pcm.length, audio);
        }
        ByteBuffer out = ByteBuffer.allocate(16 + audio.length).order(ByteOrder.LITTLE_ENDIAN);
        // The header follows receiveFrame's layout: codec short, flags 0, channel 0, sequence 0,
        // then the current time in ms.
        out.putShort((short) flag).put((byte) 0).put((byte) 0).putInt(0)
                .putLong(System.currentTimeMillis()).put(audio);
        P2PTransport.write(handle, P2PTransport.CHANNEL_SPEAKER, out.array());
    }

    /** Sends one picture of the phone's camera to the device (video call): the frame header, then the data. */
    public void sendVideoData(byte[] data, int codec) {
        int handle = session;
        if (handle < 0 || data == null) {
            return;
        }
        ByteBuffer out = ByteBuffer.allocate(16 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The flags byte here is 1, where audio sends 0.
        out.putShort((short) codec).put((byte) 1).put((byte) 0).putInt(0)
                .putLong(System.currentTimeMillis()).put(data);
        P2PTransport.write(handle, P2PTransport.CHANNEL_VIDEO, out.array());
    }

    /** PTZ: control (0 stop, 1 up, 2 down, 3 left, 4 right, ...), speed, point, limit, aux, channel. */
    public void sendPTZCMD(int control, int channel) {
        // Speed is fixed at 5; point, limit and aux are 0, and the last two bytes pad the command
        // to 8.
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

    /** Asks the zoom position of the lens; the answer (0x040B) is its Tcis_SetPtzPosReq. */
    public void getZoomOr2LensesCMD(int channel) {
        sendIOCtrl(CameraHelper.TCI_CMD_GET_PTZ_POS, intBytes(channel));
    }

    public void getZoomOr2LensesCMD() {
        getZoomOr2LensesCMD(0);
    }

    /** Moves a two-lens camera to the zoom position (0x0408, as the zoom bar sends it). */
    public void set2LensesCmd(float lenses) {
        // Sends x and y of -1 and width 0 on channel 1, with only the zoom value set.
        sendIOCtrl(CameraHelper.TCI_CMD_SET_PTZ_POS, AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(-1, -1, lenses, 0, 1));
    }

    /** Asks which lens a two-lens zoom camera shows; the run-time answer (0x0441) holds it. */
    public void get2LensesCapZoomCMD() {
        sendIOCtrl(CameraHelper.TCI_CMD_GET_RUNTIME_STATE, new byte[4]);
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    static byte[] intBytes(int value) {
        // Four little-endian bytes, e.g. 1 becomes 01 00 00 00.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    static int readInt(byte[] data, int offset) {
        // offset + 4 must not exceed the array length, or IndexOutOfBoundsException is thrown; the
        // callers check the length first.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }
}
