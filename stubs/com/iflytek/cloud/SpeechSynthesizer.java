/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): the cloud text-to-speech engine is not
 * rebuilt here. A synthesis writes a placeholder voice (silence, 16-bit mono PCM at the
 * "sample_rate" parameter, a fifth of a second per character) to "tts_audio_path" and reports its
 * progress and end on the main thread, so that the app's recording of custom sounds runs.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(SpeechUtility.getUtility() == null ? 21001 : 0);
        }
        return synthesizer;
    }

    /** A null value removes the parameter; the name "params" with null clears them all. */
    public boolean setParameter(String name, String value) {
        if ("params".equals(name) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
        return true;
    }

    public int synthesizeToUri(String text, String path, SynthesizerListener listener) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            int rate = Integer.parseInt(parameters.getOrDefault("sample_rate", "16000"));
            out.write(new byte[text.length() * rate / 5 * 2]);
        } catch (IOException | NumberFormatException e) {
            main.post(() -> listener.onCompleted(new SpeechError(e.toString())));
            return 20004;
        }
        main.post(() -> {
            listener.onBufferProgress(100, 0, text.length(), null);
            listener.onCompleted(null);
        });
        return 0;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        main.post(() -> {
            listener.onSpeakBegin();
            listener.onSpeakProgress(100, 0, text.length());
            listener.onCompleted(null);
        });
        return 0;
    }

    public void stopSpeaking() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
