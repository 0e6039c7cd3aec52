/*
 * Lets the user build or edit a cruise track, an ordered list of preset points for one camera, and
 * sends it to the device. onCreate runs initData (intent extras and the stored settings row), then
 * initCamera (register for callbacks and connect), then initView, which fills the list from
 * trackBean. Points are added through a wheel dialog and removed through a confirm dialog. Each
 * change keeps the adapter, trackBean.prePosition (a comma-separated string) and trackBean.n_psp
 * in step. Saving encodes command 1140. Once the device answers 1140 with result 0, the activity
 * returns the updated trackBean to its caller.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.SelectPrePositionAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.BottomDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.bean.TrackBean;
import com.tg.data.media.OnICameraListener;
import com.tg.login.view.TGEditText;

import io.objectbox.Box;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cruise Track Setup
 */
public class AddCruiseActivity extends DeviceSettingsBaseActivity implements OnICameraListener, PrePositionAdapter.PrePositionListener {

    /**
     * Intent key for the track, used both for the bean passed in and for the one returned in
     * finishWithResult.
     */
    public static final String ADD_TRACK_BEAN = "add_track_bean";
    public static final String TRACK_BEAN_LIST = "device_track_bean_list";

    /**
     * Read from the intent and written into the command packet. pspType 1 adds a 32-byte name
     * field, and 2 sizes the packet without one.
     */
    protected short pspType, trackTime = 0;

    public DeviceSettingsInfo deviceSettingsInfo;

    public String deviceUuid;

    public Camera camera;

    public TGEditText nameEditText;

    public TextView emptyView;

    public ListView settingsList;

    public BottomDialog bottomDialog;

    public SelectPrePositionAdapter prePositionAdapter;

    public ImageButton rightToolbarButton;

    public List<DevicePresetPoints> presetPointsList = new ArrayList<>();

    /**
     * Index into the filtered presetPointsList of the wheel row currently chosen.
     */
    public int selectedIndex = 0;

    public TrackBean trackBean = new TrackBean();

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        // The name below depends on trackBean, so initData must already have run.
        findViewById(R.id.ib_settings_back_toolbar).setOnClickListener(view -> onBackButtonClick(view));
        rightToolbarButton = findViewById(R.id.ib_settings_right_toolbar);
        nameEditText = findViewById(R.id.editText);
        String name = trackBean.name;
        if (StringUtils.isEmpty(name)) {
            // A new track gets a default name of the cruise label plus the next number. For
            // example, device_list_count 2 gives the suffix 3.
            name = getIntent().getIntExtra("device_list_count", 0) + 1 + "";
            name = getString(com.appbase.custom.R.string.cruise) + name;
        }
        nameEditText.setText(name);
        emptyView = findViewById(R.id.tv_empty);

        prePositionAdapter = new SelectPrePositionAdapter(this, this);
        prePositionAdapter.setData(trackBean.prePosition, deviceUuid);
        settingsList = findViewById(R.id.settings_list);
        settingsList.setAdapter(prePositionAdapter);

        findViewById(R.id.button_add).setOnClickListener(view -> onAddClick(view));

        rightToolbarButton.setOnClickListener(view -> onSaveClick(view));

