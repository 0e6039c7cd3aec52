/*
 * Callers queue frames with addAudio from any thread. start creates the AudioTrack and one worker
 * thread, which drains the queue, decodes A-law frames through G711A, writes them unless muted,
 * and reports each frame's timestamp to the sync controller. Pausing or a play speed above 1 makes
 * the worker discard frames, while muting only skips the write. stop ends the worker, empties the
 * queue and releases the track, so a later start builds a fresh track and thread.
 */
package com.tg.data.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.tg.data.http.entity.AVFrames;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Plays a camera's audio frames (G.711 A-law or PCM, 8 kHz mono) on an AudioTrack from its own
 * thread, and tells the video decoder, through the AvSyncController, the time it has played to.
 */
public class AudioDecoder {
    public static final int CODEC_G711A = 0x8A;
    public static final int CODEC_PCM = 0x8C;
    /** When false, video is paced by its own timestamps only. */
    public static volatile boolean ENABLE_MEDIA_SYNC_BY_ASSISTANT = true;
    private static final int SAMPLE_RATE = 8000;

    /**
     * Unbounded, so addAudio never blocks or drops a frame; frames leave only through the worker,
     * clear or stop.
     */
    private final LinkedBlockingDeque<AVFrames> audioQueue = new LinkedBlockingDeque<>();
    private final G711A g711A = new G711A();
    private AvSyncController avSyncController;
    private AudioTrack audioTrack;
    private volatile boolean muteOn;
    private volatile boolean paused;
    private volatile boolean communicationMode;
    private volatile boolean agcDisabled;
    private volatile long videoSyncPts;
    private volatile int playSpeed = 1;
    private Thread thread;

    public void setAvSyncController(AvSyncController avSyncController) {
        this.avSyncController = avSyncController;
    }

    public void setMuteOn(boolean muteOn) {
        this.muteOn = muteOn;
    }

    public void setVideoSyncPts(long pts) {
        videoSyncPts = pts;
    }

    public void setAudioPlayInCommunicationMode(boolean enable) {
        communicationMode = enable;
    }

    public void setAudioAgcDisable(boolean disable) {
        agcDisabled = disable;
    }

    public void setPlaySpeed(int speed) {
        // A speed of zero or below is clamped to 1, normal playback.
        playSpeed = Math.max(1, speed);
    }

    public synchronized void initAudioTrack() {
        // An existing track is kept, so a change to communication mode only takes effect once stop
        // has released the track and the next init builds a new one.
        if (audioTrack != null) {
            return;
        }
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(communicationMode ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        AudioFormat format = new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
        // The buffer is never smaller than 3200 bytes, even when the platform minimum is.
        audioTrack = new AudioTrack(attributes, format, Math.max(minSize, 3200), AudioTrack.MODE_STREAM, 0);
    }

    public void addAudio(AVFrames avFrames) {
        if (avFrames != null && avFrames.getData() != null) {
            audioQueue.offer(avFrames);
        }
    }

    public synchronized void start() {
        // A second start while the worker runs does nothing.
        if (thread != null) {
            return;
        }
        initAudioTrack();
        audioTrack.play();
        paused = false;
        thread = new Thread(this::loop, "audio-decoder");
        thread.start();
    }

    private void loop() {
        Thread self = Thread.currentThread();
        // stop clears thread, so this check ends the loop; with an empty queue, the 100 ms poll
        // timeout bounds how long that takes.
        while (thread == self) {
            AVFrames frame;
            try {
                frame = audioQueue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            // A frame taken while paused is discarded, not put back, so resume continues with
            // newer frames.
            if (frame == null || paused) {
                continue;
            }
            // at a faster play speed audio would lag the video: it is dropped
            if (playSpeed > 1) {
                continue;
            }
            byte[] pcm = frame.getMediaCodec() == CODEC_G711A
                    ? g711A.decode(frame.getData(), 0, frame.getData().length) : frame.getData();
            AudioTrack track = audioTrack;
            if (!muteOn && track != null) {
                // When muted, the frame is still decoded and still advances the sync time below.
                track.write(pcm, 0, pcm.length);
            }
            AvSyncController controller = avSyncController;
            if (controller != null && ENABLE_MEDIA_SYNC_BY_ASSISTANT) {
                controller.setVideoSyncTimeUs(frame.getTimestamp());
                controller.setHasAudioSync(true);
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Empties the queue without stopping the worker or the track.
     */
    public void clear() {
        audioQueue.clear();
        videoSyncPts = 0;
    }

    public synchronized void stop() {
        Thread running = thread;
        // The field is cleared before the interrupt, so the loop's identity check fails even if
        // the interrupt lands outside poll.
        thread = null;
        if (running != null) {
            running.interrupt();
        }
        audioQueue.clear();
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
