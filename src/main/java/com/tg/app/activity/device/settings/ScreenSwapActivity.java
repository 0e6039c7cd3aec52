/*
 * Shows one switch for a camera's screen-swap setting and stores its value, keyed by the device
 * uuid and the user id, through ActivityHelper. onCreate reads the settings extra and the stored
 * user id, then initView attaches the listeners and initData sets the switch from the stored
 * value. Both the click listener and the checked-change listener write the switch's current state
 * back; neither writes when the extra is missing.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceSettingsInfo;

public class ScreenSwapActivity extends DeviceSettingsBaseActivity
{
    
    
    private SettingItemSwitchView screenSwapSwitch;
    
    public static final String TAG = "ScreenSwapActivity_";
    
    private DeviceSettingsInfo deviceSettingsInfo;
    
    /**
     * Read from the preference key pre_user_id, and used together with the uuid to store and load
     * the setting.
     */
    private int userId = 0;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_screen_swap);
        hideActionBar();
        getIntentData();
        initView();
        initData();
        backClickEvent();
    }
    
    @Override
    public boolean shouldSetStatusBarColor()
    {
        return true;
    }
    
    private void getIntentData()
    {
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        userId = PreferenceUtil.getInt(this, "pre_user_id");
    }
    
    @Override
    public void initView()
    {
        screenSwapSwitch = findViewById(R.id.rl_screen_swap);
        screenSwapSwitch.setSwitchOnClickListener(view -> onSwitchClick(view));
        screenSwapSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }
    
    @SuppressLint("SetTextI18n")
    private void initData()
    {
        if (deviceSettingsInfo != null)
        {
            boolean swapOn = ActivityHelper.getSwapScreen(this, deviceSettingsInfo.uuid, userId);
            // The listener is detached while the stored value is applied, so setting the initial
            // state does not write it straight back.
            screenSwapSwitch.setOnCheckedChangeListener(null);
            screenSwapSwitch.setChecked(swapOn);
            screenSwapSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }
    }
    
    private void onSwitchClick(View view)
    {
        if (deviceSettingsInfo == null)
        {
            return;
        }
        // Stores the switch's state as read after the click.
        boolean isChecked = screenSwapSwitch.isChecked();
        ActivityHelper.setSwapScreen(this, deviceSettingsInfo.uuid, userId, isChecked);
    }
    
    /**
     * Attached in initView and re-attached in initData after the initial state is set; it writes
     * nothing when the intent carried no settings extra.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            if (deviceSettingsInfo == null)
            {
                return;
            }
            ActivityHelper.setSwapScreen(ScreenSwapActivity.this,
                                         deviceSettingsInfo.uuid,
                                         userId,
                                         isChecked);
        }
    };
}
