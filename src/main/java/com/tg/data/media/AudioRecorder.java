package com.tg.data.media;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Reads 16-bit mono PCM from the microphone for talking to a camera. */
public class AudioRecorder {
    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP
    }

    private static final AudioRecorder INSTANCE = new AudioRecorder();
    /** 40 ms of audio at 8 kHz: 320 samples. */
    private static final int FRAME_SAMPLES = 320;
    private int audioSampleRate = 8000;
    private volatile Status status = Status.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private Thread thread;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public Status getStatus() {
        return status;
    }

    public void createDefaultAudio() {
        createDefaultAudio(false);
    }

    /** Makes the recorder, paused, as the pages that record start it; with echo cancelling it reads the voice-communication source. */
    @SuppressLint("MissingPermission")
    public synchronized void createDefaultAudio(boolean echoCancel) {
        release();
        int source = echoCancel ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        int minSize = AudioRecord.getMinBufferSize(audioSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(source, audioSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_SAMPLES * 2 * 4));
        status = Status.STATUS_PAUSE;
    }

    /** Starts reading; each 40 ms buffer goes to the listener on the recording thread. */
    public synchronized void startRecord(final OnICameraRecordListener listener) {
        if (audioRecord == null || status == Status.STATUS_START) {
            return;
        }
        final AudioRecord record = audioRecord;
        record.startRecording();
        status = Status.STATUS_START;
        thread = new Thread(() -> {
            byte[] buffer = new byte[FRAME_SAMPLES * 2];
            while (status == Status.STATUS_START && record == audioRecord) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0 && listener != null) {
                    byte[] data = new byte[read];
                    System.arraycopy(buffer, 0, data, 0, read);
                    listener.onRecordData(data);
                } else if (read <= 0) {
                    break;
                }
            }
        }, "audio-recorder");
        thread.start();
    }

    /** A made recorder is paused, reading or not, so that the next startRecord resumes it. */
    public synchronized void pauseRecord() {
        if (audioRecord != null) {
            if (status == Status.STATUS_START) {
                audioRecord.stop();
            }
            status = Status.STATUS_PAUSE;
        }
    }

    public synchronized void release() {
        if (audioRecord != null) {
            if (status == Status.STATUS_START) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    /** The loudness of a PCM buffer: its largest sample magnitude. */
    public static short calculateVolume(byte[] pcm) {
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            max = Math.max(max, Math.abs(sample));
        }
        return (short) Math.min(max, Short.MAX_VALUE);
    }
}
