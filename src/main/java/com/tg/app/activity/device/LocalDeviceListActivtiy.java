/*
 * Shows the list of local devices. onCreate installs a LocalDeviceListFragment in child_container,
 * then checks the fine and coarse location permissions under request code 999. The outcome reaches
 * the fragment through onPermission by two paths. One is the check's own result, posted to the UI
 * thread 300 ms later. The other is the system permission callback for code 999, which also offers
 * a settings dialog when the grant is refused. Each restart turns off local AP connection on the
 * camera hub.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.list.LocalDeviceListFragment;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

public class LocalDeviceListActivtiy extends BaseActivity {
    public static final String TAG = "LocalDeviceListActivtiy";
    public LocalDeviceListFragment localDeviceListFragment;

    /**
     * Both permissions are checked together, while the settings dialog looks only at fine
     * location.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private void requestLocationPermissions() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        // allow is captured now and delivered 300 ms later on the UI thread; the fragment field is
        // already assigned in onCreate, so notifyPermissionResult has a fragment to call.
        boolean allow = permissionUtil.checkPermissions(this, 999, LOCATION_PERMISSIONS);
        TGThreadPool.executeOnUiThreadDelayed(() -> notifyPermissionResult(allow), 300);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity, without consulting the fragment.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        hideActionBar();
        setContentView(R.layout.activity_brirolin_local_device_list_container);
        this.localDeviceListFragment = new LocalDeviceListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.child_container, localDeviceListFragment);
        // commitNow attaches the fragment synchronously, before the permission check that follows.
        ft.commitNow();
        requestLocationPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only code 999, the one used in requestLocationPermissions, is handled, and other
            // codes are ignored. When verifyPermissions rejects the grant results the fragment
            // gets false and the settings dialog may appear; otherwise it gets true.
            case 999:
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    showPermissionSettingsDialog();
                    localDeviceListFragment.onPermission(false);
                } else {
                    localDeviceListFragment.onPermission(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs on every restart, before the fragment is notified.
        CameraHub.getInstance().setEnableLocalApConnect(false);
        TGLog.i(TAG, "setEnableLocalApConnect " + " false onRestart ");
        Log.i(TAG, "onRestart: ");
        if (localDeviceListFragment != null) {
            localDeviceListFragment.onActivityRestart();
        }
    }

    /**
     * 显示无前台位置权限的对话框，用于提示前往权限管理页面开启定位权限
     */
    public final void showPermissionSettingsDialog() {
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // The dialog appears only while fine location is denied, even if coarse location was
        // granted; the last argument is passed as null.
        if (status != PackageManager.PERMISSION_GRANTED) {
            String TITLE = getString(com.appbase.custom.R.string.no_permission_to_work_with_search);
            String MESSAGE = getString(com.appbase.custom.R.string.enable_permission_location);
            String SETTINGS = getString(com.appbase.custom.R.string.permission_settings);
            String CANCEL = getString(com.appbase.custom.R.string.brirolin_cancel);
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.showSettingAlertDialog(TITLE, MESSAGE, SETTINGS, CANCEL, null);
        }
    }

    public final void notifyPermissionResult(boolean allow) {
        localDeviceListFragment.onPermission(allow);
    }

}
