/*
 * Lists a camera's timed light actions and lets the user add, edit, toggle and delete them,
 * keeping the list in step with the camera over its IO control channel. The camera is found by the
 * settings uuid and this screen registers as its listener. Once it is connected, from onResume or
 * the connected-state callback, the screen requests the timer tasks and parses the reply into
 * TimeActionBean entries on the UI thread. timeActionList backs the adapter and carries
 * delete-mode selection in each bean's oldState. Toggles and deletions send the whole list to the
 * camera, and deletions apply locally only after a result of 0.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.TimeActionAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.Iterator;

public class LightTimesActivity extends DeviceSettingsBaseActivity implements
        OnICameraListener {

    /**
     * Null when the settings extra is missing or the hub has no camera for that uuid.
     */
    public Camera camera;
    public TimeActionAdapter adapter;
    public ListView timeList;

    // oldState == 1 marks an item selected in delete mode
    public final ArrayList<TimeActionBean> timeActionList
            = new ArrayList<>();
    public LinearLayout emptyLayout;

    public static final String TAG = "LightTimesActivity";
    /**
     * Extra keys under which AddTimeActionActivity receives the full list and the index to edit.
     */
    public static final String ADD_TIME_ACTION_BEAN_LIST = "add_time_action_bean_list";
    public static final String ADD_TIME_ACTION_BEAN_POSITION = "add_time_action_bean_position";
    public Button submitButton;
    public DeviceItem deviceItem;
    public DeviceSettingsInfo settingsInfo;
    public ImageButton selectButton;
    public ImageButton backButton;

    /**
     * The camera is resolved from settingsInfo's uuid, not from deviceItem, and registering this
     * activity makes it receive the camera's IO control data and connection-state changes.
     */
    private void getIntentData() {
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        camera = settingsInfo == null ? null : CameraHub.getInstance()
                .getCamera(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    /**
     * In delete mode the button sends the current list to the camera, and the selected entries are
     * removed only when the response arrives in receiveIOCtrlData. Otherwise it opens the editor
     * for a new entry, marked by position -1, unless the list already holds 10 entries.
     */
    private void onSubmitClick(View view) {
        if (adapter.isDeleteMode()) {
            CameraHelper.sendCMDTimerTask(camera, timeActionList);
        } else {
            if (timeActionList.size() >= 10) {
                TGToast.showToast(R.string.max_time_action_over);
                return;
            }
            openAddTimeAction(-1);
        }
    }

    @Override
    public void initView() {
        emptyLayout = findViewById(com.tg.app.R.id.ll_data_empty);
        initToolbarButtons();
        adapter = new TimeActionAdapter(timeActionList, this);
        // Every callback below checks the position against the current list size, so a position
        // outside the list is ignored.
        adapter.setOnCheckedChangeListener(new TimeActionAdapter.OnTimeActionCheckedChangeListener() {

            @Override
            public void onCheckImageClick(int position, boolean isChecked) {
                if (position > -1
                        && position < timeActionList.size()) {

                    if (isChecked) {
                        timeActionList.get(position).oldState = 1;

                        boolean allSelected = allSelected();
                        if (allSelected) {
                            selectButton.setImageDrawable(ResourcesUtil.getDrawable(
                                    R.drawable.ic_brirolin_global_icon_radio_btn_yes));
                        } else {
                            selectButton.setImageDrawable(ResourcesUtil.getDrawable(
                                    R.drawable.ic_brirolin_global_common_unselected));
                        }
                    } else {
                        timeActionList.get(position).oldState = 0;
                        selectButton.setImageDrawable(ResourcesUtil.getDrawable(
                                R.drawable.ic_brirolin_global_common_unselected));
                    }
                    updateSubmitState();
                }
            }

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                if (position > -1
                        && position < timeActionList.size()) {
                    timeActionList.get(position).state = (short) (isChecked ? 1 : 0);
                    timeActionList.get(position).oldState = 0;
                    CameraHelper.sendCMDTimerTask(camera, timeActionList);
                }
            }

            @Override
            public void onItemClick(int position) {
                TGLog.d(TAG, "position = " + position);
                if (!adapter.isDeleteMode() &&
                        position > -1 && position < timeActionList.size()) {
                    openAddTimeAction(position);
                }
            }
        });
        timeList = findViewById(com.tg.app.R.id.time_list);
        timeList.setAdapter(adapter);

        submitButton = findViewById(com.tg.app.R.id.detection_area_submit);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public boolean onBackClick() {
        if (adapter.isDeleteMode()) {
            exitDeleteMode();
            return false;
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_times);
        initView();
        getIntentData();
        backClickEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.d(TAG, "CameraHelper.onResume camera = " + camera);
        if (camera != null) {
            TGLog.d(TAG, "CameraHelper.onResume camera.isConnected() = " + camera.isConnected());
            if (camera.isConnected()) {
                requestTimeData();
            } else {
                camera.connect();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 1163) {
            parseTimeData(data);
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            int msgType = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            if (msgType == CameraHelper.TCI_CMD_SET_TIMER_TASK) {
                TGLog.d(TAG, "CameraHelper.TCI_CMD_SET_TIMER_TASK result = " +
                        result);
                if (adapter.isDeleteMode()) {
                    if (result != 0) {
                        TGToast.showToast(R.string.camera_send_failed);
                    } else {
                        removeSelectedActions();
                    }
                }
                TGLog.d(TAG, ResourcesUtil.getString(result == 0 ? R.string.add_success
                        : R.string.ap_add_deivce_error));
            }
        }
    }

    /**
     * Enables the submit button at full opacity when at least one entry has oldState 1, and
     * otherwise disables it at 0.4 opacity, so an empty selection cannot be submitted for
     * deletion.
     */
    public final void updateSubmitState() {

        boolean isSelected = false;

        for (TimeActionBean actionBean : timeActionList) {
            if (actionBean.oldState == 1) {
                isSelected = true;
                break;
            }
        }
        submitButton.setEnabled(isSelected);
        submitButton.setAlpha(isSelected ? 1.0f : 0.4f);
    }

    /**
     * Clears every selection mark after leaving delete mode and restoring the toolbar, then
     * redraws the adapter so the checkboxes disappear.
     */
    public final void exitDeleteMode() {
        adapter.setDeleteMode(false);
        restoreToolbar();
        Iterator<TimeActionBean> it = timeActionList.iterator();
        while (it.hasNext()) {
            TimeActionBean actionBean = it.next();
            actionBean.oldState = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The whole list goes along with the position, so the editor gets every entry plus the one to
     * change, with -1 meaning a new entry. It is started without a result, and the list reloads
     * when onResume requests it again on return.
     */
    public final void openAddTimeAction(int position) {
        Intent intent = new Intent(this, AddTimeActionActivity.class);
        intent.putExtra(ADD_TIME_ACTION_BEAN_LIST, timeActionList);
        intent.putExtra(ADD_TIME_ACTION_BEAN_POSITION, position);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        startActivity(intent);
    }

    public final void initToolbarButtons() {
        selectButton = findViewById(com.tg.app.R.id.toolbar_select);
        backButton = findViewById(com.tg.app.R.id.back_toolbar);
        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_time_delete));
        // The first tap enters delete mode and turns the submit button into a red delete button.
        // Later taps toggle all: if every entry is marked all are cleared, otherwise all are
        // marked. With an empty list allSelected() returns true, so the clear branch runs. The
        // submit state is recomputed whenever delete mode is on after the tap.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isDeleteMode()) {
                    backButton.setImageDrawable(ResourcesUtil.getDrawable(
                            R.drawable.ic_brirolin_global_icon_close_lockbell));
                    if (allSelected()) {
                        selectButton.setImageDrawable(ResourcesUtil.getDrawable(
                                R.drawable.ic_brirolin_global_common_unselected));
                        Iterator<TimeActionBean> it = timeActionList.iterator();
                        while (it.hasNext()) {
                            TimeActionBean actionBean = it.next();
                            actionBean.oldState = 0;
                        }
                    } else {
                        selectButton.setImageDrawable(ResourcesUtil.getDrawable(
                                R.drawable.ic_brirolin_global_icon_radio_btn_yes));
                        Iterator<TimeActionBean> it = timeActionList.iterator();
                        while (it.hasNext()) {
                            TimeActionBean actionBean = it.next();
                            actionBean.oldState = 1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setDeleteMode(true);
                    backButton.setImageDrawable(ResourcesUtil.getDrawable(
                            R.drawable.ic_brirolin_global_icon_close_lockbell));
                    selectButton.setImageDrawable(ResourcesUtil.getDrawable(
                            R.drawable.ic_brirolin_global_common_unselected));
                    submitButton.setBackground(ResourcesUtil.getDrawable(
                            R.drawable.global_rounded_btn_red_background));
                    submitButton.setText(R.string.message_delete_selected);
                }
                if (adapter.isDeleteMode()) {
                    updateSubmitState();
                }
            }
        });
    }

    /**
     * Keeps every entry whose oldState is not 1, refilling the same list object the adapter was
     * built with; delete mode and the toolbar are reset on the UI thread.
     */
    public final void removeSelectedActions() {
        ArrayList<TimeActionBean> data = new ArrayList<>();
        for (TimeActionBean actionBean : timeActionList) {
            if (actionBean.oldState != 1) {
                data.add(actionBean);
            }
        }
        timeActionList.clear();
        timeActionList.addAll(data);
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDeleteMode(false);
                restoreToolbar();
            }
        });
    }

    /**
     * The reply arrives later in receiveIOCtrlData as type 1163.
     */
    public final void requestTimeData() {
        TGLog.d(TAG, "LightTimeActivity.getTimeData ... ");
        CameraHelper.getCMDTimerTask(camera);
    }

    // Payload: count at offset 4, then entries starting at offset 8, each prefixed by its size
    public final void parseTimeData(byte[] data) {
        // A payload shorter than the 8-byte header holds no count and no entries.
        if (data == null || data.length < 8) {
            return;
        }
        ArrayList<TimeActionBean> parsed = new ArrayList<>();
        int size = Packet.byteArrayToInt_Little(data, 4);
        TGLog.d(TAG, "LightTimeActivity.getPresetPointsResp.size = " + size);
        // The empty view follows the count declared in the header, not the number of entries
        // actually parsed.
        TGThreadPool.executeOnUiThread(() -> updateEmptyState(size));
        int position = 8;
        for (int i = 0; i < size; i++) {
            // Each entry needs 20 readable bytes, offsets 0 to 19. With a 48-byte payload holding
            // 2 entries of size 20, the first is read at 8 and the second at 28, since 28 is not
            // greater than 48 - 20.
            if (position > data.length - 20) {
                break;
            }
            TimeActionBean actionBean = new TimeActionBean();
            // Entry layout: size int at 0, from time as four bytes at 4 to 7, to time at 8 to 11,
            // state short at 12, repeat short at 14, action int at 16.
            actionBean.size = Packet.byteArrayToInt_Little(data, position);
            actionBean.from.hour = Packet.byteArrayToByte_Little(data, position + 4);
            actionBean.from.minute = Packet.byteArrayToByte_Little(data, position + 5);
            actionBean.from.second = Packet.byteArrayToByte_Little(data, position + 6);
            actionBean.from.reserved = Packet.byteArrayToByte_Little(data, position + 7);
            actionBean.to.hour = Packet.byteArrayToByte_Little(data, position + 8);
            actionBean.to.minute = Packet.byteArrayToByte_Little(data, position + 9);
            actionBean.to.second = Packet.byteArrayToByte_Little(data, position + 10);
            actionBean.to.reserved = Packet.byteArrayToByte_Little(data, position + 11);
            actionBean.state = Packet.byteArrayToShort_Little(data, position + 12);
            actionBean.oldState = 0;
            actionBean.repeat = Packet.byteArrayToShort_Little(data, position + 14);
            actionBean.action = Packet.byteArrayToInt_Little(data, position + 16);
            parsed.add(actionBean);
            // The entry is kept even when its size is bad, but a size of zero or less, or one
            // running past the buffer, stops the loop so position never stalls or moves beyond the
            // data.
            if (actionBean.size <= 0 || actionBean.size > data.length - position) {
                break;
            }
            position += actionBean.size;
        }
        // The shared list is replaced on the UI thread in one step, only after parsing has
        // finished.
        TGThreadPool.executeOnUiThread(() -> {
            timeActionList.clear();
            timeActionList.addAll(parsed);
            refreshAdapter();
        });
    }

    public final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no entry fails the check.
     */
    public final boolean allSelected() {
        Iterator<TimeActionBean> it = timeActionList.iterator();
        boolean allSelected = true;
        while (it.hasNext()) {
            TimeActionBean actionBean = it.next();
            if (actionBean.oldState != 1) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * The delete icon shows only when there is at least one entry to delete.
     */
    public final void restoreToolbar() {
        backButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_back_btn));
        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_time_delete));
        submitButton.setBackground(ResourcesUtil.getDrawable(R.drawable.global_rounded_btn_background));
        submitButton.setText(R.string.add);
        submitButton.setEnabled(true);
        submitButton.setAlpha(1.0f);
        selectButton.setVisibility(timeActionList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A count of 0 or less shows the empty layout and hides both the list and the delete icon.
     */
    public final void updateEmptyState(int size) {
        emptyLayout.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        timeList.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        selectButton.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
        TGLog.d(TAG, "LightTimeActivity.receiveUpdateConnectStates ... state = " + status);
        if (status == Camera.STATE_CONNECTED) {
            requestTimeData();
        }
    }
}
