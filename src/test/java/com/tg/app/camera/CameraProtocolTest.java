package com.tg.app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tg.data.media.OnICameraListener;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import p2p.standin.StandInCamera;

public class CameraProtocolTest {

    static class Recorder implements OnICameraListener {
        /**
         * Copy-on-write lists let listener threads add entries while the test thread iterates.
         * Removing an entry during a loop is allowed because iteration runs over a snapshot.
         */
        final List<Integer> states = new CopyOnWriteArrayList<>();
        final List<IOCtrlMsg> messages = new CopyOnWriteArrayList<>();
        /**
         * Opened by any state other than CONNECTING, so failed connects release it too.
         */
        volatile CountDownLatch connected = new CountDownLatch(1);

        @Override
        public void receiveIOCtrlData(int type, byte[] data) {
            messages.add(new IOCtrlMsg(type, data));
        }

        /**
         * Tries up to 100 times at 50 ms, about five seconds. The first match is removed, so a
         * second await for the same type needs a fresh answer.
         */
        IOCtrlMsg await(int type) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                for (IOCtrlMsg msg : messages) {
                    if (msg.ioType == type) {
                        messages.remove(msg);
                        return msg;
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no answer of type " + type);
        }

        @Override
        public void receiveUpdateConnectStates(int state) {
            states.add(state);
            if (state != Camera.STATE_CONNECTING) {
                connected.countDown();
            }
        }
    }

    private static Recorder connect(Camera camera) throws InterruptedException {
        Recorder recorder = new Recorder();
        camera.registerICameraListenerAndConnect(recorder);
        assertTrue(recorder.connected.await(5, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void headerAndPayloadRoundTrip() {
        byte[] payload = AVIOCTRLDEFs.Tcis_AiStatus.parseContent(1, 7);
        // Header for type 1040 declaring the payload's length, followed by the payload itself.
        byte[] header = IOCtrlHeaderMsg.parseContent(1040, payload.length);
        byte[] packet = new byte[header.length + payload.length];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(payload, 0, packet, header.length, payload.length);
        IOCtrlMsg msg = IOCtrlMsg.parse(packet);
        assertEquals(1040, msg.ioType);
        assertArrayEquals(payload, msg.ioCtrlBuf);
        // a packet whose size runs past its end is refused
        packet[4] = 99;
        assertNull(IOCtrlMsg.parse(packet));
    }

    @Test
    public void setCommandAnswerReachesListenersAndGetReturnsWhatWasSet() throws Exception {
        Camera camera = new Cs2Camera("CAM-PROTOCOL");
        Recorder recorder = connect(camera);
        // Exactly two states: CONNECTING then CONNECTED, with nothing in between.
        assertEquals(List.of(Camera.STATE_CONNECTING, Camera.STATE_CONNECTED), recorder.states);

        CameraHelper.setTimelapseRecordMode(camera, 1, 30);
        // Type 1 is the generic answer to a set command. It names the command and a result, where
        // 0 means success.
        IOCtrlMsg answer = recorder.await(1);
        assertEquals(CameraHelper.TCI_CMD_SET_TIMELAPSE_MODE, CameraHelper.getSetCommand(answer.ioCtrlBuf));
        assertEquals(0, CameraHelper.getSetCommandResult(answer.ioCtrlBuf));

        CameraHelper.getTimelapseRecordModeReq(camera);
        IOCtrlMsg state = recorder.await(791);
        // The 30 sent by the set command is read back as the int at offset 12 of the type 791
        // answer.
        assertEquals(30, CameraHelper.read(state.ioCtrlBuf).getInt(12));
        camera.disconnect();
        assertEquals(Camera.STATE_DISCONNECTED, camera.connectionState);
    }

    @Test
    public void wrongPasswordAndOfflineDeviceGiveTheirStates() throws Exception {
        StandInCamera.get("CAM-LOCKED").password = "secret";
        Recorder recorder = connect(new Cs2Camera("CAM-LOCKED", "CAM-LOCKED", "", "wrong"));
        assertEquals(Camera.STATE_WRONG_PASSWORD, (int) recorder.states.get(1));

        // The same recorder flow works for failures, because the latch opens on any non-CONNECTING
        // state.
        StandInCamera.get("CAM-OFF").online = false;
        recorder = connect(new Cs2Camera("CAM-OFF"));
        assertEquals(Camera.STATE_CONNECT_FAILED, (int) recorder.states.get(1));
    }

    @Test
    public void ptzCommandReachesTheDevice() throws Exception {
        Camera camera = new Cs2Camera("CAM-PTZ");
        connect(camera);
        StandInCamera device = StandInCamera.get("CAM-PTZ");
        CameraHelper.sendPTZCMDShort(camera, 6, 0);
        camera.sendPTZCMD(1, 0);
        assertEquals(1, device.pan);
        assertEquals(1, device.tilt);
    }
}
