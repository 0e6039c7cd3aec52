/*
 * Shows three night-vision options with two preview images and sends the chosen option to the
 * camera as command 32792. The device's mode value and the list row differ: mode 0 is row 0, mode
 * 1 is row 2 and mode 2 is row 1, mapped by applyMode in one direction and by onItemSelected in
 * the other. A tap marks the row at once, records the previous mode in originalMode and sends the
 * command. Reply 32793 writes currentMode into deviceInfo and broadcasts it, while onSetupFailed
 * restores the earlier mode. The camera listener is dropped in onPause and added back in onResume.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.BitmapUtil;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class NightVisionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Three rows in display order, built by initData; setFlag marks the selected one with flag 1.
     */
    public final ArrayList<SettingData> items = new ArrayList<>();
    public SelectableRoundedImageView dayImage;
    public SelectableRoundedImageView nightImage;
    public Camera camera;
    public DeviceSettingsInfo deviceInfo;
    /**
     * currentMode is the device mode last loaded or sent, and originalMode is the one before it,
     * which onSetupFailed restores.
     */
    public int currentMode;
    public int originalMode;
    /**
     * Holds a list row index, not a device mode.
     */
    public int selectedMode = 0;
    public SettingAdapter adapter;
    /**
     * Set only when onPause actually unregistered the listener, so onResume re-registers only in
     * that case.
     */
    private boolean listenerRemoved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_night_vision);
        // initView runs before initData because applyMode ends in setFlag, which needs the adapter
        // and both image views.
        initView();
        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = deviceInfo == null ? null : CameraHub.getInstance().getCamera(deviceInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        initData();
        backClickEvent();
    }

    private void initData() {
        int config = deviceInfo.nightVision;
        SettingData set = new SettingData(getString(R.string.settings_auto_switch_night_mode),
                getString(R.string.txt_night_mode_auto_open), 0);
        SettingData open = new SettingData(getString(R.string.settings_always_night_mode),
                getString(R.string.txt_night_mode_dark), 0);
        SettingData close = new SettingData(getString(R.string.settings_close_night_mode),
                getString(R.string.txt_night_mode_light), 0);
        items.add(set);
        items.add(open);
        items.add(close);
        // Both modes start at the device's stored value, so an early failure reverts to what was
        // loaded.
        currentMode = config;
        originalMode = config;
        applyMode(config);
    }

    // Maps the device's night vision mode to the list row index
    private void applyMode(int mode) {
        // A mode other than 0, 1 or 2 leaves selectedMode unchanged, so the previously marked row
        // stays marked (row 0 at start).
        if (mode == 0) {
            selectedMode = 0;
        } else if (mode == 1) {
            selectedMode = 2;
        } else if (mode == 2) {
            selectedMode = 1;
        }
        setFlag(selectedMode);
    }

    private void setFlag(int index) {
        // Row 2 shows the day image in colour with the night mask visible. Row 1 greys both
        // images, and row 0 keeps the day image in colour and greys the night one. Any other index
        // changes no image and clears every row's flag.
        switch (index) {
            case 2:
                dayImage.setImageResource(com.tg.app.R.mipmap.night_vision_day);
                findViewById(com.tg.app.R.id.night_vision_night_mask).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(com.tg.app.R.id.night_vision_night_mask).setVisibility(View.GONE);
                BitmapUtil.setGrayViewBg(this, dayImage, com.tg.app.R.mipmap.night_vision_day);
                BitmapUtil.setGrayViewBg(this, nightImage, com.tg.app.R.mipmap.night_vision_night);
                break;
            case 0:
                findViewById(com.tg.app.R.id.night_vision_night_mask).setVisibility(View.GONE);
                dayImage.setImageResource(com.tg.app.R.mipmap.night_vision_day);
                BitmapUtil.setGrayViewBg(this, nightImage, com.tg.app.R.mipmap.night_vision_night);
                break;
        }
        for (int i = 0; i < items.size(); ++i) {
            if (i == index) {
                items.get(i).setFlag(1);
            } else {
                items.get(i).setFlag(0);
            }
        }
        // Flags are changed in place, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    private void saveNightVision() {
        // Runs on the UI thread after the camera's reply. completeSend is called before
        // currentMode is stored and broadcast.
        completeSend();
        deviceInfo.nightVision = currentMode;
        sendUpdateSettingBroadcast(deviceInfo);
    }

    public final void sendNightVisionMode(int mode) {
        // Does nothing when there is no camera, but onItemSelected still marks the tapped row. Two
        // sends before a reply leave originalMode at the middle value: from mode 0, sending 2 then
        // 1 leaves originalMode at 2.
        if (camera != null) {
            originalMode = currentMode;
            currentMode = mode;
            camera.sendIOCtrl(32792,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetDoubleLightReq.parseContent(mode));
        }
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
    }

    @Override
    public void onSetupFailed() {
        // Reverts the mode, selection and images to the mode in effect before the last send.
        currentMode = originalMode;
        applyMode(originalMode);
    }

    @Override
    public void receiveIOCtrlData(int sessionCode, byte[] data) {
        // The payload is not read, so any reply of this type commits currentMode.
        if (sessionCode == 32793) {
            runOnUiThread(() -> saveNightVision());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The listener is removed on pause, so replies that arrive while paused are not handled
            // here. It is registered again on resume.
            camera.unregisterICameraListener(this);
            listenerRemoved = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listenerRemoved && camera != null) {
            camera.registerICameraListenerAndConnect(this);
            listenerRemoved = false;
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        modifyToolBar(getString(R.string.settings_night_mode));
        dayImage = findViewById(com.tg.app.R.id.night_vision_day);
        nightImage = findViewById(com.tg.app.R.id.night_vision_night);
        adapter = new SettingAdapter(items, this);
        adapter.setFirstNormal(true);
        adapter.setCustomText(true);
        adapter.setItemTextSize(14);
        adapter.setMarkTextSize(10);
        ListView optionList = findViewById(com.tg.app.R.id.night_vision_list);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(this::onItemSelected);
    }

    private void onItemSelected(AdapterView parent, View view, int position, long id) {
        // With no network, a toast is shown only while the activity is still alive, and nothing is
        // sent or marked.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            if (!isFinishing() && !isDestroyed()) {
                TGToast.showToast(R.string.txt_network_anomaly);
            }
            return;
        }
        if (position >= items.size()) {
            return;
        }
        // Row 1 sends mode 2 and row 2 sends mode 1, the inverse of applyMode. The row is marked
        // before the camera confirms.
        selectedMode = position;
        switch (position) {
            case 0:
                sendNightVisionMode(0);
                break;
            case 1:
                sendNightVisionMode(2);
                break;
            case 2:
                sendNightVisionMode(1);
                break;
        }
        setFlag(selectedMode);
    }
}
