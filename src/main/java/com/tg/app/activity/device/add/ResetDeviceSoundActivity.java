/*
 * Shows the reset-by-sound instructions and sends the user on to binding once they confirm with a
 * checkbox. The activity itself handles both the checkbox change and the next button click, so
 * next is enabled only while the box is checked. The toolbar back button just closes the screen.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

public class ResetDeviceSoundActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public String wifiUuid;
    public Button nextButton;

    @Override
    public void initView() {
        nextButton = findViewById(R.id.next);
        // Next starts disabled and follows the checkbox state from here on.
        ActivityHelper.setLoginStyleButtonEnable(nextButton, false);
        nextButton.setOnClickListener(this);

        ((CheckBox) findViewById(R.id.cb_message_filter_device_all)).setOnCheckedChangeListener(this);

        modifyToolBar(null, false);
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityHelper.setLoginStyleButtonEnable(nextButton, isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered with this listener, but the id check keeps other
        // views from starting binding.
        if (v.getId() == R.id.next) {
            // Passes the source tag "device_from_histroy" exactly as spelled; the bind flow
            // receives this string as given.
            ActivityHelper.goToBindActivity(ResetDeviceSoundActivity.this, wifiUuid, "device_from_histroy");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_device_sound);
        hideActionBar();
        // wifiUuid is read before initView so the click handler has it; it stays null if the extra
        // is absent.
        if (getIntent() != null) {
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
        }
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
