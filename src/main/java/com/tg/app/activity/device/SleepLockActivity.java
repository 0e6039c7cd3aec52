package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;

/**
 * Shown over the live view when a battery camera has been watched for its sleep time: the camera
 * rests until the user taps to go on watching, which returns RESULT_OK to the live view.
 */
public class SleepLockActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_lock);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.sleep_lock_continue).setOnClickListener(this::onContinueClick);
    }

    private void onContinueClick(View view) {
        setResult(RESULT_OK);
        finish();
    }
}
