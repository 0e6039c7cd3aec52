/*
 * Lets the user pick a standard pet sound or record a personal one of up to ten seconds, then
 * reports through the activity result whether a personal sound was saved. Recorder chunks arrive
 * through a callback and are moved to the UI thread. They are written to the sound helper's temp
 * file either unchanged or A-law encoded, depending on audioCodecs, and when a take ends the
 * helper's header is added to that file. The headerWritten flag is shared by the writers, the
 * finalize step, back handling and onRecordStart, and marks the current take as closed. When the
 * helper holds a capability bean whose fetch failed, the activity asks the camera for it and takes
 * audioCodecs from the reply.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.appbase.custom.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.RecordAudioView;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.service.SpeechHelper;
import com.tg.app.view.AlertStandardVoiceView;
import com.tg.app.view.MsgCenterToast;
import com.tg.app.view.PetPersonalSoundItemView;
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

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class CustomPetSoundActivity extends DeviceSettingsBaseActivity implements RecordAudioView.IRecordAudioListener, OnICameraListener {

    /**
     * Result code passed to setResult by returnCustomResult; the ext_custom_set extra tells the
     * caller whether the personal view reports a saved sound.
     */
    public static final int RESULT_SUCCESS = 1021;

    public AlertStandardVoiceView standardVoiceView;
    public PetPersonalSoundItemView personalSoundView;


    /**
     * Format code from the intent, possibly replaced by the camera reply; only 2 (A-law encoded)
     * and 52 (written unchanged) make a writer store anything, and any other value leaves the temp
     * file unwritten.
     */
    public int audioCodecs = 0;

    public AudioRecorder audioRecorder;

    public DeviceSettingsInfo deviceSettingsInfo;

    public SoundHelper soundHelper;

    /**
     * True once the current take is closed, either finalized or abandoned after a failed write; it
     * blocks further chunk writes and makes back ask before leaving. onRecordStart clears it.
     */
    public boolean headerWritten;

    /**
     * Whole seconds shown for the current take; it stays 0 until the second chunk arrives.
     */
    public long recordSeconds;

    /**
     * Millisecond time of the take's first chunk; 0 means no chunk yet, and onRecordStart resets
     * it to that.
     */
    public long recordStartTime;

    public Camera camera;
    public String listFrom;
    /**
     * Set in bindListeners; onRecordStart starts the recorder only when this is non-null.
     */
    public OnICameraRecordListener recordListener;

    /**
     * The camera query runs only when a capability bean exists but its fetch failed. If the camera
     * is connected the request goes out at once; otherwise connect() is called and
     * receiveUpdateConnectStates sends the request on connection. The listener is registered first
     * so receiveIOCtrlData can see the reply.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        audioCodecs = intent.getIntExtra("ext_audio_codecs", 0);
        listFrom = intent.getStringExtra("ext_sound_list_from");
        audioRecorder = AudioRecorder.getInstance();
        soundHelper = PetSoundModuleHelper.getSoundHelper();
        AlarmToneCapBean alarmToneCapBean = soundHelper.getAlarmToneCapBean();
        if (alarmToneCapBean != null && !alarmToneCapBean.getDataSuccess) {
            deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
            camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
            if (null != camera) {
                camera.registerICameraListenerAndConnect(this);
                TGLog.d("p2p state = " + camera.isConnected());
                if (camera.isConnected()) {
                    // Four zero bytes are sent as the payload; the reply arrives in
                    // receiveIOCtrlData.
                    camera.sendIOCtrl(CameraHelper.TCI_CMD_GET_ALARMTONE_CAP, new byte[4]);
                } else {
                    camera.connect();
                }

            }
        }
        TGLog.d("audioCodecs = " + audioCodecs + ", mFrom = " + listFrom);
    }

    /**
     * A denial only shows a toast; onRecordStart checks the permission again before each take.
     */
    private void requestAudioPermission() {
        XXPermissions.with(this).permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                MsgCenterToast.show(getBaseContext(), R.string.audio_permission_deny);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_custom_pet_sound);
        // Runs before initView so that listFrom is already set when the standard view receives it.
        getIntentData();
        requestAudioPermission();
        initView();
        bindListeners();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        initToolBar();
        //语音识别，创建识别对象
        SpeechHelper.createUtility(getBaseContext(), "YOUR_IFLYTEK_APPID");
        personalSoundView = findViewById(com.tg.app.R.id.custom_view_personal);
        personalSoundView.setRecordAudioListener(this);
        standardVoiceView = findViewById(com.tg.app.R.id.custom_view_standard);
        standardVoiceView.setFrom(listFrom);
        personalSoundView.initSoundHelper();
        backClickEvent();
    }

    private void bindListeners() {
        // Must be set before any record start, or onRecordStart never starts the recorder.
        recordListener = this::postAudioData;
        findViewById(com.tg.app.R.id.tv_1).setOnClickListener(this::onStandardTabClick);
        findViewById(com.tg.app.R.id.tv_2).setOnClickListener(this::onPersonalTabClick);
        standardVoiceView.getButton().setOnClickListener(this::onSaveClick);
        personalSoundView.getBtnSave().setOnClickListener(this::onSaveCustomClick);
    }

    private void initToolBar() {
        modifyToolBar(R.string.alarm_sound_custom_set);
        ((TextView) findViewById(com.tg.app.R.id.device_name)).setText("");
    }

    /**
     * When a take is closed but not saved, shows the confirm dialog and returns false; otherwise
     * stores the result and returns true. Confirming in the dialog finishes without setting a
     * result.
     */
    @Override
    public boolean onBackClick() {
        boolean isCustomSave = personalSoundView.isCustomSave();
        if (headerWritten && !isCustomSave) {
            showExitDialog();
            return false;
        } else {
            returnCustomResult();
            return true;
        }
    }

    private void showExitDialog() {
        new TGAlertDialog(this).builder()
                .setTitle(R.string.alert_sound_custom_exit)
                .setMessage(getString(R.string.alert_sound_custom_not_save))
                .setPositiveButton(R.string.brirolin_confirm, this::onConfirmExit)
                .setNegativeButton(getString(R.string.brirolin_cancel), CustomPetSoundActivity::onCancelExit).show();
    }

    /**
     * Only sets the result; callers call finish themselves.
     */
    private void returnCustomResult() {
        Intent data = new Intent();
        data.putExtra("ext_custom_set", personalSoundView.isCustomSave());
        setResult(RESULT_SUCCESS, data);
    }

    private void onPersonalTabClick(View ignoredView) {
        switchView(false);
    }

    private void onStandardTabClick(View ignoredView) {
        switchView(true);
    }

    /**
     * true shows the standard list and false the personal recorder, and only the personal tab's
     * text is recolored. Leaving the personal view releases its player, and entering it runs the
     * storage permission check.
     */
    private void switchView(boolean switchStandartView) {
        TextView tvPersonal = (TextView) findViewById(com.tg.app.R.id.tv_2);
        standardVoiceView.setVisibility(switchStandartView ? View.VISIBLE : View.GONE);
        personalSoundView.setVisibility(switchStandartView ? View.GONE : View.VISIBLE);
        int colorNormal = getResources().getColor(R.color.message_filter_item_text_normal_color);
        int colorChoice = getResources().getColor(R.color.device_add_type_description_color);
        tvPersonal.setTextColor(switchStandartView ? colorChoice : colorNormal);
        if (switchStandartView) {
            personalSoundView.releaseMediaPlayer();
        } else {
            checkPermission();
        }
    }

    /**
     * save() decides the outcome; on success the result is stored before finish so that
     * ext_custom_set reflects the saved state.
     */
    public final void onSaveCustomClick(View ignoredView) {
        if (personalSoundView.save()) {
            returnCustomResult();
            finish();
            TGToast.showToast(R.string.alert_sound_custom_save_completed);
        } else {
            TGToast.showToast(R.string.alert_sound_custom_save_failed);
        }
    }

    /**
     * The button stays disabled on success until onDelayedFinish closes the activity one second
     * later; it is re-enabled only on failure.
     */
    private void onSaveClick(View view) {
        ActivityHelper.setButtonEnable(standardVoiceView.getButton(), false);
        boolean playOrSave = standardVoiceView.playOrSave(view.getContext(), true);
        if (playOrSave) {
            TGThreadPool.executeOnUiThreadDelayed(this::onDelayedFinish, 1000L);
            TGToast.showToast(R.string.alert_sound_custom_save_completed);
        } else {
            ActivityHelper.setButtonEnable(standardVoiceView.getButton(), true);
            TGToast.showToast(R.string.alert_sound_custom_save_failed);
        }
    }

    public final void onDelayedFinish() {
        TGLog.d("finishActivity");
        returnCustomResult();
        finish();
    }

    @Override
    public void showAudioPermissionDialog(boolean isShow) {
    }

    /**
     * Asks only when the permission is missing; the grant callback is empty, so what matters is
     * the state that onRecordStart reads later.
     */
    public void checkPermission() {
        if (!XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO")) {
            String fromContent = ResourcesUtil.getString(R.string.no_permission_to_work_with_screenvideo);
            String dialogContent = ResourcesUtil.getString(R.string.enable_permission_storage);
            new PermissionUtil(this).checkPermissionFirst("android.permission.READ_MEDIA_VIDEO", CustomPetSoundActivity::onVideoPermissionGranted, fromContent, dialogContent);
        }
    }

    public static void onVideoPermissionGranted() {
    }

    public static void onCancelExit(View ignoredZView) {
    }

    private void onConfirmExit(View ignoredView) {
        finish();
    }

    /**
     * Moves each recorder chunk to the UI thread, so the views and the timing fields are only
     * touched there.
     */
    private void postAudioData(final byte[] data) {
        runOnUiThread(() -> onAudioData(data));
    }

    /**
     * The first chunk sets the start time and shows 0; later chunks show elapsed seconds rounded
     * down plus one, so 2500 ms gives 2500/1000+1 = 3. From 8 the counter takes the alert color.
     * At 11, for example 10000 ms elapsed, the take is finalized and that chunk is dropped, while
     * the label stays capped at 10.
     */
    private void onAudioData(byte[] data) {
        if (recordStartTime == 0) {
            recordStartTime = System.currentTimeMillis();
        } else {
            recordSeconds = (System.currentTimeMillis() - recordStartTime) / 1000 + 1;
        }
        TGLog.d("recorderTime = " + recordSeconds);
        personalSoundView.getRecorderTimeText().setText(String.valueOf(recordSeconds > 10 ? 10 : recordSeconds));
        if (recordSeconds >= 8) {
            personalSoundView.getRecorderTimeText().setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            if (recordSeconds > 10) {
                finalizeRecording();
                return;
            }
        }

        // audioCodecs selects at most one of the two writers; the wave view is updated in either
        // case.
        savePcmFile(data);
        updateWaveView(data);
        saveG711File(data);
    }

    /**
     * Reads the chunk as 16-bit little-endian samples. A 3200-byte chunk gives 1600 samples, and
     * indices 0, 60, …, 1560 (27 values) reach the view; an odd trailing byte is dropped by the
     * shift.
     */
    private void updateWaveView(byte[] data) {
        // 转换成short，用于显示
        int count = data.length >> 1;
        short[] wave = new short[count];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(wave);

        // Only every 60th sample is drawn
        for (int i = 0; i < wave.length; i = i + 60) {
            personalSoundView.addWaveData(wave[i]);
        }
    }

    /**
     * For code 2 each chunk is encoded at two input bytes per output byte, so 3200 bytes in give
     * 1600 out, and is passed to writeChunk while the take is open.
     */
    private void saveG711File(byte[] pcmData) {
        TGLog.d("toSaveG711File audioCodecs " + audioCodecs);
        if (audioCodecs == 2 && !headerWritten) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            TGLog.d("toSaveG711File filePath =" + file.getAbsolutePath());
            byte[] data;
            data = new byte[pcmData.length / 2];
            G711A transcode;
            transcode = new G711A();
            transcode.encode(pcmData, 0, data.length * 2, data);

            writeChunk(file, data);
        }
    }

    /** A chunk not written spoils the take: it is deleted and writing stops until the next take, so saving it fails. */
    private void writeChunk(File file, byte[] data) {
        if (!FileUtil.wirteFile(file, data)) {
            FileUtil.delete(file.getPath());
            headerWritten = true;
        }
    }

    /**
     * For code 52 each chunk goes to the temp file as received.
     */
    private void savePcmFile(byte[] data) {
        TGLog.d("toSavePcmFile audioCodecs " + audioCodecs);
        if (audioCodecs == 52 && !headerWritten) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            TGLog.d("toSavePcmFile filePath =" + file.getAbsolutePath());
            writeChunk(file, data);
        }
    }

    @Override
    public void onSetupFailed() {
        hideLoading();
    }

    /**
     * The recorder starts only when both permissions are granted: it is created first if not ready
     * and resumed if paused. The reset below runs even when a permission blocked the start,
     * clearing the counter, the old temp file and the closed flag.
     */
    @Override
    public void onRecordStart() {
        if (!XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
            MsgCenterToast.show(this, R.string.audio_permission_deny);
        } else {
            if (!XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO")) {
                MsgCenterToast.show(this, R.string.no_storage_permission);
            } else {
                if (null != audioRecorder) {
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
            }
        }
        // 录音开始
        recordStartTime = 0;
        recordSeconds = 0;
        setRecorderTimeColor(R.color.alert_sound_custom_text_color);
        personalSoundView.getWaveView().setVisibility(View.VISIBLE);
        //删除之前录制的文件
        File file = soundHelper.getTempFile(TGApplicationBase.getContext());
        if (file.exists()) {
            TGLog.d("file path = " + file.getAbsolutePath());
            FileUtil.delete(file.getPath());
        }
        headerWritten = false; // 重新录音
    }

    /**
     * Shows the current recordSeconds with the given color; onRecordStart calls this right after
     * zeroing it, so the counter reads 0.
     */
    private void setRecorderTimeColor(@ColorRes int ledId) {
        personalSoundView.getRecorderTimeText().setText(String.valueOf(recordSeconds));
        personalSoundView.getRecorderTimeText().setTextColor(getResources().getColor(ledId));
    }

    /**
     * Finalizes only when recordSeconds is above 0, that is after at least two chunks; a shorter
     * take stays open without a header.
     */
    @Override
    public void onRecordStop() {
        // The recorder is paused whenever audio permission is currently granted.
        if (XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
            // 录音暂停
            if (null != audioRecorder && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                audioRecorder.pauseRecord();
            }
        }
        personalSoundView.getWaveView().setVisibility(View.GONE);
        if (recordSeconds > 0) {
            finalizeRecording();
        }
    }

    /**
     * Marks the sound as not yet saved and enables the save button, then adds the header at most
     * once per take. A take already closed by a failed write gets no header.
     */
    private void finalizeRecording() {
        personalSoundView.setCustomSave(false);
        personalSoundView.setButtonEnable(true);

        if (!headerWritten) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            if (file.exists()) {
                soundHelper.setWaveFileHeader(file);
            }
            headerWritten = true;
        }
    }

    /**
     * Every resume returns to the personal tab, which also reruns the storage check, hides ll_1
     * and picks the toolbar title by language.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchView(false);
        findViewById(com.tg.app.R.id.ll_1).setVisibility(View.GONE);
        if (LanguageUtils.isEnglish(this)) {
            modifyToolBar(R.string.add_voice);
        } else {
            modifyToolBar(R.string.txt_add_voice);
        }
    }

    /**
     * Stops chunks while the activity is in the background; onStop then releases the recorder and
     * the player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != audioRecorder) {
            audioRecorder.pauseRecord();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        personalSoundView.releaseMediaPlayer();
    }

    /**
     * Removes the temp take file and unregisters the camera listener added in getIntentData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        File file = soundHelper.getTempFile(TGApplicationBase.getContext());
        if (file.exists()) {
            FileUtil.delete(file.getAbsolutePath());
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * Replies of type 1053 are parsed into a new bean with mFromLamp set. Its audioCodecs replaces
     * the current value, so later chunks use that format, and the bean is stored in the sound
     * helper.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 1053) {
            AlarmToneCapBean bean = new AlarmToneCapBean();
            bean.mFromLamp = true;
            bean.receiveIOCtrlData(data);
            audioCodecs = bean.audioCodecs;
            TGLog.d("receiveIOCtrlData audioCodecs = " + audioCodecs);
            soundHelper.setAlarmToneCapBean(bean);
        }
    }

    /**
     * Resends the capability request on each change to STATE_CONNECTED; this covers the case where
     * getIntentData had to call connect() first.
     */
    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("receiveUpdateConnectStates ====state ： " + state);
        if (state == Camera.STATE_CONNECTED) {
            if (camera != null) {
                camera.sendIOCtrl(CameraHelper.TCI_CMD_GET_ALARMTONE_CAP, new byte[4]);
            }
        }
    }


}
