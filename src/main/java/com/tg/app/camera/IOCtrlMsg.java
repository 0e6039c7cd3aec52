package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** One IO-control message: its type and payload. */
public class IOCtrlMsg {
    public final int ioType;
    public final byte[] ioCtrlBuf;
    public final int ioCtrlBufSize;

    public IOCtrlMsg(int ioType, byte[] ioCtrlBuf) {
        this.ioType = ioType;
        this.ioCtrlBuf = ioCtrlBuf == null ? new byte[0] : ioCtrlBuf;
        this.ioCtrlBufSize = this.ioCtrlBuf.length;
    }

    /** Reads a packet of {@link IOCtrlHeaderMsg} and payload; null when it is cut short. */
    public static IOCtrlMsg parse(byte[] packet) {
        if (packet == null || packet.length < 8) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        int type = in.getInt();
        int size = in.getInt();
        if (size < 0 || size > in.remaining()) {
            return null;
        }
        byte[] payload = new byte[size];
        in.get(payload);
        return new IOCtrlMsg(type, payload);
    }
}
