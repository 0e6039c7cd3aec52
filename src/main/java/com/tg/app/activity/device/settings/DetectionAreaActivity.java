/*
 * Edits a camera's motion-detection region and sends it back to the device as a little-endian byte
 * buffer. At creation it finds the camera from the intent's uuid and loads its feature record. If
 * the camera is connected, it asks the device for the current settings with IO control 806.
 * Otherwise it applies the cached bytes from the settings extra. Replies reach receiveIOCtrlData
 * and are replayed on the UI thread, where handleIOCtrlData dispatches them by type. The low two
 * bits of flags choose between a 5x5 grid of cells held in areaStates and free polygons drawn in
 * DetectionAreaView. Submitting serializes the chosen mode through parseContent and sends it as
 * 804. The changed flag is set by edits and cleared on send, and it decides whether back opens an
 * exit dialog.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemView;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.DetectionAreaAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.camera.CameraHelper;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.app.view.DetectionAreaView;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DetectionPoint;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnICameraListener so the camera can deliver IO control replies here; registration
 * happens in onCreate and onResume and is undone in onPause.
 */
public class DetectionAreaActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "DetectionAreaView";
    /**
     * Values of areaMode, compared against the low two bits of flags.
     */
    public static final int MD_AT_RECTS = 0;
    public static final int MD_AT_POLYCON = 1;
    /**
     * Buffer most recently sent with 804; it is copied into settingsInfo.motionDetect only after a
     * 805 reply reports result 0.
     */
    public byte[] motionDetectBytes;
    CameraPlayerSingleView playerSingleView;
    DetectionAreaView detectionAreaView;
    public RecyclerView recyclerView;
    public DetectionAreaAdapter adapter;
    public TGAlertDialog dialog;
    public Button clearButton;
    public Button addButton;
    public TextView markText;
    public SettingItemView highOption;
    public SettingItemView middleOption;
    public SettingItemView lowOption;
    public SettingItemSwitchViewEx displayAreaSwitch;
    public Camera camera;
    public DeviceSettingsInfo settingsInfo;
    public DeviceFeature deviceFeature;
    /**
     * Set to 1 by applyMotionDetect whenever the buffer is long enough, and read only there.
     */
    short enabled;
    int sensitivity;
    /**
     * Byte 12 of the settings buffer; parsePoints reads a polygon count only when this is 1.
     */
    byte hasZone;
    /**
     * Byte 13 of the settings buffer; together with ZoneCount it picks the sensitivity option
     * shown.
     */
    byte excludeZone;
    /**
     * Bytes 6..7 of the settings buffer: bits 0..1 hold the area mode and bit 0x8000 makes the low
     * option visible; the 4-argument parseContent writes it back unchanged.
     */
    public short flags;
    /**
     * Polygon vertices filled by parsePoints, with a (-1,-1) entry between consecutive polygons,
     * and handed to detectionAreaView on the next layout.
     */
    List<DetectionPoint> points;
    /**
     * True after any edit; cleared when a send starts; checked by onBackClick.
     */
    public boolean changed;
    /**
     * 0, 1 or 2 for the high, middle and low option views; it chooses hasZone and excludeZone in
     * sendDetectionSettings.
     */
    public int selectedOption;
    public int areaMode;
    /**
     * Rebuilt by buildZoneList, with one 16-byte zone record for each selected grid cell.
     */
    public List<byte[]> zoneList = new ArrayList<>();
    /**
     * Serves both as the grid side length (5x5 = 25 cells) and as the polygon limit for addArea
     * and the add button.
     */
    public final int maxAreaCount = 5;
    /**
     * Maps a cell index, row * 5 + col, to its selected state; the adapter receives this same map
     * in initView.
     */
    public final HashMap<Integer, Boolean> areaStates = new HashMap<>();
    /**
     * Device-coordinate size of one grid cell, so five cells span 0..10000 on each axis.
     */
    public final int gridSize = 2000;

    public DetectionAreaActivity() {
        hasZone = 0;
        excludeZone = 0;
        points = new ArrayList<>();
        changed = false;
        selectedOption = 0;
        flags = 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void clear() {
        changed = true;
        if (isPolygonView()) {
            detectionAreaView.reset();
        } else {
            for (int i = 0; i < maxAreaCount * maxAreaCount; i++) {
                areaStates.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
        updateAddButton(1);
    }

    private void onClearClick(View view) {
        clear();
    }

    private void onSubmitClick(View view) {
        submitSettings();
    }

    /**
     * Runs on the UI thread. 807 and 805 answer 806 and 804, 829 answers 828, and 827 answers 826,
     * which is only logged.
     */
    private void handleIOCtrlData(int type, byte[] data) {
        if (type == 807) {
            // current motion detection settings
            applyMotionDetect(data);
            settingsInfo.motionDetect = data;
            sendUpdateSettingBroadcast(settingsInfo);
        } else if (type == 805) {
            // result of saving the motion detection settings
            int result = Packet.byteArrayToInt_Little(data, 0);
            // On success the cached settings take the bytes just sent, so other screens see the
            // new value through the broadcast before this one closes.
            if (result == 0) {
                settingsInfo.motionDetect = motionDetectBytes;
                sendUpdateSettingBroadcast(settingsInfo);
                completeSend();
                finish();
                showToast(R.string.setting_success);
            } else {
                // Removing before posting keeps at most one pending timeRunable.
                mHandler.removeCallbacks(timeRunable);
                mHandler.post(timeRunable);
            }
        } else if (type == 829) {
            TGLog.i(TAG, "[receiveIOCtrlData] TCI_CMD_GET_MDAREA_STATE_RESP");
            onDisplayAreaStatus(data);
        } else if (type == 827) {
            TGLog.i(TAG, "[receiveIOCtrlData] TCI_CMD_SET_MDAREA_STATE_RESP");
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            int res = CameraHelper.getSetCommandResult(data);
            int cmd = CameraHelper.getSetCommand(data);
            TGLog.d(TAG, "TCI_CMD_SET_COMMAND_RESP command:[%x], [%d]", cmd, res);
            // Replies to command 1064 are ignored here.
            if (cmd == 1064) {
                return;
            }
            if (res != 0) {
                showToast(R.string.setting_fail);
                // The switch already shows the new state when 826 is sent, so a failed reply flips
                // it back.
                if (cmd == 826) {
                    // revert the display-area switch
                    displayAreaSwitch.setChecked(!displayAreaSwitch.isChecked());
                }
            } else {
                // 更新设置
                sendUpdateSettingBroadcast(settingsInfo);
            }
        }
    }

    private void onAddClick(View view) {
        addArea();
    }

    private void setClickListeners() {
        View.OnClickListener listener = v -> onOptionClick(v);
        highOption.setOnClickListener(listener);
        middleOption.setOnClickListener(listener);
        lowOption.setOnClickListener(listener);
    }

    private void onDisplaySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        switchDisplayArea(isChecked);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        highOption = findViewById(com.tg.app.R.id.motion_detection_high);
        middleOption = findViewById(com.tg.app.R.id.motion_detection_middle);
        lowOption = findViewById(com.tg.app.R.id.motion_detection_low);
        setClickListeners();
        playerSingleView = findViewById(com.tg.app.R.id.detection_area_player_view);
        detectionAreaView = findViewById(com.tg.app.R.id.detection_area_view);
        recyclerView = findViewById(com.tg.app.R.id.recycleview_detection_area);
        // Five columns turn the adapter's 25 items into a 5x5 grid, matching the row * 5 + col
        // keys in areaStates.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        int color = Color.parseColor("#3675DB");
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(color, 1));
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(color, 1));
        adapter = new DetectionAreaAdapter(areaStates);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
            }
        });
        TextView title = (TextView) findViewById(com.tg.app.R.id.device_name);
        title.setText(R.string.detection_area_header);
        findViewById(com.tg.app.R.id.detection_area_submit).setOnClickListener(v -> onSubmitClick(v));
        displayAreaSwitch = (SettingItemSwitchViewEx) findViewById(com.tg.app.R.id.rl_settings_display_area);
        // deviceFeature must already be loaded, which onCreate does before calling initView;
        // without support, the switch stays hidden and no 828 request is sent.
        boolean visible = deviceFeature != null && deviceFeature.supportDetectZoneVisible;
        if (visible) {
            requestDisplayAreaState();
            displayAreaSwitch.setVisibility(View.VISIBLE);
            displayAreaSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDisplaySwitchChanged(buttonView, isChecked));
        } else {
            displayAreaSwitch.setVisibility(View.GONE);
        }
        clearButton = (Button) findViewById(com.tg.app.R.id.btn_detection_area_clear);
        clearButton.setOnClickListener(v -> onClearClick(v));
        addButton = (Button) findViewById(com.tg.app.R.id.btn_detection_area_add);
        addButton.setOnClickListener(v -> onAddClick(v));
        Intent intent = getIntent();
        DeviceItem deviceItem = intent.getParcelableExtra("ext_device_info");
        if (deviceItem != null) {
            playerSingleView.setDevice(deviceItem);
        }
        detectionAreaView.setDetectionAreaChangeListener(new DetectionAreaView.DetectionAreaChangeListener() {
            @Override
            public void onChanged() {
                changed = true;
                // Keeps the add button's background in step with the polygon count after each
                // edit.
                updateAreaCount(DetectionAreaActivity.this, detectionAreaView.getAreaCount());
            }

            @Override
            public void overSize() {
                TGToast.showToast(R.string.detection_area_over);
            }
        });
        detectionAreaView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = detectionAreaView.getParent();
                // Stops the scrolling parent from taking over drags on the drawing view; returning
                // false still lets the view handle the touch itself.
                parent.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        markText = (TextView) findViewById(com.tg.app.R.id.detection_area_mark);
    }

    @Override
    public boolean onBackClick() {
        // Returns true only when nothing changed; otherwise it opens the save/quit dialog and
        // returns false.
        if (changed) {
            showExitDialog();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        // The layout must be set before initView looks up views, and initView must run before
        // applyMotionDetect, which changes those views.
        setContentView(com.tg.app.R.layout.activity_detection_area);
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera != null) {
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature().query(DeviceFeature_.uuid.equal(camera.uid)).build().findFirst();
        }
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        backClickEvent();
        // A connected camera is asked for fresh settings (reply 807); otherwise the copy passed in
        // the intent is drawn, if it has one.
        if (camera != null && camera.isConnected()) {
            camera.registerICameraListener(this);
            requestMotionDetect();
        } else if (settingsInfo != null) {
            byte[] motionDetect = settingsInfo.motionDetect;
            if (motionDetect != null) {
                applyMotionDetect(motionDetect);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops reply delivery and the live preview while the screen is hidden; an open exit
        // dialog is dismissed.
        if (camera != null)
            camera.unregisterICameraListener(this);
        if (camera != null) {
            camera.unregisterCameraAVListener(null);
            camera.stopShow();
        }
        if (dialog != null)
            dialog.cancel();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (camera != null)
            camera.registerICameraListener(this);
        // Restarts the preview each time the screen returns and sends decoded video frames to the
        // player view; audio and sub-stream frames are dropped.
        if (camera != null) {
            camera.startShow();
            new CameraCMDHelper(camera).setStreamCtrlCMD(0, 5);
            camera.registerCameraAVListener(new OnICameraAVListener() {
                @Override
                public void receiveVideoData(AVFrames avFrames) {
                    playerSingleView.receiveVideoData(avFrames);
                }

                @Override
                public void receiveAudioData(AVFrames avFrames) {

                }

                @Override
                public void receiveSubVideoData(AVFrames avFrames) {

                }
            });
        }
    }

    /**
     * Builds the polygon-mode buffer. The only caller passes null zones, so the 4-argument
     * overload returns the 14-byte header, areaNum is 1, and the polygon bytes start at offset 14,
     * which is where parsePoints reads them. For example, 42 polygon bytes give a 58-byte buffer:
     * header at 0..13, polygons at 14..55, and the last two bytes left zero. With n zones, the
     * header plus zones take 16 + 16n bytes and areaNum is 2.
     */
    public byte[] parseContent(int sensitivity, byte hasZone, byte excludeZone, List<byte[]> zones, byte[] polygons) {
        int size;
        int areaNum;
        if (zones != null) {
            size = zones.size() * 16;
            areaNum = 2;
        } else {
            areaNum = 1;
            size = 0;
        }
        if (polygons != null) {
            size += polygons.length;
        }
        size += 16;
        byte[] bResult = new byte[size];
        byte[] zoneContent = parseContent(sensitivity, hasZone, excludeZone, zones);
        if (zoneContent != null && zoneContent.length > 0) {
            System.arraycopy(zoneContent, 0, bResult, 0, zoneContent.length);
            // area count is written over bytes 6..7 of the header
            System.arraycopy(Packet.shortToByteArray_Little((short) areaNum), 0, bResult, 6, 2);
            System.arraycopy(polygons, 0, bResult, zoneContent.length, polygons.length);
        }
        return bResult;
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        TGLog.i(TAG, "[receiveIOCtrlData] type =  " + Integer.toHexString(type));
        runOnUiThread(() -> handleIOCtrlData(type, data));
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
    }

    @Override
    public void onSetupFailed() {
    }

    public final void submitSettings() {
        if (camera != null && camera.isConnected()) {
            // Shape checks apply only to polygons in include or exclude mode; they run in order,
            // and the first failing check shows its toast and stops the send.
            if (isPolygonView() && selectedOption > 0) {
                if (detectionAreaView.isOverSize()) {
                    TGToast.showToast(R.string.detection_area_over);
                } else if (detectionAreaView.isLessSize()) {
                    TGToast.showToast(R.string.detection_area_less);
                } else if (detectionAreaView.isOverMax()) {
                    TGToast.showToast(R.string.max_area_over);
                } else if (detectionAreaView.isIntersect()) {
                    TGToast.showToast(R.string.detection_area_intersect);
                } else {
                    sendDetectionSettings();
                }
            } else {
                sendDetectionSettings();
            }
        } else {
            TGToast.showToast(R.string.tips_device_offline);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void addArea() {
        // The limit of five is checked against the drawing view's area count in both modes.
        int count = detectionAreaView.getAreaCount();
        if (count >= maxAreaCount) {
            return;
        }
        changed = true;
        if (isPolygonView()) {
            detectionAreaView.addNewArea();
        } else {
            // In grid mode, adding simply selects all 25 cells.
            for (int i = 0; i < maxAreaCount * maxAreaCount; i++) {
                areaStates.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
        updateAddButton(detectionAreaView.getAreaCount());
    }

    /**
     * Static helpers let anonymous listeners reach private members and methods of the activity.
     */
    public static void setChanged(DetectionAreaActivity activity, boolean changed) {
        activity.changed = changed;
    }

    public static void updateAreaCount(DetectionAreaActivity activity, int count) {
        activity.updateAddButton(count);
    }

    public static void clearAreaOf(DetectionAreaActivity activity) {
        activity.clear();
    }

    /**
     * Waits for the next layout so the drawing view has a size before points are mapped onto it.
     * The listener removes itself, so it runs once per call. With checkEmptyAndClear set and no
     * area produced, clear is posted to run after the current layout pass.
     */
    public final void restoreAreasOnLayout(boolean checkEmptyAndClear) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detectionAreaView.setPoints(points);
                detectionAreaView.setInfo();
                int areaCount = detectionAreaView.getAreaCount();
                updateAreaCount(DetectionAreaActivity.this, areaCount);
                detectionAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (checkEmptyAndClear && areaCount == 0) {
                    detectionAreaView.post(new Runnable() {
                        @Override
                        public void run() {
                            clearAreaOf(DetectionAreaActivity.this);
                        }
                    });
                }
            }
        };
        detectionAreaView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public final boolean isPolygonMode() {
        return areaMode == MD_AT_POLYCON;
    }

    public final void showExitDialog() {
        // Quit closes the screen without sending; save runs submitSettings, so a failed check or
        // an offline camera leaves the screen open.
        dialog = new TGAlertDialog(this)
                .builder()
                .setTitle(R.string.detection_area_dialog)
                .setNegativeButton(R.string.detection_area_quit, v -> {
                    onQuitClick(v);
                })
                .setPositiveButton(R.string.saved, v -> {
                    onSaveClick(v);
                });
        dialog.show();
    }

    /**
     * Option 0 hides the player label, area label and settings panel; options 1 and 2 show them.
     * Any other value leaves all three options unchecked.
     */
    public final void selectOption(int option) {
        selectedOption = option;
        highOption.setCheck(false);
        middleOption.setCheck(false);
        lowOption.setCheck(false);
        if (option == 0) {
            highOption.setCheck(true);
        } else if (option == 1) {
            middleOption.setCheck(true);
        } else if (option == 2) {
            lowOption.setCheck(true);
        }
        findViewById(com.tg.app.R.id.label_select_player).setVisibility(option == 0 ? View.GONE : View.VISIBLE);
        findViewById(com.tg.app.R.id.label_area).setVisibility(option == 0 ? View.GONE : View.VISIBLE);
        findViewById(com.tg.app.R.id.settings_base).setVisibility(option == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Buffer layout: bytes 6..7 flags, 8..11 sensitivity, 12 hasZone, 13 excludeZone, and 14..15 a
     * count, which in polygon buffers is the polygon count. Buffers of 12 bytes or fewer are
     * ignored.
     */
    public final void applyMotionDetect(byte[] data) {
        if (data.length <= 12)
            return;
        enabled = 1;
        flags = Packet.byteArrayToShort_Little(data, 6);
        sensitivity = Packet.byteArrayToInt_Little(data, 8);
        hasZone = Packet.byteArrayToByte_Little(data, 12);
        excludeZone = Packet.byteArrayToByte_Little(data, 13);
        short ZoneCount = 0;
        if (data.length >= 16) {
            ZoneCount = Packet.byteArrayToShort_Little(data, 14);
        }
        TGLog.d(TAG, "flags = " + flags + ", sensitivity = " + sensitivity + ", hasZone = " + hasZone + ", excludeZone = " + excludeZone);
        areaMode = flags & (short) 0x3;
        if (enabled == 1) {
            if (areaMode == MD_AT_RECTS) {
                findViewById(com.tg.app.R.id.label_select_area).setVisibility(View.GONE);
            } else {
                // Example: flags 0x8001 is polygon mode with the low option shown, so excludeZone
                // 1 with a nonzero count selects option 2. With flags 0x0001 the low option is
                // hidden, so the same bytes select option 1.
                int lowOptionFlag = flags & (short) 0x8000;
                lowOption.setVisibility(lowOptionFlag == (short) 0x8000 ? View.VISIBLE : View.GONE);
                if (excludeZone == 0 && ZoneCount == 0) {
                    selectOption(0);
                } else if (lowOptionFlag != (short) 0x8000) {
                    selectOption(1);
                } else if (excludeZone == 0) {
                    selectOption(1);
                } else if (excludeZone == 1) {
                    selectOption(2);
                }
            }
            applyZones(data, flags);
        }
    }

    /**
     * Example: key 7 gives row 1 and col 2, which is a zone with left 4000, top 2000 and size
     * 2000x2000. Unselected cells add nothing, so an empty grid leaves zoneList empty.
     */
    public final void buildZoneList() {
        zoneList.clear();
        Map<Integer, Boolean> areaList = adapter.getAreaList();
        for (Map.Entry<Integer, Boolean> entry : areaList.entrySet()) {
            Integer key = entry.getKey();
            Boolean value = entry.getValue();
            int row = key / maxAreaCount;
            int col = key % maxAreaCount;
            if (!value) {
                continue;
            }
            TGLog.i(TAG, "setDetectAreas number:%d  left :%d top :%d , width:%d height:%d ", key, col * gridSize, row * gridSize, gridSize, gridSize);
            byte[] zoneBytes = AVIOCTRLDEFs.MdZone.parseContent(col * gridSize, row * gridSize, gridSize, gridSize);
            zoneList.add(zoneBytes);
        }
    }

    public final void onSaveClick(View view) {
        submitSettings();
    }

    public final void onQuitClick(View view) {
        finish();
    }

    /**
     * Requests the display-area switch state; the device answers with 829, handled by
     * onDisplayAreaStatus.
     */
    public final void requestDisplayAreaState() {
        if (camera != null) {
            camera.sendIOCtrl(828, new byte[1]);
            TGLog.i(TAG, "[getDisplayAreaSwitchStatus] send TCI_CMD_GET_MDAREA_STATE");
        }
    }

    public final void onDisplayAreaStatus(byte[] data) {
        // Only 8-byte replies are used; byte 4 holds the state, and 1 means checked.
        if (data == null || data.length != 8) {
            return;
        }
        byte[] byts = new byte[1];
        byts[0] = data[4];
        int state = Packet.byteArrayToInt_Little(byts);
        TGLog.i(TAG, "[onReceiveDisplayAreaSwitchStatus] state " + state);
        displayAreaSwitch.setChecked(state == 1);
    }

    /**
     * Sends 806 with a single zero byte; the device answers with 807.
     */
    public final void requestMotionDetect() {
        if (camera != null) {
            byte[] data = new byte[1];
            data[0] = (byte) 0;
            camera.sendIOCtrl(806, data);
        }
    }

    /**
     * startSendui runs before the buffer is built and completeSend runs on the early return.
     * changed is cleared even if the grid turns out to be empty. The device answers 804 with 805.
     */
    public final void sendDetectionSettings() {
        if (camera == null) {
            return;
        }
        startSendui();
        changed = false;
        if (areaMode == MD_AT_RECTS) {
            buildZoneList();
            // An empty rectangle grid is not sent; the user gets a toast instead.
            if (zoneList.size() <= 0) {
                hasZone = 0;
                completeSend();
                showToast(R.string.detection_area_empty);
                return;
            } else {
                hasZone = 1;
                excludeZone = 0;
            }
            motionDetectBytes = parseContent(sensitivity, (byte) 1, (byte) 0, zoneList);
        } else {
            // Option 0 sends hasZone 0 but still includes every selected grid cell as a zone
            // record.
            if (selectedOption == 0) {
                buildZoneList();
                hasZone = 0;
                excludeZone = 0;
                motionDetectBytes = parseContent(sensitivity, (byte) 0, (byte) 0, zoneList);
            } else {
                hasZone = 1;
                if (selectedOption == 1) {
                    excludeZone = 0;
                } else {
                    excludeZone = 1;
                }
                if (isPolygonView()) {
                    List<byte[]> noZones = null;
                    byte[] polygonsData = detectionAreaView.getPolygonsData();
                    motionDetectBytes = parseContent(sensitivity, hasZone, excludeZone, noZones, polygonsData);
                } else {
                    buildZoneList();
                    if (zoneList.size() > 0) {
                        hasZone = 1;
                    } else {
                        hasZone = 0;
                    }
                    excludeZone = 0;
                    motionDetectBytes = parseContent(sensitivity, hasZone, (byte) 0, zoneList);
                }
            }
        }
        camera.sendIOCtrl(804, motionDetectBytes);
    }

    /**
     * Sends 826; a failed set-command reply reverts the switch in handleIOCtrlData.
     */
    public final void switchDisplayArea(boolean isChecked) {
        if (camera != null) {
            camera.sendIOCtrl(826, AVIOCTRLDEFs.SMsgAVIoctrlSetAreaStateReq.parseContent(isChecked));
            TGLog.i(TAG, "[switchDisplayArea] send TCI_CMD_SET_MDAREA_STATE");
        }
    }

    public final boolean isPolygonView() {
        return isPolygonMode();
    }

    public final void onOptionClick(View v) {
        // Any view other than the middle or low option maps to option 0.
        selectOption(v == middleOption ? 1 : v == lowOption ? 2 : 0);
        // When no polygons are drawn yet, the last parsed points are restored, and the area is
        // cleared to its default if that still yields none.
        if (detectionAreaView.getAreaCount() == 0) {
            restoreAreasOnLayout(true);
        }
    }

    /**
     * Layout from start: a 2-byte polygon count (read only when hasZone is 1), then for each
     * polygon a 4-byte vertex count followed by that many 8-byte (x, y) int pairs. Example: one
     * triangle takes 2 + 4 + 24 = 30 bytes. A vertex count that is negative or larger than the
     * remaining bytes stops parsing, and the points read so far are kept.
     */
    public final void parsePoints(byte[] data, int start) {
        int x;
        int y;
        int pidx;
        int ridx;
        int len = data.length;
        points.clear();
        if (len <= start) {
            return;
        }
        int pcount = 0;
        if (hasZone == 1 && len >= start + 2) {
            pcount = Packet.byteArrayToShort_Little(data, start);
        }
        start += 2;
        // Requires at least 8 bytes per declared polygon after the count; otherwise the points
        // stay empty.
        if (len - start - 4 < pcount * 8)
            return;
        for (pidx = 0; pidx < pcount; ++pidx) {
            if (pidx != 0) {
                // separator between polygons
                DetectionPoint split = new DetectionPoint();
                split.x = -1;
                split.y = -1;
                points.add(split);
            }
            int rcount = 0;
            if (len >= start + 4) {
                rcount = Packet.byteArrayToInt_Little(data, start);
            }
            start += 4;
            if (rcount < 0 || start > len || rcount > (len - start) / 8)
                break;
            for (ridx = 0; ridx < rcount; ++ridx) {
                int offset = start + ridx * 8;
                x = Packet.byteArrayToInt_Little(data, offset);
                y = Packet.byteArrayToInt_Little(data, offset + 4);
                DetectionPoint point = new DetectionPoint();
                point.x = x;
                point.y = y;
                // dx and dy start equal to the device coordinates.
                point.dx = x;
                point.dy = y;
                points.add(point);
                TGLog.d(TAG, "j = " + ridx + ", x = " + x + ", y = " + y);
            }
            start += rcount * 8;
        }
        // Clearing when nothing is drawn yet lets an empty result fall back to the view's default
        // area.
        restoreAreasOnLayout(detectionAreaView.getAreaCount()==0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void applyZones(byte[] data, short flags) {
        int i;
        // Both modes start from an empty grid, so cells from earlier settings do not carry over.
        areaStates.clear();
        clearButton.setVisibility(View.VISIBLE);
        areaMode = flags & 0x3;
        if (areaMode == MD_AT_RECTS) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.label_select_area).setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            markText.setText(R.string.detection_area_mark_defalut);
            findViewById(com.tg.app.R.id.label_select_player).setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.label_area).setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.settings_base).setVisibility(View.VISIBLE);
            // Zones start at offset 16, with 16 bytes each: left, top, width and height as ints.
            // The loop stops early if the buffer is shorter than the count claims.
            short areaNum = hasZone == 1 && data.length >= 16 ? Packet.byteArrayToShort_Little(data, 14) : 0;
            for (i = (short) 0; i < areaNum && 32 + i * 16 <= data.length; i++) {
                int left = Packet.byteArrayToInt_Little(data, 16 + i * 16);
                int y = Packet.byteArrayToInt_Little(data, 20 + i * 16);
                int width = Packet.byteArrayToInt_Little(data, 24 + i * 16);
                int height = Packet.byteArrayToInt_Little(data, 28 + i * 16);
                // Only the top-left corner picks the cell. Example: left 4000 and top 2000 give
                // col 2, row 1 and cell 7. Width and height are only logged.
                int col = left / gridSize;
                int row = y / gridSize;
                int number = col + row * maxAreaCount;
                areaStates.put(number, true);
                adapter.notifyDataSetChanged();
                TGLog.i(TAG, "getZones left :%d top :%d , width:%d height:%d  number:%d", left, y, width, height, number);
            }
        } else if (isPolygonView()) {
            markText.setText(R.string.detection_area_mark);
            detectionAreaView.setVisibility(View.VISIBLE);
            parsePoints(data, 14);
        }
    }

    /**
     * Only the background changes; the button stays clickable and addArea enforces the limit.
     */
    public final void updateAddButton(int count) {
        if (count >= maxAreaCount) {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background_gray);
        } else {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background);
        }
    }

    /**
     * Header of 14 bytes: 0..3 zero, 4..5 the value 1, 6..7 flags, 8..11 sensitivity, 12 hasZone,
     * 13 excludeZone. A non-null list adds a 2-byte count at 14 and 16 bytes per zone from offset
     * 16. Example: 3 zones give 64 bytes; an empty list gives 16 bytes with a count of 0; null
     * gives 14 bytes.
     */
    public byte[] parseContent(int sensitivity, byte hasZone, byte excludeZone, List<byte[]> zoneList) {
        int payloadSize = 0;
        if (zoneList != null) {
            payloadSize += 2 + zoneList.size() * 16;
        }
        byte[] bResult = new byte[payloadSize + (4 + 2 + 2 + 4 + 1 + 1)];
        byte[] display = Packet.intToByteArray_Little(0);//4位
        byte[] b1 = Packet.shortToByteArray_Little((short) 1);//2位
        byte[] flags = Packet.shortToByteArray_Little(this.flags);//2位
        byte[] sensitivityPayload = Packet.intToByteArray_Little(sensitivity);

        System.arraycopy(display, 0, bResult, 0, 4);
        System.arraycopy(b1, 0, bResult, 4, 2);
        System.arraycopy(flags, 0, bResult, 6, 2);
        System.arraycopy(sensitivityPayload, 0, bResult, 8, 4);
        bResult[12] = hasZone;
        bResult[13] = excludeZone;
        if (payloadSize > 0) {
            System.arraycopy(Packet.shortToByteArray_Little((short) zoneList.size()), 0, bResult, 14, 2);
            int i = 0;
            for (byte[] bArea : zoneList) {
                System.arraycopy(bArea, 0, bResult, 16 + i * 16, 16);
                i++;
            }
        }
        return bResult;
    }
}
