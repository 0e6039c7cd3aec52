/*
 * Reads and writes ints and shorts in byte arrays with the lowest-order byte first. The int and
 * short writers produce the layout that the matching readers decode.
 */
package com.tg.appcommon.android;

/** Little-endian fields of the device protocol's packets. */
public class Packet {
    public static int byteArrayToInt_Little(byte[] b) {
        return byteArrayToInt_Little(b, 0);
    }

    public static int byteArrayToInt_Little(byte[] b, int from) {
        // Each byte is masked with 0xff so a negative byte is not sign-extended. For example,
        // bytes 01 02 00 00 give 0x0201, which is 513. from+3 must lie inside the array.
        return (b[from] & 0xff) | (b[from + 1] & 0xff) << 8 | (b[from + 2] & 0xff) << 16 | (b[from + 3] & 0xff) << 24;
    }

    public static short byteArrayToShort_Little(byte[] b, int from) {
        return (short) ((b[from] & 0xff) | (b[from + 1] & 0xff) << 8);
    }

    public static byte byteArrayToByte_Little(byte[] b, int from) {
        return b[from];
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }
}
