/*
 * Hosts a single PassiveDeviceFragment for one device inside a ViewPager and keeps the screen on
 * while it is shown. It listens to app status events through AppStatusObserver, registering in
 * onCreate and unregistering in onDestroy. An event with activityNumber 0 and status 1 records a
 * background time. A status 2 event for this activity checks that time and refreshes the
 * fragment's service UI if more than 30 seconds have passed. onRestart also forwards to the
 * fragment's restart.
 */
package com.tg.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.appbase.custom.app.AppStatusChangeListener;
import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.fragment.PassiveDeviceFragment;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.data.bean.DeviceItem;

import com.tg.app.ContentFragmentAdapter;

public class PassiveDeviceActivity extends BaseActivity {
    public PassiveDeviceFragment fragment;
    public ViewPager viewPager;
    public static final String TAG = "DoorBellActivity";

    /**
     * Starter helper; the device goes under "ext_device_info", which onCreate reads back into
     * deviceItem.
     */
    public static void openSelf(Context context, DeviceItem deviceItem) {
        Intent intent = new Intent(context, PassiveDeviceActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        context.startActivity(intent);
    }

    public DeviceItem deviceItem;
    /**
     * Held in a final field so that the same instance registered in onCreate can be unregistered
     * in onDestroy; a new lambda would not match it.
     */
    public final AppStatusChangeListener statusListener = (activity, activityNumber, status) -> onAppStatusChanged(activity, activityNumber, status);

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_main);
        setupViewPager();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_doorbell_tab);
        // Must be read before initView, because setupViewPager passes deviceItem to the fragment.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        AppStatusObserver.getInstance().registerListener(statusListener);
        hideActionBar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStatusObserver.getInstance().unregisterListener(statusListener);
    }

    @Override
    public void onRestart() {
        TGLog.d(TAG, "onRestart");
        super.onRestart();
        // Forwards onRestart to the fragment once setupViewPager has created it.
        if (fragment != null) {
            fragment.restart();
        }
    }

    private void setupViewPager() {
        fragment = PassiveDeviceFragment.newInstance(deviceItem, 30);
        viewPager.setOffscreenPageLimit(1);
        // The adapter holds just this one fragment, and the page-change callbacks below are empty.
        viewPager.setAdapter(new ContentFragmentAdapter.Holder(getSupportFragmentManager()).add(fragment).set());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Worked example: with a stored background time of 10_000 ms and a status 2 event at 45_000
     * ms, times is 35_000, which is over 30_000, so updateServiceUI runs. An event at 35_000 ms
     * gives 25_000 and leaves the UI as it was.
     */
    public final void onAppStatusChanged(Activity activity, int activityNumber, int status) {
        TGLog.d("status = " + status + ", activityNumber" + activityNumber);
        if (activityNumber == 0 && status == 1) {
            TGApplicationBase.getInstance().setBackgroundTime();
        } else if (status == 2 && activity instanceof PassiveDeviceActivity) {
            long curTime = System.currentTimeMillis();
            long time = TGApplicationBase.getInstance().getBackgroundTime();
            long times = curTime - time;
            TGLog.d("curTime = " + System.currentTimeMillis() + ", time = " + TGApplicationBase.getInstance().getBackgroundTime() + ", times =" + times);
            if (times > 30 * 1000) {
                if (fragment != null) {
                    fragment.updateServiceUI();
                }
            }
        }
    }
}
