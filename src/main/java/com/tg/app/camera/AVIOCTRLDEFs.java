/*
 * Builds and reads the byte payloads of IO-control messages. Each nested class's static
 * parseContent packs its arguments into a fixed-size little-endian buffer from buffer(), and the
 * classes with a byte[] constructor decode a received payload back into fields. Fixed-width text
 * goes through putString. Bytes of a buffer that are not written stay zero, which pads short
 * records to their declared size.
 */
package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Payload layouts of the IO-control messages; all numbers little-endian. */
public class AVIOCTRLDEFs {

    /**
     * Every builder starts here. A new ByteBuffer is zero-filled, so unwritten trailing bytes are
     * zero; for example SetStreamCtrlReq writes 5 of its 8 bytes.
     */
    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes the UTF-8 text into a fixed field of length bytes, at most length - 1 of them so that
     * at least one zero byte ends it, then moves past the whole field whatever the text length.
     * Null writes an all-zero field, and a 70-byte SSID in a 64-byte field keeps its first 63
     * bytes.
     */
    static void putString(ByteBuffer out, String value, int length) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int start = out.position();
        out.put(bytes, 0, Math.min(bytes.length, length - 1));
        out.position(start + length);
    }

    /** A date and time: short year, then month, day, week day, hour, minute, second. */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        /**
         * Reads the 8-byte layout that parseContent writes; a payload shorter than 8 bytes throws
         * BufferUnderflowException.
         */
        public STimeDay(byte[] data) {
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            year = in.getShort();
            month = in.get();
            day = in.get();
            wday = in.get();
            hour = in.get();
            minute = in.get();
            second = in.get();
        }

        /**
         * Writes a 2-byte year and then 6 single bytes; the week day is always sent as 0.
         */
        public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second) {
            return buffer(8).putShort((short) year).put((byte) month).put((byte) day).put((byte) 0)
                    .put((byte) hour).put((byte) minute).put((byte) second).array();
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, int recordType, int recordStream) {
            return buffer(12).putInt(channel).putInt(recordType).putInt(recordStream).array();
        }
    }

    public static class SMsgAVIoctrlGetMaxAwakeTimeReq {
        /**
         * The first int is sent as 0, followed by the value; SetMotionTrackerReq and
         * SetDoubleLightReq use the same 0-then-value 8-byte layout.
         */
        public static byte[] parseContent(int seconds) {
            return buffer(8).putInt(0).putInt(seconds).array();
        }
    }

    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            // Writes the channel int, then one quality byte; the remaining 3 of the 8 bytes stay
            // zero.
            return buffer(8).putInt(channel).put(quality).array();
        }
    }

    public static class SMsgAVIoctrlSetMotionTrackerReq {
        public static byte[] parseContent(int value) {
            return buffer(8).putInt(0).putInt(value).array();
        }
    }

    /** int channel, short parameter, short zone count, int sensitivity, then the zones. */
    public static class SMsgAVIoctrlSetMotionDetectReq {
        /**
         * The buffer is sized as 12 header bytes plus 16 per zone (two zones give 44 bytes), so
         * each zone must be the 16-byte array that MdZone.parseContent builds; a longer one
         * overflows the buffer.
         */
        public static byte[] parseContent(int sensitivity, short param, List<byte[]> zones) {
            ByteBuffer out = buffer(12 + zones.size() * 16);
            out.putInt(0).putShort(param).putShort((short) zones.size()).putInt(sensitivity);
            for (byte[] zone : zones) {
                out.put(zone);
            }
            return out.array();
        }
    }

    /** A motion zone: x, y, width, height. */
    public static class MdZone {
        public static byte[] parseContent(int x, int y, int width, int height) {
            return buffer(16).putInt(x).putInt(y).putInt(width).putInt(height).array();
        }
    }

    public static class SMsgAVIoctrlSetAreaStateReq {
        public static byte[] parseContent(boolean on) {
            return buffer(4).putInt(on ? 1 : 0).array();
        }
    }

    public static class SMsgAVIoctrlSetDoubleLightReq {
        public static byte[] parseContent(int mode) {
            return buffer(8).putInt(0).putInt(mode).array();
        }
    }

    public static class SMsgAVIoctrlSetEnvironmentReq {
        public static byte[] parseContent(int channel, byte mode) {
            return buffer(8).putInt(channel).put(mode).array();
        }
    }

    public static class SMsgAVIoctrlGetRecordReq {
        public static byte[] parseContent(int channel) {
            // Only the channel is set; the last 4 of the 8 bytes stay zero, as in
            // FormatExtStorageReq.
            return buffer(8).putInt(channel).array();
        }
    }

    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return buffer(8).putInt(storage).array();
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** Wi-Fi credentials and binding data handed to a device being added. */
    public static class EcpQrcodeContent {
        /**
         * Builds 196 bytes: SSID at offset 0, password at 64, user id at 128 and bind token at
         * 132, each text field holding at most 63 bytes of text.
         */
        public static byte[] parseContent(String ssid, String password, int userId, String bindToken) {
            ByteBuffer out = buffer(64 + 64 + 4 + 64);
            putString(out, ssid, 64);
            putString(out, password, 64);
            out.putInt(userId);
            putString(out, bindToken, 64);
            return out.array();
        }
    }

    /** int tone id, short type, short file format, short audio codec, short reserved, the tone. */
    public static class Tcis_SetAlarmTone_Req {
        public static byte[] parseContent(int id, short type, int fileFormat, int audioCodec, byte[] tone) {
            // A null tone is sent as length 0 with no tone bytes after the header.
            int length = tone == null ? 0 : tone.length;
            ByteBuffer out = buffer(16 + length);
            // The 16 header bytes are id, type, format, codec, a zero short and then the tone
            // length as an int; the tone follows the header.
            out.putInt(id).putShort(type).putShort((short) fileFormat).putShort((short) audioCodec).putShort((short) 0)
                    .putInt(length);
            if (tone != null) {
                out.put(tone);
            }
            return out.array();
        }

        public static byte[] parseLampSwitch(byte on, short type) {
            // The byte is widened to an int, so a negative byte becomes a negative int. The type
            // short follows, and the last 2 of the 8 bytes stay zero.
            return buffer(8).putInt(on).putShort(type).array();
        }
    }

    /** int channel, int state: the buzzer answer (32823) reads the state at offset 4. */
    public static class Tcis_SetBuzzerReq {
        public static byte[] parseContent(int on) {
            return buffer(8).putInt(0).putInt(on).array();
        }
    }

    public static class Tcis_AnswerToCall {
        public static byte[] parseContent(int state) {
            return buffer(4).putInt(state).array();
        }
    }

    public static class Tcis_AiStatus {
        public static byte[] parseContent(int type, int value) {
            return buffer(8).putInt(type).putInt(value).array();
        }
    }

    public static class Tcis_PirSens {
        public static byte[] parseContent(int value) {
            return buffer(4).putInt(value).array();
        }
    }

    public static class Tcis_EnableCloseup {
        public static byte[] parseContent(int channel, int enable) {
            return buffer(8).putInt(channel).putInt(enable).array();
        }
    }

    public static class Tcis_SetEnableBtReq {
        public static byte[] parseContent(int enable) {
            return buffer(4).putInt(enable).array();
        }
    }

    /** int channel, int volume: the volume answer (1081) reads it at offset 4. */
    public static class Tcis_GetVolumeResp {
        public static byte[] parseContent(int volume) {
            return buffer(8).putInt(0).putInt(volume).array();
        }
    }

    public static class Tcis_OpenTheDoor {
        public static byte[] parseContent(int userId, String password) {
            // Builds 36 bytes: the user id, then the password in a 32-byte field, which holds at
            // most 31 bytes of it.
            ByteBuffer out = buffer(4 + 32);
            out.putInt(userId);
            putString(out, password, 32);
            return out.array();
        }
    }

    /** A PTZ position: x, y, zoom z (float), lens width, channel. */
    public static class Tcis_SetPtzPosReq {
        public int x;
        public int y;
        public float z;
        public int width;
        public int channel;

        /**
         * Reads the 20 bytes that parseContent writes, in the same order; a shorter payload throws
         * BufferUnderflowException.
         */
        public Tcis_SetPtzPosReq(byte[] data) {
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            x = in.getInt();
            y = in.getInt();
            z = in.getFloat();
            width = in.getInt();
            channel = in.getInt();
        }

        /**
         * Builds 20 bytes: x and y as ints, z as a 4-byte float, then width and channel.
         */
        public static byte[] parseContent(int x, int y, float z, int width, int channel) {
            return buffer(20).putInt(x).putInt(y).putFloat(z).putInt(width).putInt(channel).array();
        }
    }
}
