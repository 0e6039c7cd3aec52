/*
 * Shows and edits a device's AI guard schedule: an on/off switch, a start and end hour, and an
 * alert interval in hours. Each time the screen resumes it first asks GuardHelper for an alarm
 * setup tip; if that tip's switch is 1 it shows a service panel instead of the settings and stops
 * there, otherwise it loads the guard info and renders it through initData. The switch, the time
 * pickers and the interval picker each send the whole state (switch, interval, start, end) through
 * requestNotifySetting. aiGuardBean holds the last confirmed state: it changes only when an update
 * succeeds, and a failed update re-renders from it.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbase.custom.R;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.helper.GuardHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.BottomDialog;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;

import java.util.ArrayList;
import java.util.List;

public class GuardExceptionActivity extends DeviceSettingsBaseActivity {

    public LinearLayout contentLayout;
    public LinearLayout aiTimeLayout;
    public SettingItemSwitchView settingSwitch;
    public TextView startTime;
    public TextView endTime;
    public TextView nextDayTime;
    public BottomFullDialog fullDialog;
    public BottomDialog bottomDialog;
    public SettingItemTextViewEx timeSetting;
    public SettingItemTextView descItem;
    /**
     * The last state the server returned or accepted; start, end and interval for every update
     * request are read from here, not from the labels.
     */
    public AIGuardDataBean aiGuardBean = new AIGuardDataBean();
    /**
     * Null until the tip request succeeds; updateServiceView and onBuyClick read the tip and URL
     * from it.
     */
    public MessageTipDataBean messageTip;

    public DeviceItem deviceItem;

    public LinearLayout cloudNoneLayout;
    public ImageView errorImage;
    public TextView cloudDisable;
    public Button buyButton;
    /**
     * Scratch selection shared between the wheel callbacks and the submit handlers; each picker
     * sets it when it opens, so submitting without scrolling keeps the preselected value.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedInterval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_guard_exception);
        hideActionBar();
        initView();
        // deviceItem is read after initView; nothing before onResume uses it, and its uuid becomes
        // the update key.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the purchase page re-checks the service state
        // and reloads the guard info.
        fetchAlarmSetupTip();
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        backClickEvent();
        modifyToolBar(R.string.guard);
        contentLayout = findViewById(com.tg.app.R.id.ll_1);
        aiTimeLayout = findViewById(com.tg.app.R.id.ll_ai_time);
        timeSetting = findViewById(com.tg.app.R.id.ai_setting_time);
        settingSwitch = findViewById(com.tg.app.R.id.sw_settings_device_picture_status);
        descItem = findViewById(com.tg.app.R.id.ai_setting_desc);
        startTime = findViewById(com.tg.app.R.id.txt_start_time);
        endTime = findViewById(com.tg.app.R.id.txt_end_time);
        nextDayTime = findViewById(com.tg.app.R.id.txt_next_day_time);
        startTime.setOnClickListener(this::onStartTimeClick);
        endTime.setOnClickListener(this::onEndTimeClick);

        cloudNoneLayout = findViewById(com.tg.app.R.id.ll_playback_view_cloud_service_none);
        errorImage = findViewById(com.tg.app.R.id.image_error);
        cloudDisable = findViewById(com.tg.app.R.id.cloud_service_disable);
        buyButton = findViewById(com.tg.app.R.id.btn_playback_view_buy);

        timeSetting.setOnClickListener(this::onIntervalClick);
    }

    private void onStartTimeClick(View v) {
        showWeekTimePicker(startTime);
    }

    private void onEndTimeClick(View v) {
        showWeekTimePicker(endTime);
    }

    private void onIntervalClick(View v) {
        showIntervalDialog();
    }

    public final void fetchAiGuardInfo() {
        GuardHelper.getAiGuardInfo(deviceItem, new GuardHelper.GuardListener<AIGuardDataBean>() {
            @Override
            public void onSuccess(AIGuardDataBean data) {
                if (data != null) {
                    aiGuardBean = data;
                    // A null payload leaves the screen as it was and does not call initData.
                    initData();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void initData() {

        boolean guardEnable = aiGuardBean != null && aiGuardBean.mSwitch == 1;

        setSettingsVisible(guardEnable);
        if (guardEnable) {
            // The time labels are filled only while guard is on; when it is off they keep whatever
            // text they had.
            showTimeRange(aiGuardBean.start, aiGuardBean.end);
        }
        timeSetting.setContent(aiGuardBean.interval + ResourcesUtil.getString(R.string.txt_hour));

        settingSwitch.setOnCheckedChangeListener(null);
        settingSwitch.setChecked(guardEnable);
        // The listener is detached during setChecked, so showing the loaded state does not send
        // an update.
        settingSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    /**
     * 设置AI守护时间范围
     *
     * @param startStr
     * @param endStr
     */
    private void showTimeRange(String startStr, String endStr) {
        // The result is read as two or more entries: the first two are the labels, and any list
        // size other than two shows the next-day marker.
        List<String> listTime = DateUtil.getStartEndTime(startStr, endStr, true);
        startTime.setText(listTime.get(0));
        endTime.setText(listTime.get(1));
        nextDayTime.setVisibility(listTime.size() == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示小时选择
     *
     * @param tv
     */
    private void showWeekTimePicker(final TextView tv) {

        String time = tv.getText().toString();
        // The picker needs an "H:M" label to preselect from, so an empty label or one without a
        // colon opens nothing.
        if (TextUtils.isEmpty(time) || !time.contains(":")) {

            return;
        }
        String[] times = time.split(":");
        //设置默认时间
        View view = LayoutInflater.from(this).inflate(com.tg.app.R.layout.dialog_area_guard_plan_week_time, null);
        selectedHour = times[0];
        // Only the hour is pickable; the minute is always submitted as "00" whatever the label
        // held.
        selectedMinute = "00";
        int h = 24;
        WheelView hourWheelView = view.findViewById(com.tg.app.R.id.dialog_week_time_hour);
        // The wheel preselects the label's hour as its index; for "08:30" the index is 8. A scroll
        // then sets selectedHour through parseHour without padding, so picking the 09 row submits
        // "9:00".
        setupWheel(hourWheelView, h, selectedHour);

        view.findViewById(com.tg.app.R.id.dialog_week_time_cancle).setOnClickListener(this::onTimeCancelClick);
        view.findViewById(com.tg.app.R.id.dialog_week_time_submit).setOnClickListener(v -> onTimeSubmitClick(tv, v));

        showFullDialog(view);
    }

    public final void showIntervalDialog() {
        List<String> intervals = new ArrayList<>();
        int index = 0;
        int interval = aiGuardBean.maxInterval;
        // One label per hour from 1 to maxInterval. The preselected index is interval - 1 when
        // interval falls in that range, else 0: with maxInterval 6 and interval 3 the items are 1
        // to 6 and the index is 2.
        for (int i = 1; i <= interval; i++) {
            intervals.add(i + ResourcesUtil.getString(R.string.txt_hour));
            if (i == aiGuardBean.interval) {
                index = i - 1;
            }
        }
        // A maxInterval below 1 gives no items, so no dialog opens.
        if (intervals.size() == 0) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(com.tg.app.R.layout.dialog_whee_guard_time, null);
        WheelView hourWheelView = view.findViewById(com.tg.app.R.id.dialog_week_time_hour);
        selectedInterval = intervals.get(index);
        hourWheelView.setItems(intervals, index);
        hourWheelView.setOnItemSelectedListener(this::onIntervalSelected);

        view.findViewById(com.tg.app.R.id.dialog_week_time_cancle).setOnClickListener(this::onIntervalCancelClick);
        view.findViewById(com.tg.app.R.id.dialog_week_time_submit).setOnClickListener(this::onIntervalSubmitClick);
        // The view is already inflated when this check runs; if the interval dialog is still
        // showing, the new view is discarded and the open one is kept.
        if (this.bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        this.bottomDialog = new BottomDialog(this, com.tg.app.R.style.ActionSheetDialogStyle, DimenUtil.dp2px(this, 10.0F));
        bottomDialog.setContentView(view);
        this.bottomDialog.show();
    }

    public final void onIntervalCancelClick(View view) {
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
        }
    }

    public final void onIntervalSubmitClick(View view) {
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
        }
        // parseHour gives 0 when the label has neither hour suffix, so the stored interval is used
        // instead. Intervals start at 1, so 0 never stands for a real choice.
        int hour = parseHour(selectedInterval);
        if (hour == 0) {
            hour = aiGuardBean.interval;
        }
        String start = startTime.getText().toString();
        String end = endTime.getText().toString();
        String[] startArr = start.split(":");
        String[] endArr = end.split(":");
        if (startArr.length == 2 && endArr.length == 2) {
            int startHour = Integer.parseInt(startArr[0]);
            int endHour = Integer.parseInt(endArr[0]);
            // The span uses hours only and wraps past midnight. From 22 to 6 it is -16 + 24 = 8.
            // The same start and end hour gives 24. A label that is not "H:M" skips the check.
            int period = endHour - startHour;
            if (period <= 0) {
                period = 24 + period;
            }
            // The interval must fit inside the guard span. Otherwise no request is sent and the
            // label keeps the current interval.
            if (period < hour) {
                TGToast.showToast(R.string.guard_select_hour_desc);
                return;
            }
        }
        // The label changes before the server answers; if the request fails, initData puts the
        // stored interval back.
        timeSetting.setContent(selectedInterval);
        int mSwitch = settingSwitch.isChecked() ? 1 : 0;
        // The schedule times come from aiGuardBean, not the labels, so the request carries only
        // confirmed values plus the new interval.
        requestNotifySetting(mSwitch, hour, aiGuardBean.start, aiGuardBean.end);

    }

    private void showFullDialog(View view) {
        // Only one time picker at a time: if the dialog is still up, a second tap is ignored.
        if (this.fullDialog != null && this.fullDialog.isShowing()) {

            return;
        }

        this.fullDialog = new BottomFullDialog(this, view);
        fullDialog.setCancelable(true);
        fullDialog.setOnTouchDismiss(false);
        fullDialog.setCanceledOnTouchOutside(true);
        fullDialog.show();
    }

    /**
     * 时间滚动取消事件
     *
     * @param v
     */
    private void onTimeCancelClick(View v) {
        dismissTimeDialog();
    }

    /**
     * 时间滚动提交事件
     *
     * @param tv
     * @param v
     */
    public final void onTimeSubmitClick(TextView tv, View v) {
        // selectedHour was set when the picker opened and may have changed on each scroll; the
        // minute is always "00".
        String selectedTime = String.format("%s:%s",
                selectedHour, selectedMinute);
        String start = startTime.getText().toString();
        String end = endTime.getText().toString();

        //同步对比时间差
        if (tv == startTime) {
            start = selectedTime;
        } else {
            end = selectedTime;
        }

        //检测时间差
        String[] startArr = start.split(":");
        String[] endArr = end.split(":");
        if (startArr.length == 2 && endArr.length == 2) {
            int startHour = Integer.parseInt(startArr[0]);
            int endHour = Integer.parseInt(endArr[0]);
            int period = endHour - startHour;
            if (period <= 0) {
                period = 24 + period;
            }
            // Here the fixed value is the stored interval and the times are what changed: with
            // interval 4, moving the end from 18:00 to 10:00 for a 08:00 start gives a span of 2
            // and is rejected. On rejection the dialog stays open for another pick.
            if (period < aiGuardBean.interval) {
                TGToast.showToast(R.string.guard_select_times_desc);
                return;
            }
        }
        // The labels and the request use the picked values at once; aiGuardBean.start and end
        // change only when the server accepts them.
        showTimeRange(start, end);
        int mSwitch = settingSwitch.isChecked() ? 1 : 0;
        requestNotifySetting(mSwitch, aiGuardBean.interval, start, end);
        dismissTimeDialog();
    }

    private void dismissTimeDialog() {
        if (fullDialog != null) {
            fullDialog.dismiss();
        }
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public final void onSwitchChanged(CompoundButton view, boolean checked) {
        // Turning guard on shows the stored times again, since initData does not fill the labels
        // while guard is off.
        setSettingsVisible(checked);
        if (checked) {
            showTimeRange(aiGuardBean.start, aiGuardBean.end);
        }
        int mSwitch = checked ? 1 : 0;
        // The user's toggle is sent with the stored schedule; if it fails, initData resets the
        // switch from aiGuardBean with its listener detached, so the reset sends nothing.
        requestNotifySetting(mSwitch, aiGuardBean.interval, aiGuardBean.start, aiGuardBean.end);
    }

    public final void setSettingsVisible(boolean visibility) {
        contentLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        descItem.setVisibility(visibility ? View.VISIBLE : View.GONE);
        aiTimeLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    public final void fetchAlarmSetupTip() {
        GuardHelper.getAlarmSetupTip(deviceItem, new GuardHelper.GuardListener<MessageTipDataBean>() {
            @Override
            public void onSuccess(MessageTipDataBean data) {
                messageTip = data;
                // A tip switch of 1 marks guard settings unavailable, so the guard info is not
                // loaded. A null tip or a failed request counts as available.
                if (data != null && data.mSwitch == 1) {
                    updateServiceView(false);
                } else {
                    updateServiceView(true);
                    fetchAiGuardInfo();
                }
            }

            @Override
            public void onError(int code, String msg) {
                updateServiceView(true);
                fetchAiGuardInfo();
            }
        });
    }

    /**
     * true shows the settings container and hides the service panel; false hides the settings and
     * AI time rows and fills the panel from messageTip.
     */
    public final void updateServiceView(boolean useble) {
        if (useble) {
            findViewById(com.tg.app.R.id.ll_layout).setVisibility(View.VISIBLE);
            cloudNoneLayout.setVisibility(View.GONE);
        } else {
            findViewById(com.tg.app.R.id.ll_layout).setVisibility(View.GONE);
            findViewById(com.tg.app.R.id.ll_ai_time).setVisibility(View.GONE);
            cloudNoneLayout.setVisibility(View.VISIBLE);
            if (messageTip != null) {
                errorImage.setVisibility(StringUtils.isEmpty(messageTip.icon) ? View.GONE : View.VISIBLE);
                if (!StringUtils.isEmpty(messageTip.icon)) {
                    ImageUtils.loadImage(this, errorImage, messageTip.icon, false, false);
                }
                if (StringUtils.isEmpty(messageTip.tip)) {
                    cloudDisable.setVisibility(View.GONE);
                } else {
                    cloudDisable.setVisibility(View.VISIBLE);
                    cloudDisable.setText(messageTip.tip);
                    cloudDisable.setTypeface(null, Typeface.BOLD);
                    cloudDisable.setTextColor(ResourcesUtil.getResources().getColor(R.color.message_item_ai_bg));
                }

                // The button shows only when it has both a label and a URL. The click handler is
                // set either way but cannot be reached while the button is hidden.
                buyButton.setVisibility(StringUtils.isEmpty(messageTip.btnText) || StringUtils.isEmpty(messageTip.url) ? View.GONE : View.VISIBLE);
                buyButton.setText(messageTip.btnText);
                buyButton.setOnClickListener(this::onBuyClick);
            }
        }
    }

    public void requestNotifySetting(int mSwitch, int interval, String start, String end) {
        // The uuid falls back to "0" when no device came with the intent.
        GuardHelper.updateAiGuardInfo(mSwitch, deviceItem == null ? "0" : deviceItem.uuid, interval, start, end, new GuardHelper.GuardListener<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean bean) {
                // The local copy is updated only on success, so the next request from any control
                // builds on values the server accepted.
                aiGuardBean.end = end;
                aiGuardBean.interval = interval;
                aiGuardBean.start = start;
                aiGuardBean.mSwitch = mSwitch;
            }

            @Override
            public void onError(int code, String msg) {
                TGToast.showToast(R.string.device_name_changed_failure);
                // Re-renders from the unchanged aiGuardBean, undoing the switch, labels and
                // interval shown before the answer came back.
                initData();
            }
        });
    }


    @SuppressLint("DefaultLocale")
    private List<String> buildHourList(int count) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A count of 24 gives "00" to "23" with the hour suffix, so a row's index equals its
            // hour and parseHour reads the number back.
            data.add(String.format("%02d", i) + ResourcesUtil.getString(R.string.dialog_week_time_hour));
        }
        return data;
    }

    private void setupWheel(WheelView hourWV, int hours, String hour) {
        // The hour text must be a number from 0 to hours - 1, because it is used directly as the
        // wheel index.
        int currentHour = Integer.parseInt(hour);
        hourWV.setItems(buildHourList(hours), currentHour);
        hourWV.setOnItemSelectedListener(this::onHourSelected);
    }

    public final int parseHour(String hour) {
        int h = 0;
        if (StringUtils.isEmpty(hour)) {
            return 0;
        }
        // The interval suffix is tried first, then the picker's hour suffix. The number is the
        // text before whichever suffix is found, so "3" plus the interval suffix gives 3. An empty
        // string or a label with neither suffix gives 0.
        int index = hour.indexOf(ResourcesUtil.getString(R.string.txt_hour));
        if (index != -1) {
            h = Integer.parseInt(hour.substring(0, index));
        } else {
            index = hour.indexOf(ResourcesUtil.getString(R.string.dialog_week_time_hour));
            if (index != -1) {
                h = Integer.parseInt(hour.substring(0, index));
            }
        }
        return h;
    }

    public final void onHourSelected(int index, String value) {

        selectedHour = String.valueOf(parseHour(value));
        TGLog.d("GuardExceptionActivity", "h = " + selectedHour);
    }

    public final void onIntervalSelected(int index, String value) {
        selectedInterval = value;
    }

    public final void onBuyClick(View v) {
        // Reached only from the button wired in updateServiceView, where messageTip is non-null.
        TGBusiness.getAppModule().openServePlay(this, messageTip.url, deviceItem.id, deviceItem.uuid, 0, 1);
    }

}
