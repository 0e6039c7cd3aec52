/*
 * Embeds the lock-bell preparation screen as a reusable view by inflating the same layout the
 * standalone activity uses. The same checkbox gate and help link apply. A Next tap is reported to
 * an OnApResetFinishListener instead of starting further screens, so the host decides what
 * follows. Back and help act only when the view's context is an Activity.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.guide.OnApResetFinishListener;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

import io.objectbox.Box;

public class AddLockBellGuideView extends FrameLayout {
    /**
     * May stay null; onNextClick then does nothing.
     */
    public OnApResetFinishListener finishListener;

    /**
     * Each constructor calls initView, so the layout and listeners are set up however the view is
     * created.
     */
    public AddLockBellGuideView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AddLockBellGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddLockBellGuideView(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void onBackClick(View view) {
        // A non-Activity context, such as a wrapper, makes Back do nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public final void onHowToClick(View view) {
        // A new random id is made on each tap, so the settings lookup below uses a different uuid
        // every time.
        String                      deviceUuid            = String.format("and_%s", StringUtils.getRandomStr(5));
        Box<DeviceSettingsInfo> deviceSettingsInfo = ObjectBoxUtil.getDeviceSettingsInfo();
        Intent                      intent                = new Intent();
        if (deviceSettingsInfo != null) {
            intent.putExtra("settings_ext_device_info",
                            deviceSettingsInfo.query(DeviceSettingsInfo_.uuid.equal(deviceUuid))
                                              .build()
                                              .findFirst());
        }
        if (getContext() instanceof Activity) {
            UriUtil.openServePlayImpl((Activity) getContext(),
                                      intent,
                                      "/webview/docs/door-lock-with-camera/how-to-enter-config-network-mode",
                                      "",
                                      0);
        }
    }

    public final void initView() {
        // Inflates with this view as parent, so the layout's views become children and the
        // findViewById calls below search them.
        View.inflate(getContext(), R.layout.activity_add_lockbell, this);
        Button buttonNext = findViewById(R.id.hear_tips_button);
        ActivityHelper.setLoginStyleButtonEnable(buttonNext, false);
        buttonNext.setOnClickListener(this::onNextClick);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_preparation_before_add_description).setOnClickListener(this::onHowToClick);
        CheckBox checkBoxApply = findViewById(R.id.cb_message_filter_device_all);
        // Keeps Next enabled exactly while the confirmation box is checked; it starts disabled.
        checkBoxApply.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateButtonEnabled(buttonNext, buttonView, isChecked);
        });
    }

    public final void onNextClick(View view) {
        OnApResetFinishListener listener = this.finishListener;
        if (listener != null) {
            listener.onFinishSetting();
        }
    }

    /**
     * The checkbox argument is not used; only the checked flag sets the button's enabled style.
     */
    public static void updateButtonEnabled(Button button,
            CompoundButton buttonView,
            boolean isChecked) {
        ActivityHelper.setLoginStyleButtonEnable(button, isChecked);
    }

    public void setOnApResetFinishListener(OnApResetFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
