/*
 * Compound view for recording, replaying and saving one custom pet sound. Recording starts from a
 * long press; the caller receives its events through setRecordAudioListener, feeds samples to the
 * waveform with addWaveData and enables the play and save buttons, which start disabled. Play and
 * save both read the temp file from AlertSoundHelper; save copies it into the SoundHelper
 * directory and registers it, so initSoundHelper must run before save. The media player is
 * released when the view leaves the window.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appbase.custom.R;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.WaveView;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.appcommon.android.MediaPlayerHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.SoundHelper;

import java.io.File;

public class PetPersonalSoundItemView extends ConstraintLayout {

    public RecordAudioView recordAudioView;
    public WaveView waveView;
    public Button saveButton;

    public Button playButton;

    /**
     * Null until initSoundHelper; save and getNextPersonalFileDescription dereference it.
     */
    public SoundHelper soundHelper;

    /**
     * Set only by a save whose write succeeded or by setCustomSave; nothing here clears it.
     */
    public boolean isCustomSave = false;

    public Button getBtnSave() {
        return saveButton;
    }

    public TextView getRecorderTimeText() {
        return recorderTimeText;
    }

    public WaveView getWaveView() {
        return waveView;
    }

    public TextView recorderTimeText;

    public String soundName;

    public PetPersonalSoundItemView(Context context) {
        super(context);
        initView(context);
    }

    public PetPersonalSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PetPersonalSoundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout to this view and returns this, so the lookups
        // below search its children.
        View view = inflater.inflate(com.tg.app.R.layout.activity_custom_pet_sound_personal, this);

        recordAudioView = view.findViewById(com.tg.app.R.id.btn_alert_sound_custom_speaking);
        recordAudioView.setLongClickRecord(true);

        waveView = view.findViewById(com.tg.app.R.id.camera_live_waveview);

        recorderTimeText = view.findViewById(com.tg.app.R.id.tv_alert_sound_custom_time);

        playButton = view.findViewById(com.tg.app.R.id.btn_alert_sound_custom_play);
        saveButton = view.findViewById(com.tg.app.R.id.btn_alert_sound_custom_save);
        // Nothing has been recorded yet, so play and save stay off until the caller enables them.
        setButtonEnable(false);

        setListeners();
    }

    private File getTempFile() {
        // The same temp file is both played and saved; AlertSoundHelper decides where it lives.
        return AlertSoundHelper.getInstance().getTempFile(TGApplicationBase.getContext());
    }

    private void onPlayClick(View v) {
        File wavFile = getTempFile();
        // Without a recording the tap does nothing.
        if (wavFile.exists()) {
            playSound(wavFile.getAbsolutePath());
        }
    }

    private void setListeners() {
        playButton.setOnClickListener(v -> onPlayClick(v));
    }

    public void setRecordAudioListener(RecordAudioView.IRecordAudioListener recordAudioListener) {
        recordAudioView.setRecordAudioListener(recordAudioListener);
    }

    public void addWaveData(short audio) {
        waveView.addData(audio);
    }

    public void initSoundHelper() {
        soundHelper = PetSoundModuleHelper.getSoundHelper();
    }


    /**
     * One player per view, reused across plays and released on detach or through
     * releaseMediaPlayer.
     */
    public final MediaPlayerHelper mediaPlayerHelper = new MediaPlayerHelper();
    private void playSound(String file) {
        mediaPlayerHelper.playSound(file);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMediaPlayer();
    }
    public void releaseMediaPlayer() {
        mediaPlayerHelper.releaseMediaPlayer();
    }

    private String getNextPersonalFileDescription() {
        // SoundHelper builds the next description from the voice_custom label; an empty result
        // makes save return false.
        return soundHelper.getNextPersonalFileDescription(ResourcesUtil.getString(R.string.voice_custom));
    }

    /**
     * Copies the temp recording into the sound directory as "<millis>_1_<description>.wav" and
     * registers it. Returns false without writing if the recording is missing or empty, or if no
     * description is produced, and false if the copy can't be written.
     */
    public boolean save() {
        byte[] bytes = FileUtil.readFile(getTempFile());
        if (bytes == null || bytes.length <= 0) {
            return false;
        }
        String description = getNextPersonalFileDescription();
        if (StringUtils.isEmpty(description)) {
            return false;
        }
        long timeTag = System.currentTimeMillis();
        TGLog.d("description = " + description);
        // Example: millis 1234 and description d give the file 1234_1_d.wav in the sound
        // directory.
        String soundName = timeTag + "_1_" + description;

        String dir = soundHelper.getDirectory();
        String file = dir + File.separator + soundName + ".wav";
        File f = new File(file);
        // A leftover file with the same name is deleted first so the write starts from nothing.
        if (f.exists()) {
            FileUtil.delete(f.getAbsolutePath());
        }
        if (!FileUtil.wirteFile(f, bytes)) {
            return false;
        }
        // The saved flag and the registration happen only after a write that succeeded.
        setCustomSave(true);
        soundHelper.addFile(soundName);
        return true;
    }

    public boolean isCustomSave() {
        return isCustomSave;
    }

    public void setCustomSave(boolean customSave) {
        isCustomSave = customSave;
    }

    public void setButtonEnable(boolean enable) {
        // Both buttons always switch together.
        ActivityHelper.setButtonEnable(playButton, enable);
        ActivityHelper.setButtonEnable(saveButton, enable);
    }
}
