/*
 * Shows DeviceDetailFragment full screen. onCreate hides the title and action bar, makes the
 * status bar transparent with a light gray color in light mode, then passes the launching intent's
 * extras to the fragment and shows it in the container.
 */
package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.tg.app.activity.device.list.DeviceDetailFragment;
import com.tg.message.R;

public class DeviceDetailsActivity extends BaseActivity {
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.child_container, fragment);
        // commitNow attaches the fragment synchronously, so it is in place before onCreate
        // returns. replace removes any fragment already in the container.
        fragmentTransaction.commitNow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_container);
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        StatusNavUtils.setStatusBarColor(this, getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_light_gray2));
        StatusBarUtil.setLightStatusBar(this, true);
        DeviceDetailFragment deviceDetailFragment = DeviceDetailFragment.newInstance(getIntent().getExtras(), true);
        showFragment(deviceDetailFragment);
    }

    @Override
    public void initView() {
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public int statusBarColor() {
        // Returns the same gray that onCreate applies directly.
        return getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_light_gray2);
    }
}
