package com.tg.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;

/**
 * Hosts the car home screen. Window setup runs before initView, which puts the car's tabs
 * (CarHomeFragment, with this screen's extras) in the container.
 */
public class CarDeviceActivity extends BaseActivity {
    public static final String TAG = "CarDeviceActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // UNSPECIFIED lets the system pick the orientation, so the screen may rotate with the
        // device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.setContentView(R.layout.activity_brirolin_home_container);
        hideActionBar();
        // Runs after the content view is set, so the transparent status bar applies to the
        // inflated layout.
        StatusBarUtil.setStatusBarTransparent(this);
        this.initView();
    }

    @Override
    public void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.child_container, CarHomeFragment.newInstance(getIntent().getExtras())).commitNow();
    }
}
