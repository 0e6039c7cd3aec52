/*
 * Builds a plain cloud recording of one H264 video frame and one G711A audio frame, encrypts it
 * with DES, and hands it to CloudDecodeThread, whose listener callbacks Collector records. The
 * same encrypted bytes are then decoded with a different key, which must report exactly one error.
 */
package com.tg.data.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tg.data.http.entity.AVFrames;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** A cloud recording file is decrypted with the device's key and split into its frames. */
public class CloudDecodeThreadTest {

    /**
     * Keeps each decoded frame by kind and counts start and error callbacks; the test reads these
     * straight after decodeFile returns, so it expects the callbacks to have run by then.
     */
    static class Collector implements OnCloudDecodeListener {
        final List<AVFrames> video = new ArrayList<>();
        final List<AVFrames> audio = new ArrayList<>();
        int starts;
        int errors;

        @Override
        public void onCloudDecodeVideoData(AVFrames avFrames) {
            video.add(avFrames);
        }

        @Override
        public void onCloudDecodeAudioData(AVFrames avFrames) {
            audio.add(avFrames);
        }

        @Override
        public void onCloudDecodeFileStart() {
            starts++;
        }

        @Override
        public void onCloudDecodeFileError() {
            errors++;
        }
    }

    /**
     * Lays out one frame as a 20-byte little-endian header and then the payload: 2-byte codec,
     * 1-byte flags, a zero byte, a 4-byte int fixed at 7, the 8-byte timestamp and the 4-byte
     * payload length, so a 3-byte payload gives 23 bytes.
     */
    private static byte[] frame(int codec, int flags, long timestamp, byte[] data) {
        return ByteBuffer.allocate(20 + data.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) codec)
                .put((byte) flags).put((byte) 0).putInt(7).putLong(timestamp).putInt(data.length).put(data).array();
    }

    @Test
    public void encryptedFileGivesItsVideoAndAudioFramesAndAWrongKeyAnError() throws Exception {
        ByteBuffer file = ByteBuffer.allocate(200);
        file.put(frame(MediaDecoderConfig.CODEC_H264, 1, 1_700_000_000_000L, new byte[]{1, 2, 3}));
        file.put(frame(AudioDecoder.CODEC_G711A, 0, 1_700_000_000_040L, new byte[]{9, 9}));
        // Keeps only the bytes written (23 + 22 = 45), not the whole 200-byte buffer, so no
        // trailing zeros are encrypted; PKCS5 padding then gives 48 encrypted bytes.
        byte[] plain = Arrays.copyOf(file.array(), file.position());
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("key12345".getBytes(StandardCharsets.UTF_8), "DES"));
        byte[] encrypted = cipher.doFinal(plain);

        CloudDecodeThread thread = new CloudDecodeThread();
        Collector collector = new Collector();
        thread.setListener(collector);
        // Only the first eight bytes of this string match the encryption key, so decoding succeeds
        // only if the thread takes just those eight, the length of a DES key.
        thread.setDesKey("key12345-rest-ignored");
        assertTrue(thread.decodeFile(encrypted));
        assertEquals(1, collector.starts);
        assertEquals(1, collector.video.size());
        AVFrames video = collector.video.get(0);
        // A flags value of 1 must read as a key frame, and a frame from a file as playback.
        assertTrue(video.isKeyFrame() && video.isPlayback());
        // The timestamp written in milliseconds comes back in seconds: 1_700_000_000_000 / 1000 =
        // 1_700_000_000.
        assertEquals(1_700_000_000L, video.getTimes());
        assertEquals(3, video.getData().length);
        assertEquals(2, collector.audio.get(0).getData().length);

        // The return value is not checked here, only that the wrong key led to one error callback.
        thread.setDesKey("otherkey");
        thread.decodeFile(encrypted);
        assertEquals(1, collector.errors);
    }
}
