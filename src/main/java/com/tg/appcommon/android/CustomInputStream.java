package com.tg.appcommon.android;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reads the fields of a device's binary reply in order. */
public class CustomInputStream {
    /** Integers in network (big-endian) order; strings of a fixed length, zero-padded. */
    public static class InputStream {
        private final ByteBuffer buffer;

        public InputStream(byte[] data) {
            buffer = ByteBuffer.wrap(data);
        }

        public int getInt() {
            return buffer.getInt();
        }

        public byte getByte() {
            return buffer.get();
        }

        public String getString(int length) {
            byte[] bytes = new byte[length];
            buffer.get(bytes);
            int end = 0;
            while (end < length && bytes[end] != 0) {
                end++;
            }
            return new String(bytes, 0, end, StandardCharsets.UTF_8);
        }
    }
}
