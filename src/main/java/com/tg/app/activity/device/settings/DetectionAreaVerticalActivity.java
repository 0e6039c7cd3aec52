/*
 * Lets the user view and edit a camera's motion-detection area over a live preview, either as a
 * 5×5 grid of cells or as polygons drawn on a DetectionAreaView, chosen by the low two bits of the
 * device flags. Settings arrive as a little-endian byte block, either from the camera (a request
 * 806 is sent and type 807 responses are decoded) or from the cached settingsInfo when the camera
 * is offline. applyMotionDetectSettings decodes the header, and showSettings or parsePolygonPoints
 * fill the editor. Saving validates the polygons, rebuilds the same layout with parseContent and
 * sends it as command 804; a zero result in response 805 stores the new bytes, broadcasts them and
 * closes the screen. A separate switch reads the display-area state with 828 and writes it with
 * 826, while the shared changed flag decides whether leaving asks to save.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemView;
import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.play.combine.MediaPlayCombination;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.source.impl.CameraMediaSource;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.DetectionAreaVerticalAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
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
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DetectionPoint;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnICameraListener so camera responses reach receiveIOCtrlData; the listener is
 * registered in onCreate when the camera is connected and in every onResume, and removed in
 * onPause.
 */
public class DetectionAreaVerticalActivity extends DeviceSettingsBaseActivity implements OnICameraListener {


    /**
     * Values of detectionMode, which is flags & 3: 0 edits the 5×5 grid, 1 edits polygons. The
     * other two values of those bits select neither editor in showSettings, and
     * sendDetectionSettings sends grid zones for them when a level above 0 is chosen.
     */
    public static final int MD_AT_RECTS = 0;
    public static final int MD_AT_POLYCON = 1;


    public static final String LOG_TAG = "DetectionAreaHorizonActivity";


    View playerSingleView;
    public TGAlertDialog alertDialog;
    boolean isFirstFrameRendered;
    public RecyclerView recyclerView;         // 网格视图
    public DetectionAreaVerticalAdapter adapter;// 适配器
    MediaPlayCombination mediaPlayCombination;
    CameraMediaSource mediaSource;
    DetectionAreaView detectionAreaView;
    public TextView markTextView;
    public Camera camera;
    public DeviceSettingsInfo settingsInfo;
    public DeviceItem deviceItem;
    ImageView cover;
    Device device;
    public DeviceFeature deviceFeature;
    public Button addButton, clearButton;// Xóa và Thêm nút
    public SettingItemView highItemView, middleItemView, lowItemView;
    public SettingItemSwitchViewEx displayAreaSwitch;
    /**
     * Settings flags read from bytes 6–7 of the device block; the low two bits give detectionMode
     * and bit 0x8000 decides whether the low level item is shown. The four-argument parseContent
     * writes this value back at the same offset.
     */
    public short flags = 0;
    /**
     * The exact payload last sent with command 804, kept so a successful 805 response can store it
     * into settingsInfo.motionDetect.
     */
    public byte[] sendData;
    /**
     * Chosen level item: 0 high, 1 middle, 2 low. In polygon mode 0 sends no area, 1 sends
     * polygons with excludeZone 0 and 2 sends them with excludeZone 1.
     */
    public int selectedLevel = 0;
    /**
     * Set by grid taps, polygon edits, add and clear (including the automatic clear after a
     * reset), and set back to false when sending starts; onBackClick reads it to decide whether to
     * show the quit dialog.
     */
    public boolean changed = false;// Có thay đổi chưa
    /**
     * Decoded polygon vertices in device coordinates; all polygons share this one list, separated
     * by a marker point at (-1, -1).
     */
    List<DetectionPoint> points = new ArrayList<>();
    /**
     * Only ever set to 1, once the settings block is longer than 12 bytes.
     */
    short enabled; // tăng động mở
    /**
     * Read from bytes 8–11 and written back unchanged at the same offset; no control on this
     * screen edits it.
     */
    int sensitivity;// độ nhạy

    /**
     * Byte 13 of the block. On send it is derived from selectedLevel in polygon mode and forced to
     * 0 otherwise.
     */
    byte excludeZone = 0; // vùng cấm

    /**
     * Byte 12 of the block; 1 means a zone count at byte 14 is read. When it is 0 the decoders
     * treat the count as zero.
     */
    byte hasZone = 0; // có vùng


    /**
     * Zone data of the selected grid cells
     */
    public List<byte[]> zoneList = new ArrayList<>();
    /**
     * Trạng thái hiển thị hoặc ẩn
     */
    public final HashMap<Integer, Boolean> areaStates = new HashMap<>();
    /**
     * Số đơn vị của mỗi hàng
     */
    public final int gridSpan = 5;
    /**
     * Phạm vi chỉ số của mỗi ô
     */
    public final int gridUnit = 2000;
    /**
     * Loại phản ứng động
     */
    public int detectionMode;

