/*
 * Turns text into speech through a speech synthesis SDK, either playing it aloud or saving it as a
 * named sound file in the folder of the SoundHelper chosen by setFrom. Both paths call prepare,
 * which deletes the shared temp file and sets the synthesizer to write 8 kHz PCM there. The
 * fileName field decides the path: startPlay empties it, save fills it, and synthListener saves
 * only when buffering reaches 100% with a non-empty name. Saving then waits 500 ms, converts the
 * temp PCM into the codec the SoundHelper reports, adds a wave header and registers the file.
 */
package com.tg.app.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.view.AlertStandardVoiceView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.SoundHelper;
import com.tg.data.media.G711A;

import com.tg.app.LampModuleHelper;
import java.io.File;

public class TtsHelper {
    public static final String NAME_FEMALE = "xiaoyan";
    public static final String NAME_MALE = "xiaoyu";
    public final static String TAG = "TtsHelper";
    /**
     * Set together with soundHelper by setFrom; getPath, getAudioCodecs and onSaveComplete
     * dereference soundHelper, so setFrom must run before save.
     */
    public String sourceId;
    public SoundHelper soundHelper;
    public String voiceName = NAME_MALE;
    /**
     * Base name of the file being saved, without extension; empty during plain playback, which
     * stops the buffer callback from saving.
     */
    public String fileName;
    /**
     * Fires at most once per save, because the buffer callback clears it right after calling it.
     */
    public AlertStandardVoiceView.OnTTSFinishListener finishListener;
    /**
     * Created lazily by buildTts and nulled by destroy, so a later save or startPlay builds a
     * fresh one.
     */
    public SpeechSynthesizer synthesizer;

    public String getPath() {
        // Example: a directory of /d and a name of 123_0_hi give /d/123_0_hi.wav.
        return this.soundHelper.getDirectory() + File.separator + this.fileName + ".wav";
    }

    public boolean save(Context context, String text, String voiceName, AlertStandardVoiceView.OnTTSFinishListener listener) {
        this.finishListener = listener;
        if (this.synthesizer == null) buildTts(context);
        // The name holds the millisecond time and the text, its separators replaced and cut to 48
        // characters, so the file stays in the folder within the name limit. A non-empty name is
        // what makes onBufferProgress store the result.
        String shown = text.replace(File.separatorChar, '_');
        // Example: with '/' as the separator, text "a/b" gives "<millis>_0_a_b"; a 60-character
        // text keeps its first 48 code points, and counting code points keeps surrogate pairs
        // whole.
        this.fileName = System.currentTimeMillis() + "_0_" + shown.substring(0, shown.offsetByCodePoints(0, Math.min(48, shown.codePointCount(0, shown.length()))));
        File tempFile = getTempFile();
        String path = tempFile.getPath();
        prepare(context, voiceName, path);

        if (this.synthesizer == null) {
            TGLog.i(TAG, "[save] mTts still null ! ");
            return false;
        }
        // Synthesis writes into the temp path; true only means the SDK accepted the request with
        // code 0, while saving happens later in synthListener.
        int code = this.synthesizer.synthesizeToUri(text, path, synthListener);
        return code == 0;
    }

    public void setFrom(String sourceId) {
        this.sourceId = sourceId;
        this.soundHelper = LampModuleHelper.getSoundHelper(sourceId);
    }

    public void startPlay(Context context, String text, String voiceName) {
        // An empty name marks play-only, so onBufferProgress skips the finish listener and the
        // save step.
        this.fileName = "";
        File tempFile = getTempFile();
        String path = tempFile.getPath();
        prepare(context, voiceName, path);

        // If the synthesizer could not be created, nothing is spoken and no error reaches the
        // caller.
        if (synthesizer != null) {
            int code = synthesizer.startSpeaking(text, synthListener);
            TGLog.i(TAG, "code = " + code);
        }
    }

    public final void prepare(Context context, String voiceName, String testFilePath) {
        this.voiceName = voiceName;
        // Removes output of an earlier request so the new synthesis starts with no old audio in
        // the temp file.
        FileUtil.deleteFile(testFilePath);
        setParams(context, testFilePath);
    }

    public final int getAudioCodecs() {
        return this.soundHelper.getAudioCodecs();
    }

    public final void convertAndWrite() {
        File tempFile = getTempFile();
        byte[] bytesFromFile = FileUtil.readFile(tempFile);
        File file = new File(getPath());

        int audioCodecs = getAudioCodecs();
        TGLog.i(TAG, "AlertSoundHelper.getInstance().getAudioCodecs()  = " + audioCodecs);
        // Value 2 selects G.711 A-law, which turns each 16-bit PCM sample into one byte: 16000 PCM
        // bytes encode to 8000. Any other value copies the PCM unchanged.
        if (audioCodecs == 2) {
            G711A g711a = new G711A();
            // If the temp file could not be read, this branch writes nothing.
            if (bytesFromFile != null) {
                byte[] g711ABytes = new byte[bytesFromFile.length / 2];
                g711a.encode(bytesFromFile, 0, bytesFromFile.length, g711ABytes);
                FileUtil.wirteFile(file, g711ABytes);
            }
        } else {
            FileUtil.wirteFile(file, bytesFromFile);
        }
    }

