/*
 * Turns a list of encrypted cloud file buffers into a record that can be exported. submit empties
 * the shared MediaScreenRecord and queues every buffer into a new CloudDecodeThread set with the
 * key. It then runs the decoder on a thread of its own. Decoded frames go straight into the
 * record. When the decoder reports it has no data left, the decoder is stopped, the record is
 * marked ready and the callback fires.
 */
package com.brirolin.feature.media.play.decoration;

import android.content.Context;

import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;

import java.util.List;

/**
 * Reads downloaded cloud recording files (decrypted with the device's key) into a
 * {@link MediaScreenRecord}, on a thread of its own, and says when the video is whole.
 */
public class MediaLocalFileParser {
    public interface Callback {
        void onFinish();
    }

    private final String desKey;
    private final MediaScreenRecord screenRecord;
    private Callback callback;

    public MediaLocalFileParser(Context context, String desKey) {
        this.desKey = desKey;
        this.screenRecord = new MediaScreenRecord(context);
    }

    public MediaScreenRecord screenRecord() {
        return screenRecord;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void submit(List<byte[]> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        // Marked not ready before clearing, so isCacheReady stays false while old frames are
        // dropped and new ones arrive.
        screenRecord.setCacheReady(false);
        screenRecord.clear();
        CloudDecodeThread decoder = new CloudDecodeThread();
        decoder.setDesKey(desKey);
        decoder.setListener(new OnCloudDecodeListener() {
            @Override
            public void onCloudDecodeVideoData(AVFrames avFrames) {
                // The codec is read before the frame is appended, so each frame that names a codec
                // updates it.
                screenRecord.parserInfo(avFrames);
                screenRecord.appendVideo(avFrames);
            }

            @Override
            public void onCloudDecodeAudioData(AVFrames avFrames) {
                screenRecord.appendAudio(avFrames);
            }

            @Override
            public void onCloudDecodeFileStart() {
            }
        });
        decoder.setEmptyListener(() -> {
            decoder.stop();
            screenRecord.setCacheReady(true);
            // Read once into a local, so a setCallback from another thread cannot change it
            // between the null check and the call.
            Callback target = callback;
            if (target != null) {
                target.onFinish();
            }
        });
        // All buffers are queued before the thread starts.
        for (byte[] file : files) {
            decoder.addData(file);
        }
        Thread thread = new Thread(decoder, "media-local-file-parser");
        // A daemon thread, so an unfinished decode does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }
}
