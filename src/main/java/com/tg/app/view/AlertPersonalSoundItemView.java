/*
 * Provides a recording panel for a personal alert sound: a press-and-hold record control, a
 * waveform, a timer text and play and save buttons, all inflated from one layout. The hosting code
 * supplies the recording listener and feeds samples in through addWaveData. Playback and saving
 * both read the same temp file obtained from AlertSoundHelper. setFrom must run before save,
 * because it assigns the soundHelper that supplies the description, the target directory and the
 * file registry. Both buttons start disabled and are switched together through setButtonEnable.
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
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.appcommon.android.MediaPlayerHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.SoundHelper;

import com.tg.app.LampModuleHelper;
import java.io.File;

public class AlertPersonalSoundItemView extends ConstraintLayout {

    public RecordAudioView recordAudioView;
    public WaveView waveView;
    public TextView recorderTimeText;
    public Button playButton;
    public Button saveButton;
    /**
     * Stored by setFrom together with soundHelper; it selects which SoundHelper LampModuleHelper
     * returns.
     */
    public String from;
    /**
     * save only ever sets this to true; clearing it is left to callers of setCustomSave.
     */
    public boolean customSave = false;
    public final MediaPlayerHelper mediaPlayerHelper = new MediaPlayerHelper();

    public AlertPersonalSoundItemView(Context context) {
        super(context);
        initView(context);
    }

    public AlertPersonalSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlertPersonalSoundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Null until setFrom is called, while save and getNextPersonalFileDescription dereference it.
     */
    public SoundHelper soundHelper;

    /**
     * Passes the localized personal-recording label as the base text; an empty result makes save
     * refuse to write anything.
     */
    private String getNextPersonalFileDescription() {
        return soundHelper.getNextPersonalFileDescription(ResourcesUtil.getString(R.string.txt_personal_recording));
    }

    /**
     * Looked up on each call from the shared AlertSoundHelper instance, so play and save work on
     * the same path.
     */
    private File getTempFile() {
        return AlertSoundHelper.getInstance().getTempFile(TGApplicationBase.getContext());
    }

    private void playSound(String path) {
        mediaPlayerHelper.playSound(path);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(com.tg.app.R.layout.activity_custom_alert_sound_personal, this);
        recordAudioView = view.findViewById(com.tg.app.R.id.btn_alert_sound_custom_speaking);
        // Recording is started by a long press on this control, and its events go to the listener
        // set through setRecordAudioListener.
        recordAudioView.setLongClickRecord(true);
        waveView = view.findViewById(com.tg.app.R.id.camera_live_waveview);
        recorderTimeText = view.findViewById(com.tg.app.R.id.tv_alert_sound_custom_time);
        playButton = view.findViewById(com.tg.app.R.id.btn_alert_sound_custom_play);
        saveButton = view.findViewById(com.tg.app.R.id.btn_alert_sound_custom_save);
        // Disabled until there is a recording; the owner turns both on through setButtonEnable.
        setButtonEnable(false);
        initListeners();
    }

    private void onPlayClick(View v) {
        File tempFile = getTempFile();
        // Does nothing when no temp recording exists yet.
        if (tempFile.exists()) {
            playSound(tempFile.getAbsolutePath());
        }
    }

    private void initListeners() {
        playButton.setOnClickListener(this::onPlayClick);
    }

    public void addWaveData(short data) {
        waveView.addData(data);
    }

    public void setRecordAudioListener(RecordAudioView.IRecordAudioListener recordAudioListener) {
        recordAudioView.setRecordAudioListener(recordAudioListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the MediaPlayerHelper's player once the view leaves the window.
        releaseMediaPlayer();
    }

    public void releaseMediaPlayer() {
        mediaPlayerHelper.releaseMediaPlayer();
    }

    public Button getBtnSave() {
        return saveButton;
    }

    /**
     * Copies the temporary recording into the helper's directory and registers it. Returns false
     * when the temp file is empty or unreadable, or when no description is available. In that case
     * nothing is written and customSave is left unchanged. It returns false, too, when the copy
     * can't be written.
     */
    public boolean save() {
        File file = getTempFile();
        byte[] bb = FileUtil.readFile(file);
        if (bb != null && bb.length > 0) {
            String description = getNextPersonalFileDescription();
            if (StringUtils.isEmpty(description)) {
                return false;
            }
            // Worked example: with milliseconds 12345 and description D, the name is 12345_1_D and
            // the path is the soundHelper directory plus /12345_1_D.wav. The timestamp keeps names
            // from separate saves apart.
            long milliseconds = System.currentTimeMillis();
            TGLog.d("description = " + description);
            String fileName = milliseconds + "_1_" + description;
            String audioPath = soundHelper.getDirectory() + File.separator + fileName + ".wav";
            File desFile = new File(audioPath);
            // Removes any file already at that path before the copy is written.
            if (desFile.exists()) {
                FileUtil.delete(desFile.getAbsolutePath());
            }
            if (!FileUtil.wirteFile(desFile, bb)) {
                return false;
            }
            // The flag and the registry entry change only after the bytes are on disk, so a failed
            // write leaves both untouched. The name is registered without the .wav extension.
            setCustomSave(true);
            soundHelper.addFile(fileName);
            return true;
        }
        return false;
    }

    public void setButtonEnable(boolean isEnable) {
        ActivityHelper.setButtonEnable(playButton, isEnable);
        ActivityHelper.setButtonEnable(saveButton, isEnable);
    }

    public TextView getRecorderTimeText() {
        return recorderTimeText;
    }

    public WaveView getWaveView() {
        return waveView;
    }

    public boolean isCustomSave() {
        return customSave;
    }

    public void setCustomSave(boolean customSave) {
        this.customSave = customSave;
    }

    public void setFrom(String from) {
        this.from = from;
        soundHelper = LampModuleHelper.getSoundHelper(from);
    }
}