    /**
     * Empties the editor and marks it changed. Polygon mode delegates to
     * detectionAreaView.reset(); grid mode puts true for all 25 cell indices (gridSpan × gridSpan)
     * into areaStates and redraws. The count of 1 passed on is below 5, so the add button gets its
     * normal background again.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clear() {
        changed = true;
        if (usesPolygonView()) {
            detectionAreaView.reset();
        } else {
            for (int i = 0; i < 25; i++) {
                areaStates.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
        setAddButtonBackground(1);
    }

    /**
     * Negative button finishes at once and drops the edits; the positive one runs saveSettings,
     * which may still stop on a validation toast or send and wait for response 805 before closing.
     */
    private void showQuitDialog() {
        alertDialog = new TGAlertDialog(this)
                .builder()
                .setTitle(R.string.detection_area_dialog)
                .setNegativeButton(R.string.detection_area_quit, this::onQuitClick)
                .setPositiveButton(R.string.saved, this::onPositiveClick);
        alertDialog.show();
    }

    /**
     * Polygon editing is used exactly when detectionMode equals MD_AT_POLYCON.
     */
    private boolean usesPolygonView() {
        return isPolygonMode();
    }

    private boolean isPolygonMode() {
        return detectionMode == MD_AT_POLYCON;
    }

    /**
     * Decodes polygons starting at offset (14, after the fixed header): a 2-byte zone count, then
     * per zone a 4-byte vertex count and that many 8-byte (x, y) int pairs. Example: two zones of
     * 3 and 4 vertices give 3 points, one (-1, -1) separator and 4 points, 8 entries in all. The
     * points reach the view only after its next layout.
     */
    private void parsePolygonPoints(byte[] content, int offset) {
        points.clear();
        // With nothing after the header the list stays empty and the view is not updated at all.
        if (content.length <= offset) return;
        short zoneCount = 0;
        boolean shouldReset = false;
        // Without hasZone the count stays 0, but the two count bytes are still skipped below.
        if (this.hasZone == 1) {
            zoneCount = Packet.byteArrayToShort_Little(content, offset);
        }
        offset += 2;
        // Returns before decoding if fewer than zoneCount × 8 + 4 bytes follow the count, e.g. 2
        // zones need at least 20; each zone's own vertex count is checked again below.
        if ((content.length - offset - 4) < zoneCount * 8) return;
        for (int i = 0; i < zoneCount; i++) {
            // The (-1, -1) point goes before every zone except the first, marking the boundary
            // between consecutive polygons in the flat list.
            if (i != 0) {
                DetectionPoint point = new DetectionPoint();
                point.x = -1;
                point.y = -1;
                this.points.add(point);
            }
            int length = 0;
            // If the 4 length bytes are missing, length stays 0 and this zone adds no vertices.
            if (content.length >= offset + 4)
                length = Packet.byteArrayToInt_Little(content, offset);
            offset += 4;
            // Stops at the first zone whose vertices would run past the end; points from earlier
            // zones are kept.
            if (content.length < offset + length * 8) break;
            for (int j = 0; j < length; j++) {
                int x = Packet.byteArrayToInt_Little(content, offset + j * 8);
                int y = Packet.byteArrayToInt_Little(content, offset + j * 8 + 4);
                DetectionPoint point = new DetectionPoint();
                point.x = x;
                point.y = y;
                point.dx = x;
                point.dy = y;
                this.points.add(point);
                TGLog.d(LOG_TAG, "j = " + j + ", x = " + x + ", y = " + y);
            }
            offset += length * 8;
        }
        // Allows an automatic reset only if the view showed no areas before these points are
        // applied.
        if (detectionAreaView.getAreaCount() == 0) shouldReset = true;
        setPointsAfterLayout(shouldReset);
    }

    /**
     * Decodes the settings header: flags at 6, sensitivity at 8, hasZone at 12, excludeZone at 13
     * and, when present, a zone count at 14. A block of 12 bytes or fewer changes nothing.
     */
    private void applyMotionDetectSettings(byte[] content) {
        if (content.length > 12) {
            enabled = 1;
            int k = 6;
            flags = Packet.byteArrayToShort_Little(content, k);
            k += 2;
            sensitivity = Packet.byteArrayToInt_Little(content, k);
            k += 4;
            hasZone = Packet.byteArrayToByte_Little(content, k);
            k += 1;
            excludeZone = Packet.byteArrayToByte_Little(content, k);
            k += 1;
            // A missing count reads as 0, which together with excludeZone 0 selects level 0 below.
            short zoneCount = content.length > k ? Packet.byteArrayToShort_Little(content, k) : (short) 0;
            TGLog.d(LOG_TAG, "flags = " + flags + ", sensitivity = " + sensitivity + ", hasZone = " + hasZone + ", excludeZone = " + excludeZone);
            // Derived here so the level logic can branch; showSettings derives it again from the
            // same flags.
            detectionMode = (flags & 3);

            if (enabled == 1) {

                // Grid mode offers no level choice, so the area-selection label is hidden.
                if (detectionMode == MD_AT_RECTS) {
                    findViewById(com.tg.app.R.id.label_select_area).setVisibility(View.GONE);
                } else {
                    // Bit 0x8000 of flags decides whether the third (low) level is offered.
                    if ((flags & (short) 0x8000) == (short) 0x8000) {
                        lowItemView.setVisibility(View.VISIBLE);
                    } else {
                        lowItemView.setVisibility(View.GONE);
                    }
                    // Level rules: no exclusion and no zones gives 0; bit 0x8000 clear gives 1;
                    // otherwise excludeZone 0 gives 1 and 1 gives 2. Example: flags 0x8001,
                    // excludeZone 1, count 2 picks level 2. Any other excludeZone value leaves the
                    // previous level.
                    if (excludeZone == 0 && zoneCount == 0) {//select no motion detection area.
                        selectLevel(0);
                    } else if ((flags & (short) 0x8000) != (short) 0x8000) {
                        selectLevel(1);
                    } else if (excludeZone == 0) {
                        selectLevel(1);
                    } else if (excludeZone == 1) {
                        selectLevel(2);
                    }
                }

                // Runs for both modes after the level is set, so the editor is filled from the
                // same block.
                showSettings(content, flags);

            }
        }
    }

