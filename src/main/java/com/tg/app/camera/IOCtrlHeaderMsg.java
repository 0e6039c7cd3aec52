package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The 8-byte header ahead of an IO-control payload: type and payload size, little-endian. */
public class IOCtrlHeaderMsg {
    public static byte[] parseContent(int ioType, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(ioType).putInt(size).array();
    }
}
