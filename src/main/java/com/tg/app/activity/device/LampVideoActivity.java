/*
 * Hosts the home screen in a single container. onCreate gives the window a transparent status bar
 * and a white navigation bar. It then builds a HomeFragment from the launching intent's extras and
 * swaps it into child_container. Activity results, new intents, restarts and back-key presses are
 * passed on to the home fragment and, when set, to the device list fragment. Pressing back sends
 * the task to the background and clears the camera hub instead of finishing the activity.
 */
package com.tg.app.activity.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.activity.device.list.DeviceListPushConfig;
import com.tg.app.activity.device.list.HomeFragment;
import com.tg.appcommon.android.TGLog;

public class LampVideoActivity extends BaseActivity implements DeviceListPushConfig {
    public static final String LOG_TAG = "DeviceListActivityTAG";

    public static final int USER_BIND = 1;
    public static final int USER_UNBIND = 1;
    public static final int DEVICE_LIST_ACTIVITY_REQUEST_CODE = 100;
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    public static final String EXT_NOTIFICATION_UUID = "ext_notification_uuid";
    public DeviceListFragment deviceListFragment;
    public HomeFragment homeFragment;

    public static final String LIST_ATTR_PAGE = "page";
    public static final String LIST_ATTR_LIMIT = "limit";


    @Override
    public void initView() {

    }

    /**
     * replace drops whatever child_container held, and commitNow commits synchronously, so the
     * fragment is attached by the time this returns.
     */
    private void showFragment(final Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.child_container, fragment);
        ft.commitNow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(LOG_TAG, "onActivityResult");
        if (deviceListFragment != null) {
            deviceListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity stays alive in the background task, and CameraHub.removeAll runs on every
        // back press that reaches this method.
        moveTaskToBack(true);
        TGLog.d(LOG_TAG, "onBackPressed");
        CameraHub.getInstance().removeAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, which is why it
        // precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        hideActionBar();
        initView();
        setContentView(R.layout.activity_brirolin_home_container);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(Color.WHITE);
        // getExtras may be null when the intent carries no extras; the value is handed to the
        // fragment as it is.
        homeFragment = HomeFragment.newInstance(getIntent().getExtras());
        showFragment(homeFragment);
    }

    @Override
    public void onDestroy() {
        TGLog.d("TG_", "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The device list fragment is asked first, then the home fragment; the key is consumed
            // as soon as either reports it handled it, and only otherwise does the default back
            // handling run.
            if (deviceListFragment != null && deviceListFragment.onBackKeyClicked()) {
                return true;
            }
            if (homeFragment != null && homeFragment.onBackKeyClicked()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TGLog.i(LOG_TAG, "DevceListActivity onNewIntent " + intent.getExtras());
        TGLog.i(LOG_TAG, "[onNewIntent] intent = " + intent);
        TGLog.i(LOG_TAG, "[onNewIntent] intent.extras = " + intent.getExtras());
        // Forwarding order is home fragment first, then the device list fragment, each only when
        // non-null.
        if (homeFragment != null) {
            homeFragment.onNewIntent(intent);
        }
        if (deviceListFragment != null) {
            deviceListFragment.onNewIntent(intent);
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each non-null fragment is told of the restart through onActivityRestart, home fragment
        // first.
        if (homeFragment != null) {
            homeFragment.onActivityRestart();
        }
        if (deviceListFragment != null) {
            deviceListFragment.onActivityRestart();
        }
    }
}
