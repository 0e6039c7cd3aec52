/*
 * Lets the user edit a device's do-not-disturb period, with a switch that turns it on or off and
 * two tappable texts that hold the start and end times. onCreate inflates the layout and initView
 * finds the views; initData then loads the NotifyDataBean and device id from the Intent and shows
 * the stored period. Tapping a time opens a bottom dialog with hour and minute wheels, and submit
 * writes the chosen time into the texts. Each switch change or submitted time posts the whole
 * notify setting through TGHttp, built from what the views show, and shows a toast on failure.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.BottomFullDialog;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.view.wheelview.WheelView;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.UndisturbedBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyMessageTimeSettingsActivity extends DeviceSettingsBaseActivity {
    /**
     * Settings object passed in by the caller. saveSettings writes the edited undisturbed period
     * into it and refreshes its push params from the server reply, and does nothing while it is
     * null.
     */
    public NotifyDataBean notifyData;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch onOffSwitch;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView nextDayText;
    public LinearLayout timeLayout;
    /**
     * Two-digit hour and minute strings, such as "07", held while the picker is open. They are
     * seeded from the tapped text, overwritten by wheel scrolls and joined on submit.
     */
    public String selectedHour;
    public String selectedMinute;
    /**
     * One bottom dialog at a time for both times. It is replaced each time a picker opens and is
     * dismissed by cancel or submit.
     */
    public BottomFullDialog timePickerDialog;
    public long deviceId;

    public static final String NOTIFY_OBJECT = "notify_time_object";
    //设备唯一 ID
    public static final String NOTIFY_DEVICE_ID = "notify_device_id";

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {
        
    }

    /**
     * Must run after initView, because it uses timeLayout and the time texts found there. The
     * switch is checked before its listener is attached, so restoring the saved state does not
     * call saveSettings or send a request.
     */
    private void initData() {
        // 从 Intent 中获取通知数据对象
        notifyData = getIntent().getParcelableExtra(NOTIFY_OBJECT);
        // Falls back to 0 when the extra is missing, and that 0 is then sent as device_id.
        deviceId = getIntent().getLongExtra(NOTIFY_DEVICE_ID, 0);
        // 检查是否开启了免打扰
        boolean disturbEnable = (notifyData != null && notifyData.getUndisturbed() != null) && // 通知数据及免打扰设置不为空
                (!StringUtils.isEmpty(notifyData.getUndisturbed().getOn_off()) && // 免打扰开关状态不为空
                        !notifyData.getUndisturbed().getOn_off().equals("off")); // 免打扰开关状态不为关闭状态

        // 根据免打扰状态设置时间布局的可见性
        timeLayout.setVisibility(disturbEnable ? View.VISIBLE : View.GONE);
        // The time texts are filled only when the period is on. With on_off "on" they show the
        // stored start and end, while null, empty or "off" leave the layout defaults hidden.
        if (disturbEnable) {
            // 更新时间文本
            updateTimeTexts(notifyData.getUndisturbed().getStart(), notifyData.getUndisturbed().getEnd());
        }
        // 获取开关按钮
        onOffSwitch = findViewById(R.id.sw_settings_device_picture_status);
        // 设置开关状态
        onOffSwitch.setChecked(disturbEnable);
        // 设置开关按钮状态改变监听器
        onOffSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
    }

    @Override
    public void initView() {
        // 设置返回按钮点击事件
        backClickEvent();

        // 更新工具栏
        modifyToolBar(com.appbase.custom.R.string.txt_disturb_period);

        // 初始化时间布局
        timeLayout = findViewById(R.id.ll_1);

        // 初始化起始时间文本
        startTimeText = findViewById(R.id.txt_start_time);

        // 初始化结束时间文本
        endTimeText = findViewById(R.id.txt_end_time);

        // 初始化下一天时间文本
        nextDayText = findViewById(R.id.txt_next_day_time);

        // 设置起始时间点击事件
        startTimeText.setOnClickListener(v -> onStartTimeClick(v));

        // 设置结束时间点击事件
        endTimeText.setOnClickListener(v -> onEndTimeClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除Activity窗口标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置活动布局
        setContentView(R.layout.activity_time_settings);
        // 隐藏ActionBar
        hideActionBar();
        // 初始化方法
        initView();
        // 初始化数据
        initData();
    }


    private void onStartTimeClick(View v) {
        // 显示时间选择器
        showTimePicker(startTimeText);
    }

    private void onEndTimeClick(View v) {
        // 显示时间选择器
        showTimePicker(endTimeText);
    }

    @NonNull
    public final UndisturbedBean getUndisturbedSettings() {
        // Reads the period back from the screen, not from notifyData, so the text views must
        // already hold the new times before any save. The switch state is sent with them.
        return UndisturbedBean.buildUndisturbedBean(startTimeText.getText().toString(), endTimeText.getText().toString(), onOffSwitch.isChecked());
    }

    /**
     * Every toggle saves at once. Turning the switch off hides the times but keeps their text, so
     * turning it back on sends the earlier period again.
     */
    public final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // 更新免打扰开关的 UI 布局可见性
        timeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // 保存设置
        saveSettings();
    }

    public final void saveSettings() {
        if (this.notifyData == null) return;
        UndisturbedBean bean = getUndisturbedSettings();
        // 更新通知设置
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        // The enabled push parameters decide is_push: a null or empty list sends "0" and any entry
        // sends "1". The same list goes out as push_params.
        List<String> push_params = notifyData.getEnabledPush_params();
        // The local copy takes the new period before the request is made, and the failure
        // callbacks below do not restore it.
        notifyData.setUndisturbed(bean);
        params.put("is_push", push_params == null || push_params.size() == 0 ? "0" : "1");
        params.put("push_interval", String.valueOf(notifyData.getInterval()));
        // The flat string map is round-tripped through fastjson so that nested values can be
        // added: undisturbed as an object and push_params as a JSON array rather than strings.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));
        jsonObject.put("undisturbed", JSON.parseObject(JSON.toJSONString(bean)));
        jsonObject.put("push_params", push_params);
        // The request runs on the io scheduler and the callbacks come back on the main thread, so
        // the toasts and the notifyData update run on the UI thread.
        TGHttp.getInstance().changeNotifySetting(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ChangeNotifyBean>() {
                    @Override
                    public void onOtherError(String body) {
                        showToast(com.appbase.custom.R.string.setting_fail);
                    }

                    @Override
                    public void onResponseError(int code, String body) {
                        showToast(com.appbase.custom.R.string.setting_fail);
                    }

                    @Override
                    public void onSuccess(ChangeNotifyBean responseBody) {
                        // Only push_params are refreshed from the reply. The undisturbed period
                        // stays as it was set before the request.
                        if (responseBody != null && notifyData != null) {
                            //更新通知数据
                            notifyData.setPush_params(responseBody.getPush_params());
                        }
                    }
                });
    }

    /**
     * Opens only when the text already holds an "HH:mm" value. For "22:30" the wheels start at
     * hour 22 and minute 30, while empty text or text without a colon shows nothing.
     */
    private void showTimePicker(TextView timeText) {
        String currentTime = timeText.getText().toString();

        if (!TextUtils.isEmpty(currentTime) && currentTime.contains(":")) {
            String[] timeParts = currentTime.split(":");
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_area_alarm_plan_week_time, null);
            dialogView.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onCancelClick);
            dialogView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> onSubmitClick(timeText, v));
            selectedHour = timeParts[0];
            selectedMinute = timeParts[1];

            WheelView hourWheel = dialogView.findViewById(R.id.dialog_week_time_hour);
            WheelView minuteWheel = dialogView.findViewById(R.id.dialog_week_time_minute);

            setupWheel(hourWheel, 24, selectedHour);
            setupWheel(minuteWheel, 60, selectedMinute);
            showBottomDialog(dialogView);
        }
    }

    private void setupWheel(WheelView wheelView, int itemCount, String initialValue) {
        List<String> items = createTwoDigitItems(itemCount);
        // Items run "00" to count-1, so a value's position equals its number: parseInt("08") gives
        // 8, which points at "08".
        wheelView.setItems(items, Integer.parseInt(initialValue));
        wheelView.setOnItemSelectedListener((index, item) -> onWheelItemSelected(itemCount, index, item));
    }

    @SuppressLint("DefaultLocale")
    private List<String> createTwoDigitItems(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(String.format("%02d", i));
        }
        return items;
    }

    /**
     * Only the item count tells the two wheels apart: 24 means hours and any other count means
     * minutes.
     */
    public final void onWheelItemSelected(int itemCount, int index, String item) {
        if (itemCount == 24) {
            selectedHour = item;
        } else {
            selectedMinute = item;
        }
    }

    public final void onCancelClick(View v) {
        dismissTimePicker();
    }

    public final void onSubmitClick(TextView timeText, View v) {
        // selectedHour and selectedMinute start from the tapped text, so submitting without
        // scrolling keeps that time. Hour "23" and minute "05" give "23:05", which replaces only
        // the side that was tapped.
        String selectTime = String.format("%s:%s", selectedHour, selectedMinute);
        String start = startTimeText.getText().toString();
        String end = endTimeText.getText().toString();
        if (timeText == startTimeText) {
            start = selectTime;
        } else {
            end = selectTime;
        }
        // The texts are updated before saving because saveSettings reads the period from the text
        // views.
        updateTimeTexts(start, end);
        saveSettings();
        dismissTimePicker();
    }

    private void dismissTimePicker() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
    }

    private void showBottomDialog(View view) {
        // A second open while the picker is showing is ignored and its freshly inflated view is
        // dropped.
        if (timePickerDialog != null && timePickerDialog.isShowing()) return;
        timePickerDialog = new BottomFullDialog(this, view);
        timePickerDialog.setCancelable(true);
        timePickerDialog.setOnTouchDismiss(false);
        timePickerDialog.setCanceledOnTouchOutside(true);
        timePickerDialog.show();
    }

    /**
     * getStartEndTime returns the start and end as its first two entries. A list longer than two
     * makes the next-day label visible.
     */
    private void updateTimeTexts(String startTime, String endTime) {
        List<String> times = DateUtil.getStartEndTime(startTime, endTime);
        startTimeText.setText(times.get(0));
        endTimeText.setText(times.get(1));
        nextDayText.setVisibility(times.size() == 2 ? View.GONE : View.VISIBLE);
    }
}