    /**
     * Finds views and wires listeners. onCreate calls it after deviceFeature is loaded, because
     * the display-area switch is shown and queried only when that feature has
     * supportDetectZoneVisible.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        highItemView = findViewById(com.tg.app.R.id.motion_detection_high);
        middleItemView = findViewById(com.tg.app.R.id.motion_detection_middle);
        lowItemView = findViewById(com.tg.app.R.id.motion_detection_low);
        cover = findViewById(com.tg.app.R.id.cover);
        // Đặt trình nghe sự kiện nhấp chuột
        setLevelClickListeners();

        playerSingleView = findViewById(com.tg.app.R.id.detection_area_player_view);
        detectionAreaView = findViewById(com.tg.app.R.id.detection_area_view);

        // hệ thống liên quan lưới
        recyclerView = findViewById(com.tg.app.R.id.recycleview_detection_area);
        // Nested scrolling is off so drags on the grid are not handed to a parent as nested
        // scrolls.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // thiết lập bố trí lưới
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, gridSpan);
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Grid lines
        int color = Color.parseColor("#3675DB");// Màu đường
        // One-pixel lines in both directions draw the cell borders.
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(color, 1));
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(color, 1));

        // Adapter
        adapter = new DetectionAreaVerticalAdapter(areaStates);
        recyclerView.setAdapter(adapter);

        // Refresh the grid once after the first layout
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the notifyDataSetChanged and requestLayout
                // below from firing it again on the layout they cause.
                getRecyclerView(DetectionAreaVerticalActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getRecyclerView(DetectionAreaVerticalActivity.this).getAdapter().notifyDataSetChanged();
                getRecyclerView(DetectionAreaVerticalActivity.this).requestLayout();
            }
        });
        // Any cell tap counts as an unsaved change.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDataChanged(DetectionAreaVerticalActivity.this, true);
            }
        });
        ((TextView) findViewById(com.tg.app.R.id.device_name)).setText(R.string.detection_area_header);
        findViewById(com.tg.app.R.id.detection_area_submit).setOnClickListener(this::onSubmitClick);

        displayAreaSwitch = findViewById(com.tg.app.R.id.rl_settings_display_area);
        // deviceFeature is null when no camera matched or no stored feature record exists; the
        // switch then stays hidden and its state is never requested.
        if (deviceFeature == null || !deviceFeature.supportDetectZoneVisible) {
            displayAreaSwitch.setVisibility(View.GONE);
        } else {
            // The current state comes back later as response 829 and is applied in
            // onDisplayAreaStatus.
            requestDisplayAreaStatus();
            displayAreaSwitch.setVisibility(View.VISIBLE);
            displayAreaSwitch.setOnCheckedChangeListener(this::onDisplayAreaChecked);
        }

        clearButton = findViewById(com.tg.app.R.id.btn_detection_area_clear);
        clearButton.setOnClickListener(this::onClearClick);
        addButton = findViewById(com.tg.app.R.id.btn_detection_area_add);
        addButton.setOnClickListener(this::onAddClick);

        // Polygon edits mark the screen changed and restyle the add button from the new area
        // count; overSize only shows a toast.
        detectionAreaView.setDetectionAreaChangeListener(new DetectionAreaView.DetectionAreaChangeListener() {
            @Override
            public void onChanged() {
                setDataChanged(DetectionAreaVerticalActivity.this, true);
                int count = detectionAreaView.getAreaCount();
                refreshAddButtonBackground(DetectionAreaVerticalActivity.this, count);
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
                // Stops parent views from intercepting the gesture so drags reach the polygon
                // editor; returning false leaves the event to the view's own touch handling.
                detectionAreaView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        markTextView = findViewById(com.tg.app.R.id.detection_area_mark);
    }


    /**
     * Pending edits open the quit-or-save dialog instead of a plain back, and false is returned to
     * the base class in that case.
     */
    @Override
    public boolean onBackClick() {
        if (changed) {
            showQuitDialog();
            return false;
        }
        return true;
    }