    public String getName() {
        return this.fileName;
    }

    public void buildTts(Context context) {
        if (this.synthesizer == null) {
            this.synthesizer = SpeechSynthesizer.createSynthesizer(context, this.initListener);
        }
    }

    public final void setParams(Context context, String testFilePath) {
        if (this.synthesizer == null) {
            TGLog.i(TAG, "[setParam] mTts == null ! try to init again !");
            buildTts(context);
        }
        if (this.synthesizer == null) {
            TGLog.i(TAG, "[setParam] mTts still null ! ");
            return;
        }

        {
            TGLog.i(TAG, "[setParam] normal, path = " + testFilePath);
            synthesizer.setParameter("params", null);
            synthesizer.setParameter("engine_type", "cloud");
            synthesizer.setParameter("tts_data_notify", "1");
            synthesizer.setParameter("voice_name", this.voiceName);

            // Speed, pitch and volume are read from user preferences as strings, each defaulting
            // to "50".
            synthesizer.setParameter("speed", PreferenceUtil.getString(TGApplicationBase.getApplication(), "speed_preference", "50"));
            synthesizer.setParameter("pitch", PreferenceUtil.getString(TGApplicationBase.getApplication(), "pitch_preference", "50"));
            synthesizer.setParameter("volume", PreferenceUtil.getString(TGApplicationBase.getApplication(), "volume_preference", "50"));

            synthesizer.setParameter("sample_rate", "8000");//设置音频的采样率
            synthesizer.setParameter("stream_type", PreferenceUtil.getString(TGApplicationBase.getApplication(), "stream_preference", "3"));
            synthesizer.setParameter("request_audio_focus", "false");//音效焦点
            // Raw PCM is what convertAndWrite reads back from the temp file before encoding and
            // adding a wave header.
            synthesizer.setParameter("audio_format", "pcm");
            synthesizer.setParameter("tts_audio_path", testFilePath);//设置合成音频保存路径
        }
    }

    public void destroy() {
        // Stops speech before releasing the SDK object; nulling it lets buildTts create a new one
        // on the next request.
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            this.synthesizer = null;
        }
    }

    //合成监听器
    public final SynthesizerListener synthListener = new SynthesizerListener() {
        @Override//当合成音频流缓冲进度回调
        public void onBufferProgress(int percent, int info, int i2, String info2) {
            TGLog.i(TAG, "onBufferProgress percent:" + percent);
            // Saving waits for a full buffer and a non-empty name, so startPlay requests never
            // reach onSaveComplete.
            if (percent == 100 && !StringUtils.isEmpty(fileName)) {
                if (finishListener != null) {
                    finishListener.onFinish();
                    finishListener = null;
                }
                // The name is captured now because a later save may overwrite fileName during the
                // delay.
                final String name = fileName;
                TGThreadPool.executeOnUiThreadDelayed(() -> {
                    String current = fileName;
                    // fileName is swapped to the captured name only while onSaveComplete runs,
                    // since getPath and getName read the field, then restored. Example: save A,
                    // then save B within 500 ms; the task writes A's file, then puts B's name
                    // back.
                    fileName = name;
                    try {
                        onSaveComplete();
                    } finally {
                        fileName = current;
                    }
                }, 500);
            }
        }

        //当合成结束时回调此方法
        @Override
        public void onCompleted(SpeechError err) {
            TGLog.i(TAG, "onCompleted:" + (err != null ? err.getErrorDescription() : null));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            TGLog.i(TAG, "eventType id =" + eventType + " arg1 =" + arg1 + " arg2 =" + arg2);
            // 20001: 会话 id 事件
            if (20001 == eventType) {
                TGLog.i(TAG, "session id =" + obj.getString("session_id"));
            }
        }

        @Override
        public void onSpeakBegin() {
            TGLog.i(TAG, "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            TGLog.i(TAG, "onSpeakPaused");
        }

        //播放进度回调
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            TGLog.i(TAG, "percent:" + percent);
        }

        @Override
        public void onSpeakResumed() {
            TGLog.i(TAG, "onSpeakResumed");
        }

        // Runs on the UI thread after the delay: converts the temp PCM into the target file, adds
        // a wave header when that file exists, then registers the name.
        public final void onSaveComplete() {
            convertAndWrite();
            File file = new File(getPath());
            if (file.exists()) {
                soundHelper.setWaveFileHeader(file);
            }
            // The name is registered even when the file was not written.
            soundHelper.addFile(getName());
        }
    };


    /**
     * Only logs the init result code; a failed init shows up later as a null synthesizer check.
     */
    public final InitListener initListener = code -> TGLog.i(TAG, "InitListener init() code = " + code);

    public final File getTempFile() {
        // All requests share one temp file from the AlertSoundHelper singleton, so each new
        // prepare deletes the previous request's output.
        AlertSoundHelper helper = AlertSoundHelper.getInstance();
        return helper.getTempFile(TGApplicationBase.getContext());
    }

}
