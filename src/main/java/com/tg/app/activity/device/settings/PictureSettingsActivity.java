/*
 * Device picture-settings screen with rows for rotation direction, watermark (OSD) state, data
 * entry, channel exchange and humanoid close-up, each of which opens a sub-screen through
 * DeviceSettingHelper.doJump. On create it reads the settings info and device item from the
 * intent, loads the stored feature record, and resolves and connects the camera, and the row
 * visibility then depends on these. Once the camera reports connected, it asks for the watermark
 * config. A type 887 reply is parsed into a GetOsdRespBean, stored through ObjectBoxUtil and shown
 * in the watermark row. Settings broadcasts replace settingsInfo and refresh the direction label,
 * and the camera listener is added on resume and removed on pause.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.OsdItem_;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.util.List;

public class PictureSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {


    public static final String TAG = "PictureSettingsActivity";
    private SettingItemTextView humanoidEnlargementItem;
    private SettingItemTextView watermarkItem;
    private SettingItemTextView dataEntryItem;
    private SettingItemTextView rotateItem;
    private SettingItemTextView exchangeItem;
    /**
     * Created in registerReceiver during onCreate and released in onDestroy, so the two calls must
     * stay paired.
     */
    private DeviceSettingHelper.DeviceSettingsBroadcastReceiver receiver;
    /**
     * Comes from the intent and is replaced whole by settings broadcasts; every user checks it for
     * null because the intent extra may be absent.
     */
    private DeviceSettingsInfo settingsInfo;

    /**
     * First looked up by settingsInfo.uuid, then overwritten in connectCamera by the deviceItem
     * lookup whenever a device item is present.
     */
    private Camera camera;
    /**
     * Stored feature record matched by settingsInfo.uuid; stays null without settings info or a
     * feature box, which hides the rotate and close-up rows.
     */
    private DeviceFeature deviceFeature;
    private DeviceItem deviceItem;
    /**
     * Null until a camera reply is parsed or the watermark screen returns one; while null, the
     * watermark row stays hidden.
     */
    private GetOsdRespBean osdConfig;

    private DeviceFeature backupFeature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent data must be read before initView, because updateItemVisibility and the close-up
        // check read deviceItem and deviceFeature.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_settings);
        hideActionBar();
        getIntentData();
        initView();
        initData();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void getIntentData() {
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (settingsInfo == null) {
            camera = null;
        } else {
            camera = CameraHub.getInstance().getCamera(settingsInfo.uuid);
        }
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        if (deviceFeatureBox != null && settingsInfo != null) {
            // findFirst yields null when no stored record has this uuid.
            deviceFeature = deviceFeatureBox.query(DeviceFeature_.uuid.equal(settingsInfo.uuid)).build().findFirst();
        }

        // Connecting here also registers the listener, before onResume registers it again.
        connectCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // While paused, connection changes and watermark replies are not delivered to this
            // screen.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        if (settingsInfo != null) {
            updateDirectionContent();
        }
        refreshDataEntry();
        showWaterMarkSetting();
        // Recomputed after the watermark row may have changed visibility in showWaterMarkSetting.
        DeviceSettingHelper.hideLineViewOfLastItem((LinearLayout) findViewById(R.id.settings_base), 1);
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        backClickEvent();
        humanoidEnlargementItem = findViewById(R.id.rl_humanoid_enlargement);
        watermarkItem = findViewById(R.id.rl_settings_network_service);
        dataEntryItem = findViewById(R.id.rl_settings_change_data_entry);
        rotateItem = findViewById(R.id.rl_settings_rotate);
        exchangeItem = findViewById(R.id.rl_settings_exchange);
        updateItemVisibility();
        setClickListeners();
        // The close-up row is shown only when the stored feature record reports tracking close-up
        // support.
        humanoidEnlargementItem.setVisibility(DeviceFeatureHelper.supportTrackingCloseup(deviceFeature) ? View.VISIBLE : View.GONE);
    }

    private void setClickListeners() {

        rotateItem.setOnClickListener(this::onRotateClick);

        watermarkItem.setOnClickListener(this::onWatermarkClick);

        dataEntryItem.setOnClickListener(this::onDataEntryClick);

        exchangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                DeviceSettingHelper.doJump(data, PictureSettingsActivity.this, 318, settingsInfo, deviceItem, exchangeItem.getName());
                LogUtils.onEventClickByName("device_settings", "rotate");
            }
        });

        humanoidEnlargementItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                DeviceSettingHelper.doJump(data, PictureSettingsActivity.this, 319, settingsInfo, deviceItem, humanoidEnlargementItem.getName());
                LogUtils.onEventClickByName("device_settings", "rotate");
            }
        });
    }

    private void onDataEntryClick(View v) {
        Intent data = new Intent();
        DeviceSettingHelper.doJump(data, PictureSettingsActivity.this, 301, settingsInfo, deviceItem, dataEntryItem.getName());
        LogUtils.onEventClickByName("device_settings", "rotate");
    }

    private void onWatermarkClick(View v) {
        Intent data = new Intent();
        // The current config, possibly null, is handed to the watermark screen; an edited config
        // comes back through onActivityResult.
        data.putExtra("osd_config_data", osdConfig);
        DeviceSettingHelper.doJump(data, PictureSettingsActivity.this, 32, settingsInfo, deviceItem, watermarkItem.getName());
        LogUtils.onEventClickByName("device_settings", "rotate");
    }

    private void onRotateClick(View v) {
        // Unlike the other rows, rotation uses the doJump overload without an extra Intent.
        DeviceSettingHelper.doJump(PictureSettingsActivity.this, 5, settingsInfo, deviceItem, rotateItem.getName());
        LogUtils.onEventClickByName("device_settings", "rotate");
    }

    @Override
    public void onSetupFailed() {

    }

    private void initData() {
        if (settingsInfo != null) {
            updateDirectionContent();
        }
    }

    private void refreshDataEntry() {
        if (settingsInfo != null) {
            PreferenceUtil.getBoolean(this, "pre_settings_picture_uuid_" + settingsInfo.uuid);
        }
        dataEntryItem.setContent("");
    }

    private void registerReceiver() {
        receiver = DeviceSettingHelper.registerReceiver(this, this::onSettingsUpdateReceived);
    }

    /**
     * Handles settings broadcasts registered in registerReceiver; any other action is ignored.
     */
    private void onSettingsUpdateReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("Intent_action_device_settings".equals(action)) {
            DeviceSettingsInfo settings = intent.getParcelableExtra("settings_ext_device_info");
            if (settings != null) {
                // The incoming settings object replaces ours wholesale, so the local id is carried
                // over, when there is one, to keep it pointing at the same stored record.
                if (settingsInfo != null) {
                    settings.id = settingsInfo.id;
                }
                settingsInfo = settings;
                // The merged settings are stored and the rotate label is redrawn from the new
                // videoMode.
                DeviceSettingHelper.updateSettings(null, settingsInfo);
                updateDirectionContent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(TAG, "onActivityResult");
        // A result without a config extra keeps the old osdConfig but still redraws the row.
        if (resultCode == Activity.RESULT_OK && data != null) {
            GetOsdRespBean osdRespBean = data.getParcelableExtra("osd_config_data");
            if (osdRespBean != null) {
                osdConfig = osdRespBean;
            }
            showWaterMarkSetting();
            DeviceSettingHelper.hideLineViewOfLastItem((LinearLayout) findViewById(R.id.settings_base), 1);
        }
    }

    /**
     * Resolves the camera from the device item, creating one from a basic device copy if the hub
     * has none, and registers the listener. It then stops without connecting when there is no
     * camera or no network, or when the device is shared. A connected camera is asked for the
     * watermark at once; otherwise connect() is called and receiveUpdateConnectStates sends the
     * request later.
     */
    private void connectCamera() {
        if (deviceItem != null) {
            camera = CameraHub.getInstance().getCamera(deviceItem.uuid);
            if(camera == null){
                camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }

        if (camera != null) {
            camera.registerICameraListener(this);
        }

        if (camera == null || !NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            return;
        }
        if (deviceItem != null && deviceItem.isShare()) {
            return;
        }
        if (!camera.isConnected()) {
            camera.connect();
        } else {
            if (camera != null) {
                CameraHelper.getWaterMask(camera);
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            return;
        }
        if (connectState == Camera.STATE_CONNECTED) {
            if (camera != null) {
                CameraHelper.getWaterMask(camera);
            }
        } else if (connectState == Camera.STATE_DISCONNECTED || connectState == Camera.STATE_CONNECT_FAILED) {
            if (settingsInfo != null && deviceItem != null) {
                settingsInfo.deviceStatus = deviceItem.is_open;
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // This callback does not run on the UI thread in a way the code relies on. Parsing and the
        // view update are posted to the UI thread together.
        if (type == 887) {
            TGThreadPool.executeOnUiThread(() -> {
                parseOsdConfig(data);
                showWaterMarkSetting();
            });
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP && data != null && data.length >= 8) {
            int cmd = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            if (cmd == 1120) {
                TGLog.d("TCI_CMD_SET_IPCONFIG_REQ");
                if (result == 0) {
                    TGToast.showToast(com.appbase.custom.R.string.alert_sound_custom_save_completed);
                } else {
                    TGToast.showToast(com.appbase.custom.R.string.alert_sound_custom_save_failed);
                }
            }
        }
    }

    private void showWaterMarkSetting() {
        // The row label reads open when parsing found a visible text item (open != -1), and closed
        // otherwise.
        boolean showWaterMask = showWatermark();
        if (showWaterMask) {
            watermarkItem.setContent(osdConfig.open != -1 ? com.appbase.custom.R.string.txt_open_water_mark : com.appbase.custom.R.string.txt_close_water_mark);
        }
        findViewById(R.id.rl_settings_network_service).setVisibility(showWaterMask ? View.VISIBLE : View.GONE);
        DeviceSettingHelper.hideLineViewOfLastItem((LinearLayout) findViewById(R.id.settings_base), 1);
    }

    /**
     * Decides from the OSD character encoding and the app language: encoding 1 always shows, 2 or
     * 3 only for "zh-cn" or languages starting with "en", and 0 only for "en…". A missing config,
     * an empty language or any other encoding hides the row, so encoding 0 with "zh-cn" gives
     * false.
     */
    private boolean showWatermark() {
        if (osdConfig == null) {
            return false;
        }
        if (osdConfig.eCharEncoding == 1) { // utf8
            return true;
        } else if (osdConfig.eCharEncoding == 2 || osdConfig.eCharEncoding == 3) { //GB2312
            String language = LanguageUtils.getLanguage(getBaseContext());
            TGLog.d("language ===== " + language);
            if (StringUtils.isEmpty(language)) {
                return false;
            }
            return language.equalsIgnoreCase("zh-cn") || language.startsWith("en");

        } else if (osdConfig.eCharEncoding == 0) {//ASCII
            String language = LanguageUtils.getLanguage(getBaseContext());
            TGLog.d("languagexxx ===== " + language);
            if (StringUtils.isEmpty(language)) {
                return false;
            }
            return language.startsWith("en");
        }
        return false;
    }


    private boolean isShareDevice() {
        return deviceItem != null && deviceItem.isShare();
    }


    /**
     * No feature record means no rotation. An empty rotateVideo counts as supported, and any value
     * other than "no" in any case also counts as supported.
     */
    private boolean hasRotate() {
        if (deviceFeature == null) {
            return false;
        }
        if (StringUtils.isEmpty(deviceFeature.rotateVideo)) {
            return true;
        }
        return !StringUtils.equalsIgnoreCase("no", deviceFeature.rotateVideo);//默认支持旋转
    }

    /**
     * Reloads the stored config for settingsInfo.uuid, so settingsInfo must be non-null. Stored
     * items replace the in-memory list only when the header claims items and the store has at
     * least one, and every item's bytes are then rebuilt from its text in the config's encoding.
     */
    private void loadOsdItems() {
        Box<GetOsdRespBean> osdRespBeanBox = ObjectBoxUtil.getGetOsdRespBean();
        if (osdRespBeanBox != null) {
            osdConfig = osdRespBeanBox.query(GetOsdRespBean_.uuid.equal(settingsInfo.uuid)).build().findFirst();
        }
        if (osdConfig == null) {
            return;
        }
        Box<OsdItem> Box = ObjectBoxUtil.getOsdItem();
        if (Box == null) {
            return;
        }
        if (osdConfig.nItems > 0) {
            List<OsdItem> list = Box.query(OsdItem_.uuid.equal(settingsInfo.uuid)).build().find();
            if (list.size() > 0) {
                osdConfig.nItems = list.size();
                osdConfig.items.clear();
                osdConfig.items.addAll(list);
            }
        }
        for (OsdItem item : osdConfig.items) {
            item.data = StringUtils.toByte(item.text, osdConfig.eCharEncoding);
        }
    }

    /**
     * Caller must ensure settingsInfo is non-null. videoMode 0 maps to forward and 3 to opposite,
     * and any other mode passes resource 0 to setContent.
     */
    private void updateDirectionContent() {
        int textRes = 0;
        switch (settingsInfo.videoMode) {
            case 0: {
                textRes = com.appbase.custom.R.string.forward_direction;
                break;
            }
            case 3: {
                textRes = com.appbase.custom.R.string.opposite_direction;
                break;
            }
            default: {
                break;
            }
        }
        rotateItem.setContent(textRes);
    }

    private void updateItemVisibility() {
        boolean isShareDevice = isShareDevice();
        // Rotation is hidden for shared devices, car devices, passive doorbells, or when hasRotate
        // says no.
        if (isShareDevice || DeviceHelper.isCar(deviceItem) || !hasRotate() || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
            rotateItem.setVisibility(View.GONE);
        } else {
            rotateItem.setVisibility(View.VISIBLE);
        }
        exchangeItem.setVisibility(DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) ? View.VISIBLE : View.GONE);//多通道

    }

    /**
     * The uuid comes from settingsInfo first, then the feature record, then the device item; if
     * all three are null, it is left unset.
     */
    private void setOsdUuid() {
        if (settingsInfo != null) {
            osdConfig.setUuid(settingsInfo.uuid);
        } else if (deviceFeature != null) {
            osdConfig.setUuid(deviceFeature.uuid);
        } else if (deviceItem != null) {
            osdConfig.setUuid(deviceItem.uuid);
        }
    }

    /**
     * Little-endian layout: a 16-byte header (int supported types, short encoding, short max text
     * length, int max items, int item count), then items. Each item has short id, short flags, int
     * type, 8 position bytes, int text length and text padded to 4 bytes, so an item needs at
     * least 20 bytes before its text.
     */
    private void parseOsdConfig(byte[] data) {
        if (data == null || data.length < 16) {
            return;
        }
        osdConfig = new GetOsdRespBean();
        int index = 0;
        setOsdUuid();

        osdConfig.fSupportedTypes = Packet.byteArrayToInt_Little(data, index);
        index += 4;
        osdConfig.eCharEncoding = Packet.byteArrayToShort_Little(data, index);
        index += 2;
        osdConfig.nMaxTextLength = Packet.byteArrayToShort_Little(data, index);
        index += 2;
        // A reported maximum of 0 is replaced by 32.
        if (osdConfig.nMaxTextLength == 0) {
            osdConfig.nMaxTextLength = 32;//默认 32
        }
        osdConfig.nMaxOsdItems = Packet.byteArrayToInt_Little(data, index);
        index += 4;
        osdConfig.nItems = Packet.byteArrayToInt_Little(data, index);
        index += 4;
        // Both stay -1 unless a text item (type 1) is found; open ends as the last such item that
        // is not hidden (flags neither 2 nor 4), and txtIndex as the last text item of any kind.
        osdConfig.open = -1;
        osdConfig.txtIndex = -1;
        for (int i = 0; i < osdConfig.nItems; i++) {
            // Stops early when the buffer holds fewer than 20 bytes for the next item, even if the
            // header promised more items.
            if (data.length - index < 20) {
                break;
            }
            int len;
            OsdItem osdItem = new OsdItem();
            osdItem.setUuid(osdConfig.getUuid());
            osdItem.itemId = Packet.byteArrayToShort_Little(data, index);
            TGLog.d("osdItem.id = " + osdItem.itemId);
            index += 2;
            osdItem.flags = Packet.byteArrayToShort_Little(data, index);
            index += 2;
            osdItem.type = Packet.byteArrayToInt_Little(data, index);
            index += 4;
            // With flags 1 the 8 position bytes are x, y, alignment and 3 reserved bytes; any
            // other flag value reads one int and skips the rest.
            if (osdItem.flags == 1) {
                osdItem.x = Packet.byteArrayToShort_Little(data, index);
                index += 2;
                osdItem.y = Packet.byteArrayToShort_Little(data, index);
                index += 2;
                osdItem.alignment = data[index];
                index += 1;
                System.arraycopy(data, index, osdItem.reserved, 0, 3);
                index += 3;
            } else {
                osdItem.pos = Packet.byteArrayToInt_Little(data, index);
                // position data always occupies 8 bytes
                index += 8;
            }
            osdItem.len = Packet.byteArrayToInt_Little(data, index);
            len = osdItem.len;
            if (osdItem.type == 1) {//文本
                if (osdItem.flags != 2 && osdItem.flags != 4) {//没有隐藏
                    osdConfig.open = i;
                }

            }

            index += 4;
            if (len > 0) {
                // Text is copied only when the whole declared length fits in what remains;
                // otherwise data and text stay unset.
                if (len <= data.length - index) {
                    byte[] textBytes = new byte[len];
                    System.arraycopy(data, index, textBytes, 0, len);
                    osdItem.data = textBytes;
                    osdItem.text = StringUtils.toString(textBytes, osdConfig.eCharEncoding);
                }
            }

            if (osdItem.type == 1) {
                osdConfig.txtIndex = i;
                // The config text is taken only while still empty, so the earliest text item with
                // content supplies it.
                if (osdItem.len > 0 && StringUtils.isEmpty(osdConfig.text)) {
                    osdConfig.text = StringUtils.toString(osdItem.data, osdConfig.eCharEncoding);
                    TGLog.d(" === code = " + StringUtils.GuessEncoding(osdItem.data) + ", mGetOsdRespBean.eCharEncoding = " + osdConfig.eCharEncoding);
                }
            }
            TGLog.d("mGetOsdRespBean.eCharEncoding = " + osdConfig.eCharEncoding + ",data === " + osdConfig.text + ", osdItem.type = " + osdItem.type);
            // text data is padded to 4-byte alignment
            if (len % 4 != 0) {
                len = len / 4 * 4 + 4;
            }
            // A negative or overlong length is clamped to the remaining bytes; index then reaches
            // the end, and the 20-byte check ends the loop.
            if (len < 0 || len > data.length - index) {
                len = data.length - index;
            }
            index += len;
            osdConfig.items.add(osdItem);
        }
        // The whole parsed config replaces the stored one, so loadOsdItems can read it back later.
        saveOsdConfig();
    }

    private void saveOsdConfig() {
        ObjectBoxUtil.updateSodRespBeanBox(osdConfig);
    }
}
