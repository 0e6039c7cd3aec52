/*
 * Lists the pet sounds stored for one camera and lets the user play a sound on the device, record
 * a custom one or delete an entry. onCreate first calls getIntentData, which resolves the settings
 * record, camera, tone capability bean and sound helper, and then initView, which builds the
 * adapter from the helper's list plus a custom-sound entry. Row taps from the adapter listener
 * either open CustomPetSoundActivity or send audio bytes to the device. Device replies come back
 * through receiveIOCtrlData on the UI thread. A failed set command rolls selectedToneId back to
 * lastToneId. The nested decoration draws a one-pixel divider under each row.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.PetSoundAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.MediaPlayerHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers itself as the camera's listener in getIntentData and onResume and unregisters in
 * onPause, so device replies reach handleIOCtrlResponse only while the activity is in the
 * foreground.
 */
public class PetSoundListActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String EXT_SOUND_LIST_FROM = "ext_sound_list_from";
    public static final String EXT_DEVICE_ALAEM_TONE_CAP = "ext_alarm_tone_cap_bean";
    public static final String EXT_SOUND_LIST_FROM_LAMP = "ext_sound_list_from_lamp";
    public static final String EXT_CURRENT_LIST_ID = "ext_current_list_id";
    public static final String ALERT_SOUND_LIST_TAG = "AlertSoundListActivity";
    /**
     * A bell with this id is played from the app assets by its name instead of from a file in the
     * sound helper's directory; see playBellSound.
     */
    public static final String DEFAULT_ID = "9999";
    /**
     * Null when no settings record could be resolved; the send methods then skip sending, though
     * their network check still runs first.
     */
    public Camera camera;
    public final MediaPlayerHelper mediaPlayer = new MediaPlayerHelper();
    public PetSoundAdapter adapter;
    /**
     * Id of the tone shown as checked; it is kept in step with adapter.setCheckID and, in
     * selectItem, with soundHelper.setSelectAlarmTone.
     */
    public String selectedToneId;
    /**
     * The previous selection, used by showResultAndRestore to roll back after a failed send; it
     * stays null until selectItem first changes the selection.
     */
    public String lastToneId;
    public String soundListFrom;
    /**
     * Replaced wholesale by reloadList, which must hand the new list to the adapter as well;
     * positions from the adapter index into this list.
     */
    public List<DeviceBellBean> bellList = new ArrayList<>();
    public SoundHelper soundHelper;
    public String cameraUuid;
    /**
     * Supplies fileFormats and audioCodecs for every set-tone payload and is filled in by the 1053
     * reply when no cached copy arrived with the intent.
     */
    public AlarmToneCapBean alarmToneCapBean;
    public DeviceSettingsInfo deviceSettingsInfo;
    public DeviceItem deviceItem;
    public DeviceSettingsInfo backupSettingsInfo;

    /**
     * Order matters here: deviceItem must be read before getDeviceSettings, which builds the
     * settings from it, and the camera can only be looked up once the settings uuid is known.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        soundListFrom = intent.getStringExtra(EXT_SOUND_LIST_FROM);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        if (deviceSettingsInfo == null) {
            getDeviceSettings();
        }
        // With no settings record there is no camera, so all later device commands are skipped.
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        cameraUuid = intent.getStringExtra("camera_ext_uuid");
        if (StringUtils.isEmpty(cameraUuid) && deviceSettingsInfo != null) {
            cameraUuid = deviceSettingsInfo.uuid;
        }
        // Starts with an empty capability bean for this uuid; the lamp flag is true only when the
        // caller passed EXT_SOUND_LIST_FROM_LAMP.
        alarmToneCapBean = new AlarmToneCapBean(cameraUuid, StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom));


        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            TGLog.d("p2p state = " + camera.isConnected());
        }
        AlarmToneCapBean alarmToneCapBeanCache = intent.getParcelableExtra(EXT_DEVICE_ALAEM_TONE_CAP);
        // A cached bean is used only if it was filled successfully; otherwise the device is asked
        // again and the answer lands in the fresh bean via the 1053 branch.
        if (alarmToneCapBeanCache != null && alarmToneCapBeanCache.getDataSuccess) {
            this.alarmToneCapBean = alarmToneCapBeanCache;
        } else {
            CameraHelper.getAlarmToneCap(camera);
        }

        soundHelper = PetSoundModuleHelper.getSoundHelper();
        // The initial checked row comes from the helper's stored selection, not from the device.
        selectedToneId = soundHelper.getSelectAlarmTone();
        TGLog.d("idAlarmTone = " + selectedToneId);
    }

    /**
     * Looks up the stored settings for uuid before starting, so the activity usually gets a record
     * without needing getDeviceSettings; when the box is missing or has no match, a null extra is
     * passed and the fallback runs.
     */
    public static void openSelf(Context context, String uuid, AlarmToneCapBean alarmToneCapBean, String soundFrom, DeviceItem deviceItem) {
        Intent intent = new Intent(context, PetSoundListActivity.class);
        Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfo();
        DeviceSettingsInfo deviceSettingsInfo = box == null ? null : box.query(DeviceSettingsInfo_.uuid.equal(uuid)).build().findFirst();
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("camera_ext_uuid", uuid);
        intent.putExtra(PetSoundListActivity.EXT_DEVICE_ALAEM_TONE_CAP, alarmToneCapBean);
        intent.putExtra(PetSoundListActivity.EXT_SOUND_LIST_FROM, soundFrom);

        context.startActivity(intent);
    }

    /**
     * Fetches tone bytes from url and, on a successful response, sends them to the device as type
     * 0 under the given id; the callback runs on an OkHttp worker thread.
     */
    private void downloadAlarmTone(String id, String url) {
        Request request = new Request.Builder().url(url).build();
        CoreHttpClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            // A failed download is ignored: no message is shown and the selection is not rolled
            // back.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    try {
                        byte[] fileBytes = response.body().bytes();
                        TGLog.i(ALERT_SOUND_LIST_TAG, "setAlarmToneData downloadFile");
                        // Called from the worker thread, so any network-anomaly message inside
                        // setAlarmToneData goes out through showMessageOnUiThread.
                        setAlarmToneData(id, 0, fileBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void playSound(String alarmSound) {
        mediaPlayer.playSound(alarmSound);
    }

    /**
     * Sends command 1056 with a zero-filled four-byte payload; without network only a toast is
     * shown.
     */
    private void sendStopPlayCommand() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
        } else {
            if (camera != null) {
                camera.sendIOCtrl(1056, new byte[4]);
            }
        }
    }

    /**
     * Forwards the settings, codecs and capability bean to the custom page and also stores the
     * bean in soundHelper so the recording side can read it; the page's result is handled in
     * onActivityResult.
     */
    private void openCustomSoundPage() {
        LogUtils.matTrackCustomKVEvent(getBaseContext(), "event_click", "DIY");
        Intent intent = new Intent(getBaseContext(), CustomPetSoundActivity.class);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_audio_codecs", alarmToneCapBean.audioCodecs);
        intent.putExtra(PetSoundListActivity.EXT_DEVICE_ALAEM_TONE_CAP, alarmToneCapBean);
        soundHelper.setAlarmToneCapBean(alarmToneCapBean);
        if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            intent.putExtra(EXT_SOUND_LIST_FROM, EXT_SOUND_LIST_FROM_LAMP);
        }
        // Request code 0 is not checked later; onActivityResult reacts to the result code alone.
        startActivityForResult(intent, 0);
    }

    /**
     * Sends the helper's custom recording, read from the .wav file named after the bean, as type 0
     * under that bean's id; a missing or empty file sends nothing and shows no message.
     */
    private void uploadCustomSound() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            showMessageOnUiThread(R.string.txt_network_anomaly, true);
        } else {
            DeviceBellBean mDeviceBellBean = soundHelper.getCustomDeviceBellBean();
            if (mDeviceBellBean != null) {
                String filePath = getLocalFilePath(mDeviceBellBean);
                File file = new File(filePath);
                byte[] bytes = FileUtil.readFile(file);
                if (bytes != null && bytes.length > 0) {
                    setAlarmToneData(mDeviceBellBean.getId(), 0, bytes);
                }
            }
        }
    }

    /**
     * Deletes the sound behind a row but keeps the row itself, nulling its name; onItemCheck
     * treats a nameless row as the custom entry, so tapping it afterwards opens the recording
     * page.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void deleteItem(int position) {
        if (position >= bellList.size()) {
            return;
        }
        boolean deleteResult = soundHelper.delete(bellList.get(position));
        if (deleteResult) {
            bellList.get(position).setName(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the rows from the helper and re-adds the custom entry, since getAllList alone may
     * not contain it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void reloadList() {
        bellList = soundHelper.getAllList();
        ensureCustomBellEntry();
        adapter.setDeviceBellBeanList(bellList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts to the UI thread because callers can run on network or camera threads; the posted step
     * also rolls the selection back.
     */
    private void showMessageOnUiThread(int resId, boolean showToast) {
        TGThreadPool.executeOnUiThread(() -> showResultAndRestore(showToast, resId));
    }

    /**
     * id must parse as an int, or NumberFormatException is thrown. The payload uses the formats
     * and codecs from the capability bean. The device answers with reply type 1 for command 1054.
     */
    private void setAlarmToneData(String id, int type, byte[] toneData) {
        TGLog.i(ALERT_SOUND_LIST_TAG, "setAlarmToneData id :%s type:%d", id, type);
        if (!TGDevice.getInstance().isNetwork(camera)) {
            showMessageOnUiThread(R.string.txt_network_anomaly, true);
        } else {
            if (camera != null) {
                // Marks a send as in progress; handleIOCtrlResponse ends it with completeSend when
                // the set-command reply arrives.
                startSendui();
                int alarmToneId = Integer.parseInt(id);
                // The int type is narrowed to a short by converting it to bytes and reading back
                // from offset 0.
                short byte2Short = Packet.byteArrayToShort_Little(Packet.intToByteArray_Little(type), 0);
                byte[] sendBytes = AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(alarmToneId, byte2Short, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs, toneData);
                camera.sendIOCtrl(1054, sendBytes);
            }
        }
    }

    /**
     * Reads the bean's local .wav file and streams the bytes to the device through the module
     * helper; a missing or empty file does nothing.
     */
    private void playBellOnDevice(DeviceBellBean bean) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            showMessageOnUiThread(R.string.txt_network_anomaly, true);
        } else {
            if (bean != null) {
                String filePath = getLocalFilePath(bean);
                File file = new File(filePath);
                byte[] bytes = FileUtil.readFile(file);
                if (bytes != null && bytes.length > 0) {
                    PetSoundModuleHelper.playAudioByDevice(this, camera, bytes);
                }
            }
        }
    }

    /**
     * Returns false on the Google channel or when no language is set; otherwise a case-sensitive
     * prefix check, so "zh-cn" gives true while "zh-CN" and "zh-tw" give false.
     */
    private boolean isZhCnLanguage() {
        if (GoogleUtils.isGoogleChannel()) {
            return false;
        }
        String language = LanguageUtils.getLanguage(TGApplicationBase.getApplicationContext());
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return language.startsWith("zh-cn");
    }

    private void previewBell(DeviceBellBean bean) {
        playBellSound(bean);
    }

    /**
     * Wires row taps and deletes to the adapter, then shows the list, which initView hid, so rows
     * only become visible once taps are handled.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setupAdapterListener() {
        adapter.setOnAlarmClickListener(new PetSoundAdapter.OnAlarmClickListener() {
            @Override
            public void onItemCheck(int position) {
                if (bellList == null || position >= bellList.size()) {
                    return;
                }
                DeviceBellBean curBean = bellList.get(position);
                // A row without a name is the custom-sound slot, either the appended entry or a
                // row cleared by deleteItem.
                if (curBean.getName() == null || curBean.getName().isEmpty()) {
                    openCustomSound(PetSoundListActivity.this);
                } else {
                    // A non-numeric id throws NumberFormatException here. Positive ids are passed
                    // to the module helper as a bean; zero or negative ids are played from the
                    // local .wav file, e.g. id "-2" named "bark" reads <directory>/bark.wav.
                    int id = Integer.parseInt(curBean.getId());
                    if(id > 0){
                        PetSoundModuleHelper.setUuid(cameraUuid);
                        PetSoundModuleHelper.playAudioByDevice(PetSoundListActivity.this, camera, curBean);
                    }else {
                        playBell(PetSoundListActivity.this, curBean);
                    }
                }
            }

            @Override
            public void onItemDel(int position) {
                // The confirm button deletes the row at position; the cancel button does nothing.
                DialogUtil.openDlalog(PetSoundListActivity.this, getString(R.string.txt_delete_voice), null,
                        getString(R.string.message_delete_selected), getString(R.string.brirolin_cancel),
                        v -> deleteBellAt(PetSoundListActivity.this, position), v -> { },
                        ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
            }

        });
        findViewById(com.tg.app.R.id.recyclerView_alert_sound).setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping the already selected row is a no-op. Otherwise lastToneId keeps the old id so a
     * failed reply can restore it.
     */
    private void selectItem(int position) {
        DeviceBellBean mDeviceBellBean = bellList.get(position);
        if (StringUtils.equals(selectedToneId, mDeviceBellBean.getId())) {
            return;
        }
        lastToneId = selectedToneId;
        selectedToneId = mDeviceBellBean.getId();
        adapter.setCheckID(selectedToneId);
        soundHelper.setSelectAlarmTone(selectedToneId);
        // Negative ids are custom recordings uploaded from local files; row 0 is sent as type 1
        // with no data; any other row downloads its first URL and sends the bytes.
        if (Integer.parseInt(selectedToneId) < 0) {
            uploadCustomSound();
        } else {
            // Row 0 returns early, so the cleanup of the previous tone's file below is skipped for
            // it; e.g. moving from "-1" to row 0 leaves deleteNoExistFile uncalled.
            if (position == 0) {
                setAlarmToneData(mDeviceBellBean.getId(), 1, (byte[]) null);
                return;
            } else {
                String assetUrl = mDeviceBellBean.getUrls().get(0);
                downloadAlarmTone(mDeviceBellBean.getId(), assetUrl);
            }
        }
        // When the helper removes the previous tone, the rows are reloaded so positions match the
        // helper again.
        if (soundHelper.deleteNoExistFile(lastToneId)) {
            reloadList();
        }
    }

    /**
     * Local preview on the phone only; nothing is sent to the device.
     */
    private void playBellSound(@NonNull DeviceBellBean bean) {
        if (StringUtils.equals(bean.getId(), DEFAULT_ID)) {
            mediaPlayer.playAssetsSound(bean.getName());
        } else {
            String filePath = soundHelper.getFilePath(bean.getName());
            mediaPlayer.playSound(filePath);
        }
    }

    /**
     * 试听提示音：内置音取第一个地址，自定义音取本地文件；当前选中的提示音先让设备停止播放
     */
    private void auditionBell(DeviceBellBean bean) {
        // Id 0 matches neither branch, so nothing is played for it; a positive id without URLs
        // also leaves soundPath empty.
        int id = Integer.parseInt(bean.getId());
        String soundPath = "";
        if (id > 0) {
            if (bean.getUrls() != null && bean.getUrls().size() > 0) {
                soundPath = bean.getUrls().get(0);
            }
        } else if (id < 0 && !ResourcesUtil.getString(R.string.txt_current_voice).equals(bean.getName())) {
            String filePath = soundHelper.getDirectory() + File.separator + bean.getName() + ".wav";
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                soundPath = filePath;
            }
        }
        // The stop command is sent for the selected tone even when there is nothing to play
        // locally.
        if (TextUtils.equals(bean.getId(), selectedToneId)) {
            sendStopPlayCommand();
        }
        if (!TextUtils.isEmpty(soundPath)) {
            playSound(soundPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-registers the listener dropped in onPause and reconnects if needed, then redraws rows,
     * e.g. after returning from the custom page.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            if (!camera.isConnected()) {
                camera.connect();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }

    }

    /**
     * Custom sounds live as <directory>/<name>.wav; a null name yields a path ending in
     * "null.wav".
     */
    private String getLocalFilePath(DeviceBellBean deviceBellBean) {
        return soundHelper.getDirectory() + File.separator + deviceBellBean.getName() + ".wav";
    }

    /**
     * Needs soundHelper and selectedToneId from getIntentData, so it must run after it, as
     * onCreate does.
     */
    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(com.tg.app.R.id.recyclerView_alert_sound);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backClickEvent();
        bellList = soundHelper.getAllList();
        ensureCustomBellEntry();
        adapter = new PetSoundAdapter(bellList);
        adapter.setCheckID(selectedToneId);

        // Stays hidden until setupAdapterListener makes it visible.
        recyclerView.setVisibility(View.GONE);

        recyclerView.setAdapter(adapter);
        modifyToolBar(R.string.sound_pet);
        setupAdapterListener();
    }

    /**
     * 确保提示音列表中有自定义提示音入口
     */
    public final void ensureCustomBellEntry() {
        // Example: three rows without the custom description get a fourth row with id "-1"; a row
        // whose description only contains the text is rewritten to exactly that text in place.
        boolean containCustomSound = false;
        int customBellIndex = -1;
        DeviceBellBean customBell = null;
        for (int i = 0; i < bellList.size(); i++) {
            DeviceBellBean bellBean = bellList.get(i);
            // Only the first match is used; later rows containing the same text are left
            // unchanged.
            if (bellBean.getDescription().contains(ResourcesUtil.getString(R.string.voice_custom))) {
                containCustomSound = true;
                customBellIndex = i;
                customBell = bellBean;
                break;
            }
        }

        if (!containCustomSound) {
            DeviceBellBean mDeviceBellBean = new DeviceBellBean("-1", null, ResourcesUtil.getString(R.string.voice_custom), -1, 1);
            bellList.add(mDeviceBellBean);
        } else {
            customBell.setDescription(ResourcesUtil.getString(R.string.voice_custom));
            bellList.set(customBellIndex, customBell);

        }
    }

    /**
     * Does nothing without deviceItem, leaving deviceSettingsInfo null; otherwise prefers the
     * stored record by uuid and builds a minimal one from deviceItem when none exists.
     */
    public void getDeviceSettings() {
        if (deviceItem != null) {
            Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfo();
            if (box != null) {
                deviceSettingsInfo = box.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build().findFirst();
            }
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = deviceItem.id;
                deviceSettingsInfo.uuid = deviceItem.uuid;
                deviceSettingsInfo.online = deviceItem.is_online == 1;
                deviceSettingsInfo.current_version_code = deviceItem.current_version_code;
                deviceSettingsInfo.firmware_id = deviceItem.firmware_id;
                deviceSettingsInfo.timezone = deviceItem.timezone;
                // Battery devices start with all four quality fields at 1 on a freshly built
                // record.
                if (DeviceHelper.isBatteryDevice(deviceItem)) {
                    deviceSettingsInfo.quality = 1;
                    deviceSettingsInfo.quality2 = 1;
                    deviceSettingsInfo.quality3 = 1;
                    deviceSettingsInfo.quality4 = 1;
                }
            }
            TGLog.d("DeviceSettingsActivity", "mDevice.is_open = " + deviceItem.is_open + ",deviceSettingsInfo1.quality" + deviceSettingsInfo.getQuality());
            // deviceStatus is taken from deviceItem even when the record came from storage.
            deviceSettingsInfo.deviceStatus = deviceItem.is_open;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_pet_sound_list);
        // getIntentData must run before initView, which reads soundHelper and selectedToneId.
        getIntentData();
        initView();
        LogUtils.matTrackCustomKVEvent(getBaseContext(), "event_click", "BELL");
    }

    /**
     * Static bridge used by the adapter listener to reach the private playBellOnDevice.
     */
    public static void playBell(PetSoundListActivity petSoundListActivity,DeviceBellBean bean) {
        petSoundListActivity.playBellOnDevice(bean);
    }

    public static void deleteBellAt(PetSoundListActivity petSoundListActivity,int position) {
        petSoundListActivity.deleteItem(position);
    }

    public static void openCustomSound(PetSoundListActivity petSoundListActivity) {
        petSoundListActivity.openCustomSoundPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only CustomPetSoundActivity.RESULT_SUCCESS reloads the
        // rows.
        if (resultCode == CustomPetSoundActivity.RESULT_SUCCESS) {
            reloadList();
        }
    }

    /**
     * Returns the checked tone id to the caller as RESULT_OK under EXT_CURRENT_LIST_ID.
     */
    @Override
    public boolean onBackClick() {
        Intent intent = new Intent();
        intent.putExtra(EXT_CURRENT_LIST_ID, selectedToneId);
        setResult(RESULT_OK, intent);
        return true;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {
        TGLog.trace();
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("receiveUpdateConnectStates ====state ： " + state);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] temp) {
        // Replies are moved to the UI thread so handleIOCtrlResponse can update the adapter and
        // show toasts.
        runOnUiThread(() -> {
            handleIOCtrlResponse(type, temp);
        });
    }

    /**
     * Builds the same payload as setAlarmToneData but sends it as
     * CameraHelper.TCI_CMD_PLAY_ALARMTONE; its reply shows send success or failure and never rolls
     * back the selection.
     */
    public final void sendSetAlarmToneV2(String id, int type, byte[] toneData) {
        TGLog.i(ALERT_SOUND_LIST_TAG, "setAlarmToneData id :%s type:%d", id, type);
        if (!TGDevice.getInstance().isNetwork(camera)) {
            showMessageOnUiThread(R.string.txt_network_anomaly, true);
        } else {
            if (camera != null) {
                startSendui();
                int alarmToneId = Integer.parseInt(id);
                short byte2Short = Packet.byteArrayToShort_Little(Packet.intToByteArray_Little(type), 0);
                byte[] sendBytes = AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(alarmToneId, byte2Short, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs, toneData);
                camera.sendIOCtrl(CameraHelper.TCI_CMD_PLAY_ALARMTONE, sendBytes);
            }
        }
    }

    /**
     * Dispatches device replies by type: the capability reply, the generic set-command reply and
     * reply 32825; other types are ignored.
     */
    public final void handleIOCtrlResponse(int type, byte[] temp) {
        // Reply type 1 carries two little-endian ints: the command id at offset 0 and the result at
        // offset 4, where 0 means success. A failed 1054 only restores the previous tone, without
        // a toast.
        if (type == 1053) {
            TGLog.d("TCI_CMD_GET_ALARMTONE_CAP_RESP");
            alarmToneCapBean.receiveIOCtrlData(temp);
            // Own recordings play through the module helper, which takes the answer as the live view hands it on.
            PetSoundModuleHelper.setUuid(cameraUuid);
            PetSoundModuleHelper.getAlarmToneCapBean().receiveIOCtrlData(temp);
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            int command = Packet.byteArrayToInt_Little(temp, 0);
            int result = Packet.byteArrayToInt_Little(temp, 4);
            TGLog.i(ALERT_SOUND_LIST_TAG, "TCI_CMD_SET_COMMAND_RESP");
            TGLog.i(ALERT_SOUND_LIST_TAG, "command :%d result:%d", command, result);
            // Ends the in-progress state started by startSendui for every set-command reply,
            // whatever the command.
            completeSend();
            if (command == 1054) {
                if (result == 0) {
                    showToast(R.string.setting_success);
                } else {
                    TGLog.d("TCI_CMD_SET_COMMAND_RESP====");
                    showMessageOnUiThread(R.string.txt_network_anomaly, false);
                }
            } else if (command == CameraHelper.TCI_CMD_PLAY_ALARMTONE) {

                // This command only shows a toast; the selection is left as it is.
                TGToast.showToast(result == 0 ? R.string.send_success : R.string.txt_network_anomaly);
            }
        } else if (type == 32825) {
            TGLog.d("TCI_CMD_SET_BUZZER_RESP");
            showToast(R.string.setting_success);
            completeSend();
            sendUpdateSettingBroadcast(deviceSettingsInfo);
        }
    }

    /**
     * Shows the optional toast, then moves the check mark and selectedToneId back to lastToneId.
     */
    public final void showResultAndRestore(boolean showToast, int resId) {
        if (showToast) {
            showToast(resId);
        }
        TGLog.d("TCI_CMD_SET_COMMAND_RESP==== lastIdAlarmTone = " + lastToneId + ", idAlarmTone = " + selectedToneId);
        // With no previous selection there is nothing to restore, so the current check stays.
        if (StringUtils.isEmpty(lastToneId)) {
            return;
        }
        adapter.setCheckID(lastToneId);
        selectedToneId = lastToneId;
    }

    /**
     * Row divider: each item gets one pixel of bottom space, and a line is drawn in that space
     * between the insets.
     */
    public static class CommItemDecoration extends RecyclerView.ItemDecoration {
        public static final int DEFAULT_HEIGHT = 1;
        public final Paint paint = new Paint();
        /**
         * Reused on every draw so drawing a frame allocates no rectangles.
         */
        public final Rect bounds = new Rect(0, 0, 0, 0);
        public final int leftInset;
        public final int rightInset;

        public CommItemDecoration(Context context) {
            paint.setColor(context.getResources().getColor(R.color.message_filter_item_bg_normal_color));
            // Both insets read the same dimension, so the line is symmetric.
            leftInset = (int) context.getResources().getDimension(R.dimen.message_derotation_right);
            rightInset = (int) context.getResources().getDimension(R.dimen.message_derotation_right);
        }

        public static CommItemDecoration createVertical(Context context) {

            return new CommItemDecoration(context);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            drawVertical(canvas, parent);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves DEFAULT_HEIGHT pixels below every item, the space drawVertical paints into.
            outRect.set(0, 0, 0, DEFAULT_HEIGHT);
        }

        /**
         * Example: width 1080, no padding, 40-pixel insets draw from x 40 to 1040.
         */
        public void drawVertical(@NonNull Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just below the child's bottom margin, inside the pixel reserved by
                // getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + DEFAULT_HEIGHT;
                bounds.set(left + leftInset, top, right - rightInset, bottom);
                canvas.drawRect(bounds, paint);
            }
        }
    }

}