    /**
     * Order matters: the layout is set before initView finds views, and the camera and
     * deviceFeature are looked up before initView checks the feature. Initial settings come from
     * the camera when it is connected, otherwise from the motionDetect bytes passed in
     * settingsInfo.
     */
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_detection_area_vertical);
        // camera is null when no camera matches the uuid extra; later steps check for that.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera != null) {
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature().query(DeviceFeature_.uuid.equal(camera.uid)).build().findFirst();
        }
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        initView();
        if (deviceItem != null) {
            // For vertical devices the cover takes the full screen width in a 9:16 shape, e.g.
            // 1080 px wide gives 1920 px tall. The LayoutParams object read from playerSingleView
            // is changed and then given to cover, so both views hold the same object.
            if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                ViewGroup.LayoutParams layoutParams = playerSingleView.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth();
                layoutParams.height = layoutParams.width * 16 / 9;
                cover.setLayoutParams(layoutParams);
            }
            // Shows the device's stored image until the first video frame, when the render
            // listener hides it.
            Glide.with(this).load(deviceItem.image_path).into(cover);
        }
        backClickEvent();
        // The listener is registered before the request so the response can reach
        // receiveIOCtrlData.
        if (camera != null && camera.isConnected()) {
            camera.registerICameraListener(this);
            requestMotionDetect();
        } else {
            if (settingsInfo != null && settingsInfo.motionDetect != null)
                applyMotionDetectSettings(settingsInfo.motionDetect);
        }
    }


    /**
     * Only the player is torn down here; the camera listener was already removed in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayCombination != null) {
            mediaPlayCombination.destroy();
        }
    }




    @Override
    public void onPause() {
        super.onPause();

        // The listener is removed and the preview and player paused on pause; onResume registers
        // again and resumes the player.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        if (mediaPlayCombination != null) {
            mediaPlayCombination.pause();
        }
        if (camera != null) {
            camera.unregisterCameraAVListener(null);
            camera.stopShow();
        }
        // Dismisses an open quit dialog when the screen pauses.
        if (alertDialog != null)
            alertDialog.cancel();
    }


    /**
     * The first resume builds the player, which connects its own source; later resumes reuse it
     * and reconnect the media source.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            // Registered on every resume to match the removal in onPause; onCreate may already
            // have registered it.
            camera.registerICameraListener(this);

        }
        if (mediaPlayCombination == null) {
            setupPlayer(deviceItem);
        } else {
            mediaPlayCombination.resume();
            mediaSource.cameraInteraction().connect();
        }
    }

    /**
     * Called by the camera for each control response; the work moves to the UI thread because
     * handleIOCtrlResult updates views, toasts and the activity's state.
     */
    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] content) {
        TGLog.i(LOG_TAG, "[receiveIOCtrlData] type =  " + Integer.toHexString(type));
        runOnUiThread(() -> handleIOCtrlResult(type, content));
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
    }

    @Override
    public void onSetupFailed() {
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Dispatches on response type: 807 fills the editor and caches the raw block in settingsInfo,
     * 805 ends a save, 829 sets the switch, 827 is only logged, and a generic set-command response
     * reports success or failure.
     */
    private void handleIOCtrlResult(int type, byte[] content) {
        if (type == 807) {//Get motion detect response
            applyMotionDetectSettings(content);
            settingsInfo.motionDetect = content;
            sendUpdateSettingBroadcast(settingsInfo);
        } else if (type == 805) {//Set motion detect response
            int i = 0;
            // The first 4 bytes are the result; 0 means the settings were accepted, so the sent
            // bytes become the cached settings and the screen closes.
            if (Packet.byteArrayToInt_Little(content, i) == 0) {
                settingsInfo.motionDetect = sendData;
                sendUpdateSettingBroadcast(settingsInfo);
                completeSend();
                finish();
                showToast(R.string.setting_success);
            } else {
                // On a non-zero result, removeCallbacks drops any pending run of timeRunable
                // before posting it for immediate execution, so it runs once.
                mHandler.removeCallbacks(timeRunable);
                mHandler.post(timeRunable);
            }
        } else if (type == 829) {//Get detect area state response
            TGLog.i(LOG_TAG, "[receiveIOCtrlData] TCI_CMD_GET_MDAREA_STATE_RESP");
            onDisplayAreaStatus(content);
        } else if (type == 827) {//Set detect area state response
            TGLog.i(LOG_TAG, "[receiveIOCtrlData] TCI_CMD_SET_MDAREA_STATE_RESP");
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {//Set command response
            int result = CameraHelper.getSetCommandResult(content);
            int setCommand = CameraHelper.getSetCommand(content);
            TGLog.d(LOG_TAG, "TCI_CMD_SET_COMMAND_RESP command:[%x], [%d]", setCommand, result);
            // Responses for command 1064 are ignored entirely.
            if (setCommand == 1064) {
                return;
            }
            if (result != 0) {
                showToast(R.string.setting_fail);
                // A failed 826 flips the switch back, undoing the user's toggle on screen.
                if (setCommand == 826) {
                    displayAreaSwitch.setChecked(!displayAreaSwitch.isChecked());
                }
                return;
            }
            sendUpdateSettingBroadcast(settingsInfo);
        }
    }

    private void onPositiveClick(View view) {
        saveSettings();
    }

    private void onQuitClick(View view) {
        finish();
    }

    private void onClearClick(View view) {
        clear();
    }

    private void onSubmitClick(View v) {
        saveSettings();
    }

    private void onAddClick(View v) {
        addArea();
    }

    /**
     * Thêm vùng
     */
    @SuppressLint("NotifyDataSetChanged")
    private void addArea() {
        // Kiểm tra số lượng vùng hiện tại
        int i = detectionAreaView.getAreaCount();
        // The cap of 5 uses the polygon view's count in both modes. Grid mode then puts true for
        // all 25 cells and redraws instead of adding a shape.
        if (i >= 5) {
            // Nếu đạt đến số lượng tối đa, ngừng thêm
            return;
        }
        changed = true;
        if (usesPolygonView()) {
            detectionAreaView.addNewArea();
        } else {
            for (int j = 0; j < 25; j++) {
                areaStates.put(j, true);
            }
            adapter.notifyDataSetChanged();
        }

        // Restyles the add button from the new count, greying it once it reaches 5.
        setAddButtonBackground(detectionAreaView.getAreaCount());
    }

    /**
     * Defers handing points to the view until its next global layout, so setPoints and setInfo run
     * on a laid-out view. If reset is true and the view still shows no areas, clear() is posted to
     * run after this layout pass, which also marks the screen changed.
     */
    private void setPointsAfterLayout(boolean reset) {
        detectionAreaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detectionAreaView.setPoints(points);
                detectionAreaView.setInfo();
                int count = detectionAreaView.getAreaCount();
                refreshAddButtonBackground(DetectionAreaVerticalActivity.this, count);
                // Removed so later layouts do not apply the same points again over the user's
                // edits.
                detectionAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (reset && count == 0) {
                    detectionAreaView.post(new Runnable() {
                        @Override
                        public void run() {
                            resetAreas(DetectionAreaVerticalActivity.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds and sends command 804. changed is cleared at the start, also when the empty-grid path
     * returns without sending.
     */
    private void sendDetectionSettings() {
        if (camera == null) return;
        startSendui();// Bắt đầu gửi
        changed = false;
        if (detectionMode == MD_AT_RECTS) {
            collectZones();
            // An empty grid is not sent: the send UI is ended and a toast explains why.
            if (zoneList.size() <= 0) {
                hasZone = 0;
                completeSend();
                showToast(R.string.detection_area_empty);
                return;
            }
            hasZone = 1;
            excludeZone = 0;
            sendData = parseContent(sensitivity, hasZone, excludeZone, zoneList);

        } else {
            // Level 0 means no area: both flags are 0, yet the grid cells are still collected and
            // packed after the header.
            if (selectedLevel == 0) {
                collectZones();
                hasZone = excludeZone = 0;
                sendData = parseContent(sensitivity, hasZone, excludeZone, zoneList);
            } else {

                hasZone = 1;
                // Level 1 sends the area with excludeZone 0, level 2 with excludeZone 1.
                if (selectedLevel == 1) {
                    excludeZone = 0;
                } else {
                    excludeZone = 1;
                }

                if (usesPolygonView()) {
                    // A null zone list makes parseContent write no zone count or grid zones, only
                    // the header followed by the polygon bytes.
                    zoneList = null;
                    byte[] polygonsData = detectionAreaView.getPolygonsData();
                    sendData = parseContent(sensitivity, hasZone, excludeZone, zoneList, polygonsData);
                } else {
                    // Modes other than 0 and 1 use grid zones, with hasZone from whether any cell
                    // is set and excludeZone forced to 0 whatever the level.
                    collectZones();
                    if (zoneList.size() > 0) {
                        hasZone = 1;
                    } else {
                        hasZone = 0;
                    }
                    excludeZone = 0;
                    sendData = parseContent(sensitivity, hasZone, excludeZone, zoneList);
                }

            }
        }
        camera.sendIOCtrl(804, sendData);
    }

    /**
     * Packs the block little-endian: bytes 0–3 zero, 4–5 the value 1, 6–7 flags, 8–11 sensitivity,
     * 12 hasZone, 13 excludeZone, then, for a non-null list only, a 2-byte count at 14 and 16
     * bytes per zone. Example: 3 zones give 14 + 2 + 48 = 64 bytes. applyMotionDetectSettings and
     * showSettings read the same layout.
     */
    public byte[] parseContent(int sensitivity, byte hasZone, byte excludeZone, List<byte[]> listzone) {
        int flag = 1;
        int size = listzone != null ? listzone.size() : 0;
        int index = 14 + size * 16 + (listzone != null ? 2 : 0);
        byte[] data = new byte[index];
        System.arraycopy(Packet.intToByteArray_Little(0), 0, data, 0, 4);
        System.arraycopy(Packet.shortToByteArray_Little((short) flag), 0, data, 4, 2);
        System.arraycopy(Packet.shortToByteArray_Little(flags), 0, data, 6, 2);
        System.arraycopy(Packet.intToByteArray_Little(sensitivity), 0, data, 8, 4);
        data[12] = hasZone;
        data[13] = excludeZone;
        index = 14;
        if (listzone != null) {
            System.arraycopy(Packet.shortToByteArray_Little((short) listzone.size()), 0, data, index, 2);
            index += 2;
            int count = 0;
            for (byte[] zone : listzone) {
                // Each entry must hold at least 16 bytes; zones are placed back to back after the
                // count.
                System.arraycopy(zone, 0, data, index + count * 16, 16);
                count++;
            }
        }
        return data;
    }

    /**
     * Builds the header with the four-argument form, copies it to the front of a larger buffer,
     * overwrites bytes 6–7 with flag (2 with a zone list, 1 without) and appends the polygon bytes
     * right after the header. With a null list, as sendDetectionSettings passes, the header is 14
     * bytes and the buffer 16 + polygons.length, so its last two bytes stay zero. polygons must be
     * non-null.
     */
    public byte[] parseContent(int sensitivity, byte hasZone, byte excludeZone, List<byte[]> listzone, byte[] polygons) {

        int flag = listzone != null ? 2 : 1;
        int zoneSize = listzone != null ? listzone.size() * 16 : 0;
        int polygonSize = polygons != null ? polygons.length : 0;
        byte[] data = new byte[16 + zoneSize + polygonSize];

        byte[] content = parseContent(sensitivity, hasZone, excludeZone, listzone);
        if (content != null && content.length > 0) {

            System.arraycopy(content, 0, data, 0, content.length);
            System.arraycopy(Packet.shortToByteArray_Little((short) flag), 0, data, 6, 2);
            System.arraycopy(polygons, 0, data, content.length, polygons.length);
        }

        return data;
    }


    /**
     * Collects the selected grid cells as zone data
     */
    private void collectZones() {
        // Rebuilds zoneList as a new list on each call. Each true cell becomes a square of
        // gridUnit (2000) units: row = key / 5, column = key % 5, left = column × 2000, top = row
        // × 2000. Example: cell 7 gives row 1, column 2, so left 4000, top 2000, size 2000×2000;
        // five cells span 10000 units per side.
        zoneList = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : adapter.getAreaList().entrySet()) {
            Integer key = entry.getKey();
            Boolean value = entry.getValue();
            int x = key / gridSpan;
            int y = key % gridSpan;
            // Cells stored as false are skipped; the Boolean is unboxed here, so a null value
            // would throw.
            if (value) {
                TGLog.i(LOG_TAG, "setDetectAreas number:%d  left :%d top :%d , width:%d height:%d ", key, y * gridUnit, x * gridUnit, gridUnit, gridUnit);
                byte[] zone = AVIOCTRLDEFs.MdZone.parseContent(y * gridUnit, x * gridUnit, gridUnit, gridUnit);
                zoneList.add(zone);
            }
        }
    }

    /**
     * Fills the editor from a settings block after clearing the previous grid states. Grid mode
     * shows the grid and its labels, hides the add button and marks one cell per stored zone;
     * polygon mode shows the polygon view and decodes vertices from offset 14.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showSettings(byte[] content, short flags) {
        areaStates.clear();
        clearButton.setVisibility(View.VISIBLE);
        detectionMode = (flags & 3);
        short zones = 0;
        if (detectionMode == MD_AT_RECTS) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.label_select_area).setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            markTextView.setText(R.string.detection_area_mark_defalut);
            findViewById(com.tg.app.R.id.label_select_player).setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.label_area).setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.settings_base).setVisibility(View.VISIBLE);
            if (this.hasZone == 1) {
                // The count sits at byte 14 and zone i starts at (i + 1) × 16, so zone 0 begins at
                // 16, right after the 2-byte count.
                zones = Packet.byteArrayToShort_Little(content, 14);
            }
            for (short i = 0; i < zones; i = (short) (i + 1)) {
                // The cell number inverts collectZones: left / 2000 + (top / 2000) × 5, e.g. left
                // 4000, top 2000 gives 2 + 5 = 7. Width and height are only logged.
                int p = (i + 1) * 16;
                int left = Packet.byteArrayToInt_Little(content, p);
                int top = Packet.byteArrayToInt_Little(content, p + 4);
                int width = Packet.byteArrayToInt_Little(content, p + 8);
                int height = Packet.byteArrayToInt_Little(content, p + 12);
                // số
                int number = left / gridUnit + (top / gridUnit) * gridSpan;
                // Hiển thị ô
                areaStates.put(number, true);
                adapter.notifyDataSetChanged();
                TGLog.i(LOG_TAG, "getZones left :%d top :%d , width:%d height:%d  number:%d", left, top, width, height, number);
            }
        } else if (usesPolygonView()) {
            markTextView.setText(R.string.detection_area_mark);
            detectionAreaView.setVisibility(View.VISIBLE);
            parsePolygonPoints(content, 14);
        }
    }

    /**
     * 5 is the same cap addArea enforces; at or above it the button turns grey.
     */
    private void setAddButtonBackground(int areaCount) {
        if (areaCount >= 5) {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background_gray);
        } else {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background);
        }
    }

    /**
     * Maps the tapped item to level 0, 1 or 2. If the polygon view holds no areas, the stored
     * points are applied again after the next layout (such as the one the visibility changes in
     * selectLevel cause), with reset allowed.
     */
    private void onLevelClick(View v) {
        int index = 0;
        if (v == middleItemView) {
            index = 1;
        } else if (v == lowItemView) {
            index = 2;
        }
        selectLevel(index);
        if (detectionAreaView.getAreaCount() == 0) {
            setPointsAfterLayout(true);
        }
    }

    /**
     * Checks exactly one item, and for level 0, where no area is used, hides the player, the area
     * label and the settings block.
     */
    private void selectLevel(int level) {
        selectedLevel = level;
        highItemView.setCheck(false);
        middleItemView.setCheck(false);
        lowItemView.setCheck(false);
        if (level == 0) {
            highItemView.setCheck(true);
        } else if (level == 1) {
            middleItemView.setCheck(true);
        } else if (level == 2) {
            lowItemView.setCheck(true);
        }

        findViewById(com.tg.app.R.id.label_select_player).setVisibility(level == 0 ? View.GONE : View.VISIBLE);
        findViewById(com.tg.app.R.id.label_area).setVisibility(level == 0 ? View.GONE : View.VISIBLE);
        findViewById(com.tg.app.R.id.settings_base).setVisibility(level == 0 ? View.GONE : View.VISIBLE);
    }

    private void setLevelClickListeners() {
        View.OnClickListener listener = this::onLevelClick;
        highItemView.setOnClickListener(listener);
        middleItemView.setOnClickListener(listener);
        lowItemView.setOnClickListener(listener);
    }

    /**
     * Sends request 806 with a single zero byte; motion-detect settings are applied when a type
     * 807 response arrives.
     */
    private void requestMotionDetect() {
        if (camera == null) return;
        camera.sendIOCtrl(806, new byte[]{0});
    }

    private void onDisplayAreaChecked(CompoundButton buttonView, boolean isChecked) {
        sendDisplayAreaSwitch(isChecked);
    }

    /**
     * Sends 826 with the new switch state; a failed set-command response for 826 flips the switch
     * back.
     */
    private void sendDisplayAreaSwitch(boolean isChecked) {
        if (camera != null) {
            camera.sendIOCtrl(826, AVIOCTRLDEFs.SMsgAVIoctrlSetAreaStateReq.parseContent(isChecked));
            TGLog.i(LOG_TAG, "[switchDisplayArea] send TCI_CMD_SET_MDAREA_STATE");
        }
    }


    /**
     * Sends 828 with one zero byte; a 829 response carries the state.
     */
    private void requestDisplayAreaStatus() {
        if (camera != null) {
            camera.sendIOCtrl(828, new byte[1]);
            TGLog.i(LOG_TAG, "[getDisplayAreaSwitchStatus] send TCI_CMD_GET_MDAREA_STATE");
        }
    }

    /**
     * Accepts only an 8-byte response; byte 4 holds the state, where 1 turns the switch on and any
     * other value off.
     */
    private void onDisplayAreaStatus(byte[] data) {
        if (data == null || data.length != 8) {
            return;
        }
        byte byteData = data[4];
        int state = Packet.byteArrayToInt_Little(new byte[]{byteData});
        TGLog.i(LOG_TAG, "[onReceiveDisplayAreaSwitchStatus] state " + state);
        displayAreaSwitch.setChecked(state == 1 ? true : false);
    }

    /**
     * Checks the connection first, then, only in polygon mode with level 1 or 2, runs the view's
     * four checks in order and stops at the first failure with its own toast. Level 0 and grid
     * mode skip them.
     */
    private void saveSettings() {
        if (camera == null || !camera.isConnected()) {
            TGToast.showToast(R.string.tips_device_offline);
            return;
        }
        if (usesPolygonView() && selectedLevel > 0) {
            if (detectionAreaView.isOverSize()) {
                TGToast.showToast(R.string.detection_area_over);
                return;
            }
            if (detectionAreaView.isLessSize()) {
                TGToast.showToast(R.string.detection_area_less);
                return;
            }
            if (detectionAreaView.isOverMax()) {
                TGToast.showToast(R.string.max_area_over);
                return;
            }
            if (detectionAreaView.isIntersect()) {
                TGToast.showToast(R.string.detection_area_intersect);
                return;
            }
        }
        sendDetectionSettings();
    }

    /**
     * Builds the live preview: a camera media source for the device, a player combining both, and
     * a render listener that hides the cover on the first frame. Without a device item nothing is
     * built, and onResume keeps calling this since the player stays null.
     */
    public final void setupPlayer(DeviceItem deviceItem) {
        if (deviceItem == null) return;
        device = DeviceItem.createBasicDevice(deviceItem);
        mediaSource = new CameraMediaSource(device);
        mediaSource.setSourceMode(1);
        mediaSource.cameraLiveControl()
                .setStreamQuality(1);
        mediaSource.cameraInteraction()
                .setTransportMedia(false);
        mediaSource.cameraLiveControl().enableVideoReceive();

        if (mediaSource != null && device != null) {
            mediaPlayCombination = new MediaPlayCombination(this, device, mediaSource);

            mediaPlayCombination.setMediaPlayRenderListener(new MediaPlayRenderListener() {
                @Override
                public void onVideoFirstFrameRendered() {
                    TGLog.d("SignalDetection", "Video first frame rendered");
                    runOnUiThread(() -> cover.setVisibility(View.GONE));
                    // isFirstFrameRendered is set only here; onVideoPlayStateChanged reads it.
                    isFirstFrameRendered = true;
                }

                @Override
                public void onVideoSizeChanged(int width, int height, boolean isPortrait) {

                }

                @Override
                public void onVideoPlayStateChanged(boolean isStart) {
                    TGLog.d("SignalDetection", "Video play state changed: isStart=" + isStart);
                    if (isStart) {
                        if (isFirstFrameRendered) {

                        }
                    }

                }
            });

            // Runs after playerSingleView is laid out. Vertical devices get the screen width minus
            // 20 dp in a 9:16 shape, e.g. 1080 − 60 = 1020 px wide at density 3, so 1813 px tall.
            // The video is then attached into label_select_player with those parameters and the
            // grid rows are resized to match.
            playerSingleView.post(() -> {
                if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                    ViewGroup.LayoutParams layoutParams = playerSingleView.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20);
                    layoutParams.height = layoutParams.width * 16 / 9;
                    playerSingleView.setLayoutParams(layoutParams);
                }

                mediaPlayCombination.attachMainVideoToViewBase((ViewGroup) findViewById(com.tg.app.R.id.label_select_player),
                        playerSingleView.getLayoutParams());


                if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                    adjustItemHeight();
                }
            });


            // create and resume start the player; the connect call below then opens the camera
            // link.
            mediaPlayCombination.create();

            mediaPlayCombination.resume();


        }
        if (mediaSource instanceof CameraMediaSource) {
            mediaSource.cameraInteraction().connect();  // 必须调用
        }


    }

    /**
     * Sizes grid rows from the player once it has been measured, hence the post. A player wider
     * than tall gets a fixed 40 dp row, e.g. 120 px at density 3, and returns early; otherwise
     * each row is a fifth of the player height so 5 rows cover it, e.g. 1813 / 5 = 362 px, 1810 px
     * in total.
     */
    public final void adjustItemHeight() {
        playerSingleView.post(new Runnable() {
            @Override
            public void run() {
                int playerHeight = playerSingleView.getHeight();
                int playerWidth = playerSingleView.getWidth();
                TGLog.i(LOG_TAG, "Player view dimensions: " + playerWidth + "x" + playerHeight);


                if (playerWidth > playerHeight) {
                    float scale = getResources().getDisplayMetrics().density;
                    int itemHeight = (int) (40 * scale); // Convert 40dp to pixels

                    TGLog.i(LOG_TAG, "Landscape mode - Using fixed item height: " + itemHeight);


                    getAdapter(DetectionAreaVerticalActivity.this).setItemHeight(itemHeight);

                    // Posted so the refresh, relayout and scroll to the first row happen after the
                    // new item height is set.
                    getRecyclerView(DetectionAreaVerticalActivity.this).post(new Runnable() {
                        @Override
                        public void run() {
                            getRecyclerView(DetectionAreaVerticalActivity.this).getAdapter().notifyDataSetChanged();
                            getRecyclerView(DetectionAreaVerticalActivity.this).requestLayout();
                            getRecyclerView(DetectionAreaVerticalActivity.this).scrollToPosition(0);

                        }
                    });
                    return;
                }


                int targetHeight = playerHeight / 5;

                if (playerWidth > playerHeight) {

                    int targetWidth = playerWidth / 5;

                    targetHeight = Math.min(targetHeight, targetWidth);

                    TGLog.i(LOG_TAG, "Landscape mode - Item width: " + targetWidth + ", Final item height: " + targetHeight);

                } else {
                    TGLog.i(LOG_TAG, "Portrait mode - Item height: " + targetHeight);
                }

                // The expected total is 5 rows; the log records the real height beside it for
                // comparison.
                int recyclerViewHeight = getRecyclerView(DetectionAreaVerticalActivity.this).getHeight();
                int expectedTotalHeight = targetHeight * 5;
                TGLog.i(LOG_TAG, "RecyclerView height: " + recyclerViewHeight +
                        ", Expected total height: " + expectedTotalHeight +
                        ", Actual rows: " + ((float) recyclerViewHeight / targetHeight));

                // The adapter uses this height for rows bound after the notify below.
                getAdapter(DetectionAreaVerticalActivity.this).setItemHeight(targetHeight);


                getRecyclerView(DetectionAreaVerticalActivity.this).post(new Runnable() {
                    @Override
                    public void run() {
                        getRecyclerView(DetectionAreaVerticalActivity.this).getAdapter().notifyDataSetChanged();
                        getRecyclerView(DetectionAreaVerticalActivity.this).requestLayout();
                        getRecyclerView(DetectionAreaVerticalActivity.this).scrollToPosition(0);


                        // A second post runs after the requested layout, so the logged heights
                        // reflect the new row size; this block only logs.
                        getRecyclerView(DetectionAreaVerticalActivity.this).post(new Runnable() {
                            @Override
                            public void run() {
                                TGLog.i(LOG_TAG, "After layout - RecyclerView height: " + getRecyclerView(DetectionAreaVerticalActivity.this).getHeight());
                                int actualHeight = getRecyclerView(DetectionAreaVerticalActivity.this).getHeight();
                                if (actualHeight != expectedTotalHeight) {
                                    TGLog.w(LOG_TAG, "Height mismatch detected! Expected: " + expectedTotalHeight + ", Actual: " + actualHeight);
                                }

                                RecyclerView.LayoutManager layoutManager = getRecyclerView(DetectionAreaVerticalActivity.this).getLayoutManager();
                                if (layoutManager instanceof GridLayoutManager) {
                                    int firstVisible = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                    if (firstVisible != RecyclerView.NO_POSITION) {
                                        View firstView = layoutManager.findViewByPosition(firstVisible);
                                        if (firstView != null) {
                                            int itemHeight = firstView.getHeight();
                                            TGLog.i(LOG_TAG, "First visible item height: " + itemHeight);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Static helpers give the anonymous listeners an explicit route to the activity's fields and
     * methods.
     */
    public static RecyclerView getRecyclerView(DetectionAreaVerticalActivity activity) {
        return activity.recyclerView;
    }

    public static DetectionAreaVerticalAdapter getAdapter(DetectionAreaVerticalActivity activity) {
        return activity.adapter;
    }

    public static void setDataChanged(DetectionAreaVerticalActivity activity, boolean changed) {
        activity.changed = changed;
    }

    public static void refreshAddButtonBackground(DetectionAreaVerticalActivity activity, int count) {
        activity.setAddButtonBackground(count);
    }

    public static void resetAreas(DetectionAreaVerticalActivity activity) {
        activity.clear();
    }

    public static void adjustItemHeightFor(DetectionAreaVerticalActivity activity) {
        activity.adjustItemHeight();
    }
}
