/*
 * Shows one device's alarm tones and lets the user preview, select, delete or add custom tones,
 * then pushes the chosen tone to the camera. openSelf packs the settings row, uuid, capability
 * bean and source into the intent. getIntentData then resolves the camera, the capability bean and
 * a SoundHelper for that source, and initView builds the adapter from the helper's list. Selecting
 * an item first saves lastId and updates currentId, then sends tone data through sendIOCtrl;
 * device replies come back through receiveIOCtrlData. A failure path calls onCommandResult, which
 * rolls currentId back to lastId, and onBackClick returns currentId as the activity result.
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
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.AlarmAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.widget.ACRecyclerView;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.MediaPlayerHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import com.tg.app.LampModuleHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 警报音列表页面
 */
public class AlertSoundListActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    public static final String TAG = "AlertSoundListActivity";
    /**
     * Intent key for the AlarmToneCapBean extra; getIntentData reads it and
     * openCustomSoundActivity passes the bean on under the same key.
     */
    public static final String EXT_DEVICE_ALAEM_TONE_CAP = "ext_alarm_tone_cap_bean";
    /**
     * Id that playPreview treats as a bundled asset, played by name instead of from the helper's
     * file path.
     */
    public static final String DEFAULT_ID = "9999";
    /**
     * Result extra under which onBackClick returns the final currentId.
     */
    public static final String EXT_CURRENT_LIST_ID = "ext_current_list_id";
    /**
     * Its value is compared with EXT_SOUND_LIST_FROM_LAMP to pick lamp mode, which changes the
     * title, check taps, playback and which SoundHelper is used.
     */
    public static final String EXT_SOUND_LIST_FROM = "ext_sound_list_from";
    public static final String EXT_SOUND_LIST_FROM_LAMP = "ext_sound_list_from_lamp";

    /**
     * Created in initView; onResume dereferences it, so onCreate must run initView before the
     * first resume.
     */
    public AlarmAdapter alarmAdapter;

    /**
     * Id strings are parsed as ints: negative ids are custom tones in selectItem and playBell.
     * currentId is the checked id, also stored through soundHelper.
     */
    public String currentId;
    /**
     * Id checked before the latest selection; onCommandResult restores it when sending fails.
     */
    public String lastId;

    public Camera camera;
    /**
     * Its fileFormats and audioCodecs go into every set-tone request; filled by type 1053 replies
     * when the intent copy was not successfully loaded.
     */
    public AlarmToneCapBean alarmToneCapBean;
    public SoundHelper soundHelper;
    public DeviceSettingsInfo deviceSettingsInfo;
    public String soundListFrom;

    public final MediaPlayerHelper mediaPlayerHelper = new MediaPlayerHelper();
    /**
     * Rows shown by the adapter; replaced by refreshBellList, shrunk in place by deleteItem and
     * indexed by selectItem.
     */
    public List<DeviceBellBean> bellBeanList = new ArrayList<>();

    /**
     * Looks up the stored settings row for uuid in ObjectBox, which is null when the box is
     * unavailable or no row matches. The uuid is also passed on its own so getIntentData still has
     * it without a row.
     */
    public static void openSelf(Context context, String uuid, AlarmToneCapBean capBean, String from) {
        Intent intent = new Intent(context, AlertSoundListActivity.class);
        Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfo();
        intent.putExtra("settings_ext_device_info",
                box != null
                ? box.query(DeviceSettingsInfo_.uuid.equal(uuid)).build().findFirst()
                : null);
        intent.putExtra("camera_ext_uuid", uuid);
        intent.putExtra(EXT_DEVICE_ALAEM_TONE_CAP, capBean);
        intent.putExtra(EXT_SOUND_LIST_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_alert_sound_list);
        // Must run before initView, which reads soundHelper, currentId and soundListFrom set here.
        getIntentData();
        initView();
        LogUtils.matTrackCustomKVEvent(getBaseContext(), "event_click", "BELL");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops device replies while paused; onResume registers again.
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        if (camera != null) {
            // Re-registers the listener dropped in onPause and reconnects if the link went down
            // while paused.
            camera.registerICameraListener(this);
            if (!camera.isConnected()) {
                camera.connect();
            }
        }
        // Rebinds every row so the check mark matches currentId.
        alarmAdapter.notifyDataSetChanged();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        soundListFrom = intent.getStringExtra(EXT_SOUND_LIST_FROM);
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");

        // The camera is looked up only when the settings row exists; with a null camera every
        // device send below is skipped.
        if (deviceSettingsInfo == null) {
            camera = null;
        } else {
            camera = CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        }
        String uuid = intent.getStringExtra("camera_ext_uuid");
        if (StringUtils.isEmpty(uuid) && deviceSettingsInfo != null) {
            uuid = deviceSettingsInfo.uuid;
        }

        // A fresh bean is built first, flagged for lamp mode; it stays in use unless a
        // successfully loaded copy arrives in the intent.
        alarmToneCapBean = new AlarmToneCapBean(uuid, StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom));
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            TGLog.d("p2p state = " + camera.isConnected());
        }

        AlarmToneCapBean deserialized = intent.getParcelableExtra(EXT_DEVICE_ALAEM_TONE_CAP);
        // Only a bean whose getDataSuccess is set replaces the fresh one; otherwise the device is
        // asked and its type 1053 reply fills the fresh bean.
        if (deserialized != null && deserialized.getDataSuccess) {
            alarmToneCapBean = deserialized;
        } else {
            CameraHelper.getAlarmToneCap(camera);
        }
        // The helper depends on the source, and currentId starts as that helper's stored
        // selection.
        soundHelper = LampModuleHelper.getSoundHelper(soundListFrom);
        currentId = soundHelper.getSelectAlarmTone();
        TGLog.d("idAlarmTone = " + currentId);
    }

    @Override
    public void initView() {
        ACRecyclerView recyclerView = findViewById(com.tg.app.R.id.recyclerView_alert_sound);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backClickEvent();

        bellBeanList = soundHelper.getAllList();
        alarmAdapter = new AlarmAdapter(bellBeanList, soundListFrom);
        alarmAdapter.setCheckID(currentId);
        // Kept hidden until setupAdapter has attached the click listener, then shown.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(alarmAdapter);
        // Lamp mode gets its own title and no divider. Otherwise the title changes only when
        // mTitle is not the squirrel-repelling string, and a divider is added.
        if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            modifyToolBar(R.string.txt_lamp_setting_voice);
        } else {
            if (!StringUtils.equalsIgnoreCase(mTitle, ResourcesUtil.getString(R.string.squirrel_repelling))) {
                modifyToolBar(R.string.txt_setting_voice);
            }
            recyclerView.addItemDecoration(CommItemDecoration.createVertical(this));
        }
        // The add button shows for zh-cn outside the Google channel, or whenever the title is the
        // voice-setting string.
        findViewById(com.tg.app.R.id.tv_add_alert).setVisibility(isChineseLanguage() || StringUtils.equalsIgnoreCase(mTitle, ResourcesUtil.getString(R.string.txt_setting_voice)) ? View.VISIBLE : View.GONE);
        setupAdapter();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupAdapter() {
        alarmAdapter.setOnAlarmClickListener(new AlarmAdapter.OnAlarmClickListener() {

            @Override
            public void onItemDel(int position) {
                // Only the dialog's confirm button reaches deleteItem; cancel does nothing.
                DialogUtil.openDlalog(AlertSoundListActivity.this, getString(R.string.txt_delete_voice), null, AlertSoundListActivity.this.getString(R.string.message_delete_selected), AlertSoundListActivity.this.getString(R.string.brirolin_cancel), view -> confirmDelete(position, view), (view) -> onCancelDelete(view), ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
            }

            @Override
            public void onItemCheck(final int position) {
                // In lamp mode, tapping a row's check does nothing. Otherwise the device must be
                // reachable first.
                if (!StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
                    if (!TGDevice.getInstance().isNetwork(camera)) {
                        TGToast.showToast(R.string.txt_network_anomaly);
                        return;
                    }
                    // Ignores positions past the current list, for example a tap that arrives
                    // after a deletion.
                    if (bellBeanList != null && position < bellBeanList.size()) {
                        selectItem(position);
                    }
                }
            }

            @Override
            public void onItemPlayClick(int position) {
                // Reads a fresh list from the helper rather than bellBeanList; a position past its
                // end is ignored.
                List<DeviceBellBean> list = soundHelper.getAllList();
                if (position >= list.size()) {
                    return;
                }
                DeviceBellBean bellBean = list.get(position);
                // Lamp mode plays on the phone only; otherwise playBell decides between local
                // playback and a device request.
                if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
                    previewBell(bellBean);
                } else {
                    playBell(bellBean);
                }
            }

            public final void confirmDelete(int position, View view) {
                deleteItem(position);
            }

            public void onCancelDelete(View view) {
            }
        });

        findViewById(com.tg.app.R.id.recyclerView_alert_sound).setVisibility(View.VISIBLE);
        alarmAdapter.notifyDataSetChanged();
        findViewById(com.tg.app.R.id.tv_add_alert).setOnClickListener(this::onAddClick);
    }

    public final void selectItem(int position) {
        DeviceBellBean bellBean = bellBeanList.get(position);
        // Tapping the row that is already checked sends nothing.
        if (StringUtils.equals(currentId, bellBean.getId())) {
            return;
        }
        // The check mark and stored selection change before the device confirms; lastId keeps the
        // old id so a failure can undo this.
        lastId = currentId;
        currentId = bellBean.getId();
        alarmAdapter.setCheckID(currentId);
        soundHelper.setSelectAlarmTone(currentId);

        // Three send paths. A negative id sends the helper's custom tone file. Position 0 sends
        // the id with type 1 and no data. Any other row downloads urls[0] and sends it with type
        // 0. Example: id "-2" goes to sendCustomAlarmTone; id "3" at position 2 is downloaded
        // first.
        if (Integer.parseInt(currentId) < 0) {
            sendCustomAlarmTone();
        } else if (position == 0) {
            setAlarmToneData(bellBean.getId(), 1, null);
            // Returning here skips the deleteNoExistFile check below for the first row.
            return;
        } else {
            String id = bellBean.getId();
            String url = bellBean.getUrls().get(0);
            downloadAndSetTone(id, url);
        }

        // If the helper reports that it removed an entry for lastId, the list is reloaded so the
        // rows match.
        if (soundHelper.deleteNoExistFile(lastId)) {
            refreshBellList();
        }
    }

    private String getBellFilePath(DeviceBellBean bellBean) {
        // Builds <directory>/<name>.wav, the same layout playBell checks for custom tones.
        return soundHelper.getDirectory() + File.separator + bellBean.getName() + ".wav";
    }

    @Override
    public boolean onBackClick() {
        Intent intent = new Intent();
        // The caller receives the final selection, including any rollback made by onCommandResult.
        intent.putExtra(EXT_CURRENT_LIST_ID, currentId);
        setResult(RESULT_OK, intent);
        return true;
    }

    @Override
    public void onSetupFailed() {
        TGLog.trace();
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Handled on the UI thread because handleIOCtrlData shows toasts and changes the adapter.
        runOnUiThread(() -> handleIOCtrlData(type, data));
    }

    public final void handleIOCtrlData(int type, byte[] data) {
        // A type 32825 reply counts as success: it ends the sending state and broadcasts the
        // updated settings.
        if (type == 32825) {
            TGLog.d("TCI_CMD_SET_BUZZER_RESP");
            showToast(R.string.setting_success);
            completeSend();
            sendUpdateSettingBroadcast(deviceSettingsInfo);
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            // The payload holds two little-endian ints, the command and then its result. Example:
            // bytes 1E 04 00 00 00 00 00 00 give command 1054 and result 0.
            final int command = Packet.byteArrayToInt_Little(data, 0);
            final int result = Packet.byteArrayToInt_Little(data, 4);
            TGLog.i(TAG, "TCI_CMD_SET_COMMAND_RESP");
            TGLog.i(TAG, "command :%d result:%d", command, result);
            // The sending state ends for every command, before the command itself is checked.
            completeSend();
            // 1054 is the request sent by setAlarmToneData. A nonzero result rolls the selection
            // back through postCommandResult with fromCustom false, so no toast appears from
            // there.
            if (command == 1054) {
                if (result == 0) {
                    showToast(R.string.setting_success);
                } else {
                    TGLog.d("TCI_CMD_SET_COMMAND_RESP====");
                    postCommandResult(R.string.txt_network_anomaly, false);
                }
            } else if (command == CameraHelper.TCI_CMD_PLAY_ALARMTONE) {
                // A play reply only shows a toast; the selection is not touched.
                TGToast.showToast(result == 0 ? R.string.send_success : R.string.txt_network_anomaly);
            }
        } else if (type == 1053) {
            TGLog.d("TCI_CMD_GET_ALARMTONE_CAP_RESP");
            // Fills the capability bean that setAlarmToneData reads its formats and codecs from.
            alarmToneCapBean.receiveIOCtrlData(data);
        }
    }

    /**
     * 在主线程发送
     */
    public final void postCommandResult(final int messageId, final boolean fromCustom) {
        // Also called from the OkHttp callback thread. fromCustom only decides whether the toast
        // appears; the rollback in onCommandResult always runs.
        TGThreadPool.executeOnUiThread(() -> onCommandResult(fromCustom, messageId));
    }

    /**
     * Downloads asynchronously; the callback, and so setAlarmToneData, runs on OkHttp's thread.
     */
    public final void downloadAndSetTone(String id, String url) {
        OkHttpClient okHttpClient = CoreHttpClient.getOkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // A failed download rolls the selection back; a non-2xx download sends nothing and
            // leaves the new selection in place.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                postCommandResult(R.string.txt_network_anomaly, true);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    try {
                        // The whole tone is read into memory before sending. An IOException here
                        // is only printed, so nothing is sent and the new selection stays.
                        byte[] data = response.body().bytes();
                        final byte[] finalData = data;
                        TGLog.i(TAG, "setAlarmToneData downloadFile");
                        setAlarmToneData(id, 0, finalData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list, whatever the request code, for example after a custom
        // tone is added.
        if (resultCode == RESULT_OK) {
            refreshBellList();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Connection changes are only logged.
        TGLog.d("receiveUpdateConnectStates ====state ： " + state);
    }

    /**
     * 点击添加按钮
     */
    public final void onAddClick(View view) {
        TGLog.d("add");
        // The helper enforces the custom tone limit; over the limit, only a toast is shown.
        if (soundHelper.isCustomExceed()) {
            TGToast.showToast(R.string.txt_custom_voice_exceed);
        } else {
            openCustomSoundActivity();
        }
    }

    public final void openCustomSoundActivity() {
        LogUtils.matTrackCustomKVEvent(getBaseContext(), "event_click", "DIY");
        Intent intent = new Intent(getBaseContext(), CustomAlertSoundActivity.class);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_audio_codecs", alarmToneCapBean.audioCodecs);
        intent.putExtra(EXT_DEVICE_ALAEM_TONE_CAP, alarmToneCapBean);
        // The helper gets the same capability bean the intent carries.
        soundHelper.setAlarmToneCapBean(alarmToneCapBean);
        if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            intent.putExtra(EXT_SOUND_LIST_FROM, EXT_SOUND_LIST_FROM_LAMP);
        }
        // Request code 0; an OK result comes back to onActivityResult and reloads the list.
        startActivityForResult(intent, 0);
    }

    public final void playBell(DeviceBellBean bellBean) {
        // Picks a local source. A positive id uses its first URL, if any. A negative id uses its
        // .wav file, if present and not labelled as the current voice. Id 0 plays nothing locally.
        int id = Integer.parseInt(bellBean.getId());
        String file = "";
        if (id > 0) {
            if (bellBean.getUrls() != null && bellBean.getUrls().size() > 0) {
                file = bellBean.getUrls().get(0);
            }
        } else if (id < 0 && !ResourcesUtil.getString(R.string.txt_current_voice).equals(bellBean.getName())) {
            String path = soundHelper.getDirectory() + File.separator + bellBean.getName() + ".wav";
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                file = path;
            }
        }
        // Tapping play on the checked tone also sends the device request in requestAlarmToneCap.
        if (TextUtils.equals(bellBean.getId(), currentId)) {
            requestAlarmToneCap();
        }
        if (!TextUtils.isEmpty(file)) {
            playSoundFile(file);
        }
    }

    public final void previewBell(DeviceBellBean deviceBellBean) {
        playPreview(deviceBellBean);
    }

    public final boolean isChineseLanguage() {
        // 谷歌渠道不展示自定义功能入口
        if (GoogleUtils.isGoogleChannel()) {
            return false;
        }
        // 中文语言展示自定义功能入口
        String language = LanguageUtils.getLanguage(TGApplicationBase.getApplicationContext());
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        // Case-sensitive prefix test, so only tags starting exactly with "zh-cn" match.
        return language.startsWith("zh-cn");
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshBellList() {
        // The field and the adapter get the same new list, so selectItem and deleteItem index what
        // is shown.
        bellBeanList = soundHelper.getAllList();
        alarmAdapter.setDeviceBellBeanList(bellBeanList);
        alarmAdapter.notifyDataSetChanged();
    }

    public final void playPreview(@NonNull DeviceBellBean deviceBellBean) {
        // Bundled defaults play from assets by name; others play from the helper's file path for
        // that name.
        if (StringUtils.equals(deviceBellBean.getId(), DEFAULT_ID)) {
            String name = deviceBellBean.getName();
            mediaPlayerHelper.playAssetsSound(name);
        } else {
            String filePath = soundHelper.getFilePath(deviceBellBean.getName());
            mediaPlayerHelper.playSound(filePath);
        }
    }

    public final void playSoundFile(String file) {
        mediaPlayerHelper.playSound(file);
    }

    public final void requestAlarmToneCap() {
        // With no network only a toast is shown; a null camera sends nothing.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        if (camera != null) {
            // The 1056 request carries four zero bytes.
            byte[] extraData = new byte[4];
            camera.sendIOCtrl(1056, extraData);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void deleteItem(int position) {
        // Stale positions are ignored.
        if (position >= bellBeanList.size()) {
            return;
        }
        DeviceBellBean bellBean = bellBeanList.get(position);
        // The row is removed only if the helper reports that its delete succeeded.
        boolean success = soundHelper.delete(bellBean);
        if (success) {
            bellBeanList.remove(position);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送自定义铃声给设备
     */
    public final void sendCustomAlarmTone() {
        // With no network, a toast is shown and the selection is rolled back. A missing custom
        // bean or an empty file sends nothing and keeps the new selection.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            postCommandResult(R.string.txt_network_anomaly, true);
            return;
        }
        DeviceBellBean bellBean = soundHelper.getCustomDeviceBellBean();
        if (bellBean != null) {
            String filePath = getBellFilePath(bellBean);
            byte[] data = FileUtil.readFile(new File(filePath));
            if (data != null && data.length > 0) {
                setAlarmToneData(bellBean.getId(), 0, data);
            }
        }
    }

    public final void setAlarmToneData(final String id, int type, byte[] data) {
        TGLog.i(TAG, "setAlarmToneData id :%s type:%d", id, type);
        // With no network, a toast is shown and the selection is rolled back; a null camera
        // returns silently and keeps the new selection.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            postCommandResult(R.string.txt_network_anomaly, true);
            return;
        }
        if (camera == null) {
            return;
        }
        // Starts the sending state; the reply branches in handleIOCtrlData end it through
        // completeSend.
        startSendui();
        int idInt = Integer.parseInt(id);
        // Keeps the low 16 bits of type: 1 becomes bytes 01 00 00 00, which read back as the short
        // 1.
        byte[] byteArray = Packet.intToByteArray_Little(type);
        short newType = Packet.byteArrayToShort_Little(byteArray, 0);
        // Packs the id, short type, the device's formats and codecs, and the tone bytes, which are
        // null on the first-row path.
        byte[] extraData = AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(idInt, newType, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs, data);
        camera.sendIOCtrl(1054, extraData);
    }

    public final void onCommandResult(boolean fromCustom, int messageId) {
        if (fromCustom) {
            // The toast shows only on the paths that pass fromCustom true.
            showToast(messageId);
        }
        TGLog.d("TCI_CMD_SET_COMMAND_RESP==== lastIdAlarmTone = " + lastId + ", idAlarmTone = " + currentId);
        // Restores the previous check mark, currentId and stored selection. If nothing was
        // selected before, the new id stays.
        if (!StringUtils.isEmpty(lastId)) {
            alarmAdapter.setCheckID(lastId);
            currentId = lastId;
            soundHelper.setSelectAlarmTone(lastId);
        }
    }

    /**
     * Draws a 1-pixel line under each visible row, inset equally on both sides; getItemOffsets
     * reserves that pixel below each item.
     */
    public static class CommItemDecoration extends RecyclerView.ItemDecoration {

        public static final int VERTICAL = 1;
        public final Paint paint;
        public final Rect bounds;

        public final int leftInset;
        public final int rightInset;

        public CommItemDecoration(Context context) {
            bounds = new Rect(0, 0, 0, 0);
            paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.message_filter_item_bg_normal_color));
            // Both insets come from the same dimension, so the line sits centred within the padded
            // width.
            leftInset = (int) context.getResources().getDimension(R.dimen.message_derotation_right);
            rightInset = (int) context.getResources().getDimension(R.dimen.message_derotation_right);
        }

        public static CommItemDecoration createVertical(Context context) {
            return new CommItemDecoration(context);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // One pixel of bottom spacing, matching the line height drawn in drawVertical.
            outRect.set(0, 0, 0, 1);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Drawn in onDraw, so the lines sit beneath the item views.
            drawVertical(c, parent);
        }

        public void drawVertical(@NonNull Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // The line spans the parent's inner width, from its left padding to its width minus
            // its right padding, before the insets are applied.
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin. Example: bottom 120 and
                // margin 0 give a rect from 120 to 121.
                final int lineTop = child.getBottom() + params.bottomMargin;
                final int lineBottom = lineTop + 1;
                bounds.set(left + leftInset, lineTop, right - rightInset, lineBottom);
                canvas.drawRect(bounds, paint);
            }
        }
    }
}
