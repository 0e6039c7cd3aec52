/*
 * Lets the user set a device's alarm sound, either as a standard voice generated from text or as a
 * short custom recording. For a recording, onRecordStart deletes the old temp file, resets the
 * timer and starts the shared AudioRecorder. Each PCM buffer reaches onAudioRecorded off the main
 * thread and is handed to onAudioData on the UI thread. That method updates the seconds counter
 * and the waveform, and writes the buffer to the soundHelper temp file as raw PCM or as G711A,
 * depending on audioCodecs. finishRecordFile closes the take by writing the WAV header once;
 * waveHeaderWritten guards that header and also blocks any later writes. audioCodecs comes from
 * the intent, or from the camera's alarm-tone capability reply when the cached capability was not
 * fetched successfully.
 */
package com.tg.app.activity.device.settings;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.RecordAudioView;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.service.SpeechHelper;
import com.tg.app.view.AlertPersonalSoundItemView;
import com.tg.app.view.AlertStandardVoiceView;
import com.tg.app.view.MsgCenterToast;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.G711A;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraRecordListener;

import com.tg.app.LampModuleHelper;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class CustomAlertSoundActivity extends DeviceSettingsBaseActivity implements RecordAudioView.IRecordAudioListener, OnICameraListener {
    /**
     * Read from the intent only when the alarm-tone capability still has to be fetched; its uuid
     * selects the camera.
     */
    public DeviceSettingsInfo deviceSettingsInfo;
    /**
     * Source tag from the intent; it is passed to both sound views and picks which SoundHelper is
     * used.
     */
    public String soundListFrom;
    public AlertPersonalSoundItemView personalSoundView;
    public AlertStandardVoiceView standardVoiceView;
    /**
     * Set in initListeners; onRecordStart starts the recorder only when this is non-null, so
     * initListeners must run before any take.
     */
    public OnICameraRecordListener recordListener;
    public AudioRecorder audioRecorder;
    /**
     * True once the current take is closed or a chunk write failed; both save methods skip writing
     * while it is true, onRecordStart resets it, and onBackClick uses it to detect an unsaved
     * take.
     */
    public boolean waveHeaderWritten;
    /**
     * Zero means no buffer has arrived yet in the current take; the first buffer stamps the clock
     * here.
     */
    public long recordStartTime;
    /**
     * Seconds shown for the take, computed as whole elapsed seconds plus one; it stays 0 until the
     * second buffer arrives.
     */
    public long recordedSeconds;
    /**
     * Chooses the file format: 2 writes G711A bytes, 52 writes raw PCM, and any other value,
     * including the default 0, writes nothing.
     */
    public int audioCodecs = 0;
    /**
     * Non-null only when a capability fetch was needed and CameraHub returned a camera for the
     * uuid.
     */
    public Camera camera;

    /**
     * Owns the temp recording file and the cached alarm-tone capability; it is chosen in
     * getIntentData from soundListFrom.
     */
    public SoundHelper soundHelper;

    /**
     * Runs last in onCreate, because the views it wires up are only assigned in initView.
     */
    private void initListeners() {
        recordListener = this::onAudioRecorded;

        findViewById(R.id.tv_1).setOnClickListener(this::onStandardTabClick);

        findViewById(R.id.tv_2).setOnClickListener(this::onPersonalTabClick);

        standardVoiceView.getButton().setOnClickListener(this::onStandardSaveClick);

        personalSoundView.getBtnSave().setOnClickListener(this::onSaveClick);
    }

    /**
     * 切换tab(标准语音或者自定义录音)
     *
     * @param isStandardVoice 是否是标准语音
     */
    public final void switchTab(boolean isStandardVoice) {
        TextView tab1 = findViewById(R.id.tv_1);
        TextView tab2 = findViewById(R.id.tv_2);

        standardVoiceView.setVisibility(isStandardVoice
                ? View.VISIBLE : View.GONE);
        personalSoundView.setVisibility(isStandardVoice
                ? View.GONE : View.VISIBLE);

        @ColorInt int colorSelected = getResources().getColor(
                com.appbase.custom.R.color.message_filter_item_text_normal_color);

        @ColorInt int colorNormal = getResources().getColor(
                com.appbase.custom.R.color.device_add_type_description_color);

        tab1.setTextColor(isStandardVoice ? colorSelected : colorNormal);
        tab2.setTextColor(isStandardVoice ? colorNormal : colorSelected);
        // 切换时停止多媒体的播放
        if (isStandardVoice) {
            // Leaving the custom tab stops any playback in the personal view; entering it runs
            // checkPermission instead, so the storage check repeats on every switch to that tab.
            personalSoundView.releaseMediaPlayer();
        } else {
            checkPermission();
        }
    }

    /**
     * Acts only when READ_MEDIA_VIDEO is not granted, handing both messages to PermissionUtil; the
     * grant callback it passes does nothing further.
     */
    public void checkPermission() {
        boolean agreePermission = XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO");
        if (!agreePermission) {
            String noPermission = ResourcesUtil.getString(com.appbase.custom.R.string.no_permission_to_work_with_screenvideo);
            String hasPermission = ResourcesUtil.getString(com.appbase.custom.R.string.enable_permission_storage);
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissionFirst("android.permission.READ_MEDIA_VIDEO", CustomAlertSoundActivity::onStoragePermissionGranted, noPermission, hasPermission);

        }
    }

    public static void onStoragePermissionGranted() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        initToolbar();
        //初始化讯飞sdk
        SpeechHelper.createUtility(this.getBaseContext(), "YOUR_SPEECH_APP_ID");
        personalSoundView = findViewById(R.id.custom_view_personal);
        personalSoundView.setRecordAudioListener(this);

        standardVoiceView = findViewById(R.id.custom_view_standard);
        // Both views receive the same source tag, so standard and custom saves target the same
        // sound list.
        standardVoiceView.setFrom(soundListFrom);
        personalSoundView.setFrom(soundListFrom);
        backClickEvent();
    }

    @Override
    public boolean onBackClick() {
        // Stays on the screen and shows the dialog when a take was closed but not saved. A failed
        // chunk write also sets the flag, so it triggers the dialog too.
        if (waveHeaderWritten && !personalSoundView.isCustomSave()) {
            showExitDialog();
            return false;
        }
        // The result is set before returning true, so the caller always receives ext_custom_set on
        // this path.
        setCustomResult();
        return true;
    }

    public final void showExitDialog() {
        // Confirming finishes without calling setCustomResult, so this path leaves whatever result
        // was set last; cancelling only closes the dialog.
        new TGAlertDialog(this).builder()
                .setTitle(com.appbase.custom.R.string.alert_sound_custom_exit)
                .setMessage(getString(com.appbase.custom.R.string.alert_sound_custom_not_save))
                .setPositiveButton(com.appbase.custom.R.string.brirolin_confirm, this::onExitConfirmClick)
                .setNegativeButton(getString(com.appbase.custom.R.string.brirolin_cancel), CustomAlertSoundActivity::onCancelClick)
                .show();
    }

    public final void onExitConfirmClick(View v) {
        finish();
    }

    public static void onCancelClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // For non-Chinese locales the tab bar is hidden and the custom tab is forced on every
        // resume, which also repeats the storage check in switchTab.
        boolean isZh = LanguageUtils.isZh(this);
        if (!isZh) {
            switchTab(false);
        }
        findViewById(R.id.ll_1).setVisibility(isZh
                ? View.VISIBLE : View.GONE);

        // This title replaces the one initToolbar set during onCreate, and it is reapplied on each
        // resume.
        if (LanguageUtils.isEnglish(this)) {
            modifyToolBar(com.appbase.custom.R.string.add_voice);
        } else {
            modifyToolBar(com.appbase.custom.R.string.txt_add_voice);
        }
    }

    public final void initToolbar() {
        // 配置toolbar的title
        modifyToolBar(com.appbase.custom.R.string.alarm_sound_custom_set);
        TextView tvId = findViewById(R.id.device_name);
        tvId.setText("");
    }

    /**
     * 录音回调
     */
    public final void onAudioRecorded(byte[] buf) {
        // 子线程进行的录音回调，切换到主线程更新UI
        runOnUiThread(() -> onAudioData(buf));
    }

    /**
     * 处理录音的PCM数据：更新计时和波形，并写入临时文件
     *
     * @param buf 录音的PCM数据
     */
    public final void onAudioData(byte[] buf) {
        // The first buffer only stamps the start time. After that, for example, 2300 ms elapsed
        // gives 2300 / 1000 + 1 = 3 seconds.
        if (recordStartTime == 0) {
            recordStartTime = System.currentTimeMillis();
        } else {
            long current = System.currentTimeMillis();
            recordedSeconds = (current - recordStartTime) / 1000L + 1;
        }

        TGLog.d("recorderTime = " + recordedSeconds);
        // 显示的录音时长最多为6s
        personalSoundView.getRecorderTimeText()
                .setText(String.valueOf(Math.min(recordedSeconds, 6)));

        // 录音时长到4s开始变色
        if (recordedSeconds >= 4) {
            personalSoundView.getRecorderTimeText()
                    .setTextColor(getResources().getColor(com.appbase.custom.R.color.alert_sound_custom_text_time_alert_color));
            // 录音时长超过6s结束录音文件
            if (recordedSeconds > 6) {
                finishRecordFile();
                return;
            }
        }
        // Only one of the two save calls writes, chosen by audioCodecs; the waveform is fed for
        // every codec value.
        savePcmData(buf);
        feedWaveView(buf);
        saveG711Data(buf);
    }

    public final void finishRecordFile() {
        // Marks the personal sound as not yet saved and enables its save button on every call. The
        // header is written at most once per take, and the flag is set even when the file is
        // missing, which stops any further chunk writes.
        personalSoundView.setCustomSave(false);
        personalSoundView.setButtonEnable(true);
        if (!waveHeaderWritten) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            if (file.exists()) {
                soundHelper.setWaveFileHeader(file);
            }
            waveHeaderWritten = true;
        }
    }

    /**
     * PCM数据经G711A编码后写入临时文件
     *
     * @param buf 录音的PCM数据
     */
    public final void saveG711Data(byte[] buf) {
        TGLog.d("toSaveG711File audioCodecs " + audioCodecs);
        // Encodes only for codec 2 and only while the take is still open.
        if (audioCodecs == 2 && !waveHeaderWritten) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            TGLog.d("toSaveG711File filePath =" + file.getAbsolutePath());
            // G711A gives one byte per 16-bit sample, so a 640-byte buffer encodes to 320 bytes.
            // With 641 bytes only the first 640 are encoded, and the odd byte is dropped.
            byte[] encodeData = new byte[buf.length / 2];
            G711A encoderA = new G711A();
            encoderA.encode(buf, 0, encodeData.length * 2, encodeData);
            writeChunk(file, encodeData);
        }
    }

    /** A chunk not written spoils the take: it is deleted and writing stops until the next take, so saving it fails. */
    private void writeChunk(File file, byte[] data) {
        if (!FileUtil.wirteFile(file, data)) {
            FileUtil.delete(file.getPath());
            // Reusing the header flag also makes finishRecordFile skip writing a header to the
            // deleted file.
            waveHeaderWritten = true;
        }
    }

    public final void savePcmData(byte[] buf) {
        TGLog.d("toSavePcmFile audioCodecs " + audioCodecs);
        // Codec 52 stores the recorder's PCM bytes unchanged.
        if (audioCodecs == 52 && !waveHeaderWritten) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            TGLog.d("toSavePcmFile filePath =" + file.getAbsolutePath());
            writeChunk(file, buf);
        }
    }

    public final void feedWaveView(byte[] buf) {
        // Reads the buffer as little-endian 16-bit samples; a trailing odd byte is ignored.
        short[] shortData = new short[buf.length / 2];
        ByteBuffer.wrap(buf)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(shortData);

        // Plots one sample out of every 60. For example, a 640-byte buffer holds 320 samples, and
        // indices 0, 60 through 300 give 6 points.
        for (int i = 0; i < shortData.length; i += 60) {
            personalSoundView.addWaveData(shortData[i]);
        }
    }


    public final void onStandardTabClick(View v) {
        switchTab(true);
    }

    public final void onPersonalTabClick(View v) {
        switchTab(false);
    }

    public final void onStandardSaveClick(View v) {
        // The button stays disabled until the save finishes or times out, which prevents a second
        // save request.
        ActivityHelper.setButtonEnable(standardVoiceView.getButton(), false);
        showLoading();

        standardVoiceView.saveRecord(v.getContext(), true, new AlertStandardVoiceView.OnTTSFinishListener() {
            private boolean finished = false;

            @Override
            public void onFinish() {
                hideLoading();
                // The activity closes one second after success, after the toast is shown. The
                // result it sets reports the personal view's isCustomSave flag.
                TGThreadPool.executeOnUiThreadDelayed(this::finishActivityDelayed, 1000);
                TGToast.showToast(com.appbase.custom.R.string.alert_sound_custom_save_completed);
                finished = true;
            }

            public void finishActivityDelayed() {
                TGLog.d("finishActivity");
                setCustomResult();
                finish();
            }

            @Override
            public void onTimeOut() {
                // The finished flag makes a timeout after a successful save a no-op, so it cannot
                // re-enable the button or show the failure toast.
                if (finished) return;
                hideLoading();
                ActivityHelper.setButtonEnable(standardVoiceView.getButton(), true);
                TGToast.showToast(com.appbase.custom.R.string.alert_sound_custom_save_failed);
            }
        });
    }

    public final void onSaveClick(View view) {
        // On success the result is set after save() has run, so isCustomSave reflects that save;
        // on failure the activity stays open.
        if (personalSoundView.save()) {
            setCustomResult();
            finish();
            TGToast.showToast(com.appbase.custom.R.string.alert_sound_custom_save_completed);
        } else {
            TGToast.showToast(com.appbase.custom.R.string.alert_sound_custom_save_failed);
        }
    }

    public final void setCustomResult() {
        Intent intent = new Intent();
        intent.putExtra("ext_custom_set",
                personalSoundView.isCustomSave());
        setResult(RESULT_OK, intent);
    }

    /**
     * 开始录音：检查权限后启动录音，并重置计时和临时文件
     */
    @Override
    public void onRecordStart() {
        // The recorder starts only when both the audio and storage permissions are granted. From
        // NO_READY it is first created with default settings; from PAUSE it is restarted; in any
        // other state nothing is started.
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            // 录音权限已开启，再检查存储权限
            if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO")) {
                if (audioRecorder != null) {
                    if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                        audioRecorder.createDefaultAudio();
                        if (recordListener != null) {
                            TGLog.d("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    } else if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                        if (recordListener != null) {
                            TGLog.d("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    }
                }
            } else {
                MsgCenterToast.show(this, com.appbase.custom.R.string.no_storage_permission);
            }
        } else {
            MsgCenterToast.show(this, com.appbase.custom.R.string.audio_permission_deny);
        }
        // These resets run whether or not recording actually started, so the counter and waveform
        // always restart for a new take.
        recordStartTime = 0;
        recordedSeconds = 0;
        setRecorderTimeColor(com.appbase.custom.R.color.alert_sound_custom_text_color);
        personalSoundView.getWaveView().setVisibility(View.VISIBLE);
        //如果文件存在先删除
        File waveFile = soundHelper.getTempFile(TGApplicationBase.getContext());
        if (waveFile.exists()) {
            TGLog.d("file path = " + waveFile.getAbsolutePath());
            FileUtil.delete(waveFile.getPath());
        }
        // Writing reopens only after the old file is gone.
        waveHeaderWritten = false;
    }

    @Override
    public void onRecordStop() {
        // The recorder is paused whenever audio permission is currently granted.
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO) && audioRecorder != null) {
            if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                audioRecorder.pauseRecord();
            }
        }

        // The take is closed only if at least one second was counted; a take that ended before its
        // second buffer leaves the file without a header and writing still open.
        personalSoundView.getWaveView().setVisibility(View.GONE);
        if (recordedSeconds > 0) {
            finishRecordFile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whatever state the recorder is in, so leaving the screen stops capture.
        if (audioRecorder != null) {
            audioRecorder.pauseRecord();
        }
    }

    /**
     * 请求RECORD_AUDIO权限
     */
    public final void requestAudioPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        MsgCenterToast.show(getBaseContext(), com.appbase.custom.R.string.audio_permission_deny);
                    }
                });
    }

    /**
     * 设置录音状态
     *
     * @param colorId 颜色对应的资源id
     */
    public final void setRecorderTimeColor(@ColorRes int colorId) {
        personalSoundView.getRecorderTimeText().setText(String.valueOf(recordedSeconds));
        personalSoundView.getRecorderTimeText().setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temp file so an unsaved or already copied take does not persist after the
        // screen closes.
        File file = soundHelper.getTempFile(TGApplicationBase.getContext());
        if (file.exists()) {
            FileUtil.delete(file.getAbsolutePath());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (audioRecorder != null) {
            // Releases the recorder and the preview player each time the screen stops; a later
            // take relies on onRecordStart handling the recorder's state after release.
            audioRecorder.release();
        }

        personalSoundView.releaseMediaPlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_custom_alert_sound);
        // Must run before initView, which passes soundListFrom to the views, and before
        // initListeners.
        getIntentData(); // 获取设备音频信息
        // The grant callback does nothing; onRecordStart checks the permission again before
        // recording.
        requestAudioPermission();
        initView();
        initListeners();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no extra the codec stays 0, and nothing is written until a capability reply sets
        // it.
        audioCodecs = intent.getIntExtra("ext_audio_codecs", 0);
        soundListFrom = intent.getStringExtra("ext_sound_list_from");
        audioRecorder = AudioRecorder.getInstance();
        soundHelper = LampModuleHelper.getSoundHelper(soundListFrom);
        AlarmToneCapBean alarmToneCapBean = soundHelper.getAlarmToneCapBean();

        // A fetch happens only when a cached capability exists but was not loaded successfully; a
        // null bean skips it. When connected, the request is sent at once with a 4-byte zero
        // payload; otherwise it is sent from receiveUpdateConnectStates after the connection
        // succeeds.
        if (alarmToneCapBean != null && !alarmToneCapBean.getDataSuccess) {
            // 创建p2p连接
            deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
            camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
            if (null != camera) {
                camera.registerICameraListenerAndConnect(this);
                TGLog.d("p2p state = " + camera.isConnected());
                if (camera.isConnected()) {
                    camera.sendIOCtrl(CameraHelper.TCI_CMD_GET_ALARMTONE_CAP, new byte[4]);
                } else {
                    camera.connect();
                }
            }
        }
        TGLog.d("audioCodecs = " + audioCodecs + ", mFrom = " + soundListFrom);
    }

    // ================ ICamera =====================
    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("receiveUpdateConnectStates ====state ： " + state);
        //在线--，请求报警提示音
        if (state == Camera.STATE_CONNECTED && camera != null) {
            //获取报警提示音能力
            camera.sendIOCtrl(CameraHelper.TCI_CMD_GET_ALARMTONE_CAP, new byte[4]);
        }
    }

    @Override
    public void onSetupFailed() {
        // Only hides the loading indicator; no retry is made.
        hideLoading();
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] buf) {
        // A capability reply replaces the codec taken from the intent for all later buffers and is
        // cached in soundHelper for later use.
        if (type == 1053) {
            AlarmToneCapBean alarmToneCapBean = new AlarmToneCapBean();
            alarmToneCapBean.receiveIOCtrlData(buf);

            audioCodecs = alarmToneCapBean.audioCodecs;
            TGLog.d("audioCodecs = " + audioCodecs);

            soundHelper.setAlarmToneCapBean(alarmToneCapBean);
        }
    }

    @Override
    public void showAudioPermissionDialog(boolean isFromChat) {

    }
}
