package com.tg.data.media;

/** G.711 A-law: 16-bit little-endian PCM to one byte a sample, and back. */
public class G711A {
    private static final int[] SEGMENT_END = {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

    /** Encodes length bytes of PCM from offset into out, one A-law byte for each two PCM bytes. */
    public void encode(byte[] pcm, int offset, int length, byte[] out) {
        for (int i = 0; i + 1 < length && i / 2 < out.length; i += 2) {
            short sample = (short) ((pcm[offset + i] & 0xFF) | (pcm[offset + i + 1] << 8));
            out[i / 2] = linearToAlaw(sample);
        }
    }

    /** Decodes A-law bytes to 16-bit little-endian PCM. */
    public byte[] decode(byte[] alaw, int offset, int length) {
        byte[] pcm = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            short sample = alawToLinear(alaw[offset + i]);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    static byte linearToAlaw(short pcm) {
        int value = pcm >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int segment = 0;
        while (segment < 8 && value > SEGMENT_END[segment] >> 3) {
            segment++;
        }
        if (segment >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = segment << 4;
        aval |= segment < 2 ? (value >> 1) & 0x0F : (value >> segment) & 0x0F;
        return (byte) (aval ^ mask);
    }

    static short alawToLinear(byte alaw) {
        int value = (alaw ^ 0x55) & 0xFF;
        int t = (value & 0x0F) << 4;
        int segment = (value & 0x70) >> 4;
        if (segment == 0) {
            t += 8;
        } else if (segment == 1) {
            t += 0x108;
        } else {
            t += 0x108;
            t <<= segment - 1;
        }
        return (short) ((value & 0x80) != 0 ? t : -t);
    }
}