        // Sets the save icon and the empty/list visibility to match the initial point count.
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_cruise);
        hideActionBar();
        // initData comes first because initCamera needs deviceUuid and initView needs trackBean.
        initData();
        initCamera();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops camera callbacks from reaching this activity after it is gone.
        if (camera != null)
            camera.unregisterICameraListener(this);
    }

    // ----------------------------------- Camera Commands --------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void receiveIOCtrlData(int type, final byte[] data) {
        if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            // The response carries two little-endian ints: the command id at offset 0 and the
            // result code at offset 4.
            final int flag = Packet.byteArrayToInt_Little(data, 0);
            final int result = Packet.byteArrayToInt_Little(data, 4);
            if (flag == 1140) {
                TGLog.d("TG_", "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                if (result == 0) {
                    TGToast.showToast(com.appbase.custom.R.string.setting_success);
                } else {
                    TGToast.showToast(com.appbase.custom.R.string.setting_fail);
                }
                // Only a successful save closes the screen. On failure the user stays and can
                // retry.
                if (result == 0) {
                    // Finishing and setting the result are moved to the UI thread from the camera
                    // callback.
                    runOnUiThread(() -> finishWithResult());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void receiveUpdateConnectStates(int connectState) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + connectState);
        if (connectState == Camera.STATE_CONNECTED) {
            // Each time the camera reports a connection, the device's tracks are requested again
            // on the UI thread.
            TGThreadPool.executeOnUiThread(() -> fetchPtzTracks());
        }
    }

    /**
     * Preset selection callback
     */
    public final void onPresetSelected(int selectedIndex, String item) {
        // Called only when the wheel moves, so showPresetDialog presets this to the wheel's
        // starting row.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Remove preset by number from list
     */
    public final void removePresetByNum(int num) {
        // Removes at most the first match. The break leaves the loop right after the removal, so
        // the for-each never advances over the modified list.
        for (DevicePresetPoints preset : presetPointsList) {
            if (preset != null && preset.num == num) {
                presetPointsList.remove(preset);
                break;
            }
        }
    }

    /**
     * Remove preset position from selected cruise positions
     */
    public final void removePrePosition(int position, View view) {
        // An out-of-range position changes nothing, but the views are still refreshed.
        if (position < prePositionAdapter.getCount()) {
            prePositionAdapter.remove(position);
            // The string is rebuilt from the adapter so it matches the list after the removal.
            trackBean.prePosition = prePositionAdapter.getPrePosition();
            trackBean.n_psp -= 1;
        }
        refreshViews();
    }

    public final void onItemClick(int position) {
        // Row clicks lead to a delete confirmation, not to editing.
        TGThreadPool.executeOnUiThread(() -> confirmDeletePosition(position));
    }

    /**
     * Confirm deletion of a cruise position
     */
    public final void confirmDeletePosition(int position) {
        TGThreadPool.executeOnUiThread(() -> showDeleteDialog(position));
    }

    /**
     * Add preset to cruise position list
     */
    public final void addPrePosition(View view) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
        // selectedIndex points into the filtered list built in showPresetDialog, so the chosen
        // entry matches the wheel label.
        DevicePresetPoints presetPoint = presetPointsList.get(selectedIndex);
        if (presetPoint != null) {
            // The track string and count change only when the adapter accepts the number.
            boolean result = prePositionAdapter.addData(presetPoint.num);
            if (result) {
                if (!StringUtils.isEmpty(trackBean.prePosition)) {
                    // A comma is added only after an existing entry. For example, "1,3" plus point
                    // 5 becomes "1,3,5" with n_psp 3, and an empty string becomes "5".
                    trackBean.prePosition = trackBean.prePosition + ",";
                }
                trackBean.prePosition = trackBean.prePosition + presetPoint.num;
                trackBean.n_psp += 1;
            }
        }
        refreshViews();
    }

    /**
     * Cancel preset selection
     */
    public final void onWheelCancel(View view) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    public final void initCamera() {
        // With no camera for this uuid, no listener is registered and sending later reports a
        // network problem.
        camera = CameraHub.getInstance().getCamera(deviceUuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            if (camera.isNotConnected())
                camera.connect();
        }
    }

    /**
     * Initialize data from the intent and the local database
     */
    private void initData() {
        Intent intent = getIntent();
        deviceUuid = getIntent().getStringExtra("device_uuid");

        // Track passed in by the caller, if any
        TrackBean tempTrackBean = intent.getParcelableExtra(ADD_TRACK_BEAN);

        pspType = getIntent().getShortExtra("device_criuse_psptype", (short) 0);
        trackTime = getIntent().getShortExtra("device_criuse_time", (short) 0);
        trackBean.uuid = deviceUuid;
        if (tempTrackBean == null) {
            // A new track is numbered one past the highest number the caller passed. For example,
            // device_track_no 4 gives track 5.
            int maxNo = getIntent().getIntExtra("device_track_no", 0);
            trackBean.track_no = maxNo + 1;
        } else {
            // A passed-in track replaces the new bean entirely, so the uuid set just above applies
            // only to new tracks.
            trackBean = tempTrackBean;
        }

        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        if (deviceSettingsInfoBox != null) {
            // The stored settings row is later sent along with the update broadcast in
            // finishWithResult.
            deviceSettingsInfo = deviceSettingsInfoBox.query(DeviceSettingsInfo_.uuid.equal(deviceUuid)).build().findFirst();
        }
    }

    /**
     * Update view states based on current data
     */
    public final void refreshViews() {
        // The save icon shows as active only from two points up, matching the check in
        // onSaveClick.
        rightToolbarButton.setImageResource(prePositionAdapter.getCount() > 1 ? com.appbase.custom.R.drawable.ic_brirolin_selected : com.appbase.custom.R.drawable.ic_brirolin_no_selected);
        settingsList.setVisibility(prePositionAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(prePositionAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Send cruise settings to camera
     */
    public final void sendCruiseSettings(String tackName) {
        if (camera == null || !camera.isConnected()) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }

        // Header: channel (int 0), pspType, track count (always 1), and track time, each
        // little-endian. Two padding bytes follow, for 12 bytes in all.
        byte[] temp_channel = Packet.intToByteArray_Little(0);
        byte[] temp_pspType = Packet.shortToByteArray_Little(pspType);
        byte[] temp_totalNum = Packet.shortToByteArray_Little((short) 1);
        byte[] temp_tarckTime = Packet.shortToByteArray_Little(trackTime);

        int strLength = prePositionAdapter.getCount() * 2;
        // Fixed part: 12-byte header, optional 32-byte name, track number with 2 padding bytes,
        // and a 2-byte point count. That is 18 bytes without a name and 50 with one, plus 2 bytes
        // per point. For example, pspType 1 with 3 points gives 56 bytes.
        byte[] temp_strings = (pspType == 2) ? new byte[18 + strLength] : new byte[50 + strLength];

        int init_length = 0;
        System.arraycopy(temp_channel, 0, temp_strings, init_length, temp_channel.length);
        init_length += temp_channel.length;

        System.arraycopy(temp_pspType, 0, temp_strings, init_length, temp_pspType.length);
        init_length += temp_pspType.length;

        System.arraycopy(temp_totalNum, 0, temp_strings, init_length, temp_totalNum.length);
        init_length += temp_totalNum.length;

        System.arraycopy(temp_tarckTime, 0, temp_strings, init_length, temp_tarckTime.length);
        init_length += temp_tarckTime.length;
        // two bytes left empty
        init_length += 2;

        // Only pspType 1 carries a name. For other types the offset skips straight to the track
        // number.
        if (pspType == 1) {
            if (!StringUtils.isEmpty(tackName)) {
                byte[] temp_name = null;
                try {
                    temp_name = tackName.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // the name field holds at most 32 bytes
                System.arraycopy(temp_name, 0, temp_strings, init_length, Math.min(temp_name.length, 32));
            }
            // The offset always advances by the full 32 bytes, whatever the name's length, so
            // shorter names leave zero padding.
            init_length += 32;

            trackBean.name = tackName;
        }

        byte[] temp_track_no = Packet.shortToByteArray_Little((short) trackBean.track_no);
        System.arraycopy(temp_track_no, 0, temp_strings, init_length, temp_track_no.length);
        init_length += temp_track_no.length;
        // two bytes left empty
        init_length += 2;

        int count = prePositionAdapter.getCount();
        byte[] temp_pspNums = Packet.shortToByteArray_Little((short) count);
        System.arraycopy(temp_pspNums, 0, temp_strings, init_length, temp_pspNums.length);
        init_length += 2;

        for (int i = 0; i < count; i++) {
            // Each point number is written as a 2-byte little-endian short, in list order, which
            // is the order the points are visited.
            int prePos = (int) prePositionAdapter.getItem(i);
            byte[] temp_pos = Packet.shortToByteArray_Little((short) prePos);
            System.arraycopy(temp_pos, 0, temp_strings, init_length, temp_pos.length);
            init_length += 2;
        }

        trackBean.name = tackName;
        // Uses the same command id that receiveIOCtrlData waits for to confirm the save.
        camera.sendIOCtrl(1140, temp_strings);
    }

    /* Click events */
    private void onBackButtonClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        showPresetDialog();
    }

    private void onSaveClick(View view) {
        // A track needs at least two points before it can be saved.
        if (prePositionAdapter.getCount() > 1)
            sendCruiseSettings(nameEditText.getText());
    }

    /**
     * Show preset selection dialog
     */
    public final void showPresetDialog() {
        // The list is reloaded from storage on each open, so points dropped from a previous open
        // come back.
        presetPointsList = ObjectBoxUtil.getDevicePresetPoints(deviceUuid);
        // At least two presets must exist on the device to form a track at all.
        if (presetPointsList == null || presetPointsList.size() < 2) {
            TGToast.showToast(com.appbase.custom.R.string.please_create_preposition);
            return;
        }

        // Points already in the track are filtered out so they cannot be chosen twice.
        for (int preset : trackBean.getPrePosition()) {
            removePresetByNum(preset);
        }

        // Everything stored is already in the track, so nothing is left to offer.
        if (presetPointsList == null || presetPointsList.size() == 0) {
            TGToast.showToast(com.appbase.custom.R.string.please_create_preposition);
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_whee_time, null);
        ((TextView) view.findViewById(R.id.tv_temperaturehumidity_title)).setText(com.appbase.custom.R.string.select_cruise_position);

        WheelView wheelView = (WheelView) view.findViewById(R.id.dialog_week_time_hour);
        List<String> list = new ArrayList<>();
        for (DevicePresetPoints preset : presetPointsList) {
            list.add(ResourcesUtil.getString(com.appbase.custom.R.string.pre_position) + preset.num);
        }

        // The wheel starts on the middle row and selectedIndex is set to match. For example, 5
        // presets start at index 2, so confirming without scrolling adds that point.
        selectedIndex = presetPointsList.size() / 2;
        wheelView.setItems(list, presetPointsList.size() / 2);
        wheelView.setOnItemSelectedListener((selectedIndex, item) -> onPresetSelected(selectedIndex, item));

        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(view1 -> onWheelCancel(view1));
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(view1 -> addPrePosition(view1));

        // If a dialog is already showing, the new content is not displayed.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Confirming deletes the row at position through removePrePosition.
     */
    public final void showDeleteDialog(int position) {
        new TGAlertDialog(AddCruiseActivity.this).builder(com.module.appcommon.R.layout.dialog_custom_style3).setTitle(getString(com.appbase.custom.R.string.txt_delete_criuse))
                .setMessage(com.appbase.custom.R.string.message_delete_selected, view -> removePrePosition(position, view))
                .setNegativeButton(com.appbase.custom.R.string.brirolin_cancel, view -> ignoreClick(view)).show();
    }

    @Override
    public void updateDelStatus() {
    }

    /**
     * Setup failure callback
     */
    @Override
    public void onSetupFailed() {

    }

    /**
     * Handler for the cancel button of the delete dialog. It does nothing else.
     */
    public static void ignoreClick(View view) {
    }

    @Override
    public void click(int pos) {
        // Called by the list adapter when a row is clicked.
        onItemClick(pos);
    }

    public final void finishWithResult() {
        completeSend();
        // Both calls run before the result is set and the screen closes.
        sendUpdateSettingBroadcast(deviceSettingsInfo);

        // Return result
        Intent intent = new Intent();
        intent.putExtra(ADD_TRACK_BEAN, trackBean);
        // Result code 999 with the updated track under ADD_TRACK_BEAN, including the name set
        // during sending.
        setResult(999, intent);
        finish();
    }

    public final void fetchPtzTracks() {
        // Requests the device's cruise tracks through CameraHelper on this activity's camera.
        CameraHelper.getPtzTracks(camera);
    }
}
