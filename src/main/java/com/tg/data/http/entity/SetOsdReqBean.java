package com.tg.data.http.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The set-OSD command: one item, laid out as the OSD answer lists it. */
public class SetOsdReqBean {

    /** short id, short flags, int type, 8 position bytes, int length, then the text padded to 4 bytes. */
    public static byte[] parseContent(OsdItem item) {
        int len = item.data == null ? 0 : item.data.length;
        int padded = (len + 3) / 4 * 4;
        ByteBuffer out = ByteBuffer.allocate(20 + padded).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort(item.itemId).putShort(item.flags).putInt(item.type);
        if (item.flags == 1) {
            out.putShort(item.x).putShort(item.y).put(item.alignment).put(item.reserved, 0, 3);
        } else {
            out.putInt(item.pos).putInt(0);
        }
        out.putInt(len);
        if (len > 0) {
            out.put(item.data);
        }
        return out.array();
    }
}
