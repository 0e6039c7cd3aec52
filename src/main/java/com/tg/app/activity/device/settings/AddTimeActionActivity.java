/*
 * Builds one timed action from two 24-hour pickers and seven day boxes, merges it into a copy of
 * the handed-over list, and sends the whole list to the camera. The screen listens to the camera
 * from creation until destruction. onCreate must read list and position before initView, which
 * uses both to fill the form. The save click starts the send, and receiveIOCtrlData ends it on the
 * camera's answer.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.Packet;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;
import com.tg.data.media.OnICameraListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * Adds a timed action of a camera's light (position -1) or edits the one at the position of the
 * list LightTimesActivity hands over: on at one time, off at another, on the checked week days
 * (bit 0 Sunday). The whole list goes to the camera (1160); its answer closes the screen.
 */
public class AddTimeActionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    /**
     * The list as handed over. It is never changed here, so a failed send followed by another save
     * rebuilds from the same list and does not append twice.
     */
    private ArrayList<TimeActionBean> list;
    private int position;
    private Camera camera;
    private TimePicker fromPicker;
    private TimePicker toPicker;
    /**
     * Box i stands for bit i of the repeat mask, with 0 being Sunday and 6 Saturday.
     */
    private final CheckBox[] days = new CheckBox[7];

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_add_time_action);
        list = (ArrayList<TimeActionBean>) getIntent().getSerializableExtra(LightTimesActivity.ADD_TIME_ACTION_BEAN_LIST);
        if (list == null) {
            list = new ArrayList<>();
        }
        // A missing extra gives -1, which falls outside any index and so adds a new action.
        position = getIntent().getIntExtra(LightTimesActivity.ADD_TIME_ACTION_BEAN_POSITION, -1);
        DeviceSettingsInfo settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // Without settings there is no camera to listen to, and the save still goes through
        // CameraHelper with a null camera.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.setold_time_action);
        fromPicker = findViewById(R.id.time_action_from);
        toPicker = findViewById(R.id.time_action_to);
        fromPicker.setIs24HourView(true);
        toPicker.setIs24HourView(true);
        LinearLayout dayLayout = findViewById(R.id.time_action_days);
        // getShortWeekdays leaves index 0 empty and puts Sunday at 1, so names[i + 1] lines each
        // name up with bit i.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        TimeActionBean bean = position >= 0 && position < list.size() ? list.get(position) : null;
        for (int i = 0; i < 7; i++) {
            days[i] = new CheckBox(this);
            days[i].setText(names[i + 1]);
            // A new action starts with every day checked. When editing, repeat 62 (bits 1 to 5)
            // checks Monday to Friday only.
            days[i].setChecked(bean == null || (bean.repeat & (1 << i)) != 0);
            dayLayout.addView(days[i]);
        }
        if (bean != null) {
            fromPicker.setHour(bean.from.hour);
            fromPicker.setMinute(bean.from.minute);
            toPicker.setHour(bean.to.hour);
            toPicker.setMinute(bean.to.minute);
        }
        findViewById(R.id.time_action_save).setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        TimeActionBean bean = new TimeActionBean();
        bean.size = 20;
        bean.state = 1;
        bean.action = 1;
        // Hours 0 to 23 and minutes 0 to 59 fit in a byte, so the casts lose nothing.
        bean.from.hour = (byte) fromPicker.getHour();
        bean.from.minute = (byte) fromPicker.getMinute();
        bean.to.hour = (byte) toPicker.getHour();
        bean.to.minute = (byte) toPicker.getMinute();
        for (int i = 0; i < 7; i++) {
            if (days[i].isChecked()) {
                // Each checked box ORs in its bit. For example, Sunday and Saturday together give
                // 1 | 64 = 65.
                bean.repeat |= 1 << i;
            }
        }
        ArrayList<TimeActionBean> actions = new ArrayList<>(list);
        // A valid position replaces the edited action in place, and any other position appends the
        // new one.
        if (position >= 0 && position < actions.size()) {
            actions.set(position, bean);
        } else {
            actions.add(bean);
        }
        startSendui();
        CameraHelper.sendCMDTimerTask(camera, actions);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // The first little-endian int names the command being answered. Answers to any command
        // other than the timer task are ignored.
        if (type == Camera.IOTYPE_SET_COMMAND_RESP && Packet.byteArrayToInt_Little(data, 0) == CameraHelper.TCI_CMD_SET_TIMER_TASK) {
            // The second int is the result, and only 0 counts as done.
            boolean done = Packet.byteArrayToInt_Little(data, 4) == 0;
            // The view work is posted to the main thread rather than run on the thread the camera
            // callback arrives on.
            runOnUiThread(() -> {
                completeSend();
                if (done) {
                    finish();
                } else {
                    showToast(com.appbase.custom.R.string.camera_send_failed);
                }
            });
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the camera from calling into a destroyed screen.
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }
}
