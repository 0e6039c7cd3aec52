/*
 * Lists five permission groups (location, camera, photos and video, microphone, notifications),
 * each shown as enabled or closed. onResume rechecks every group and repaints its row through
 * updateItemState, so a change made in system settings appears when the user comes back. Tapping a
 * row that is not granted requests it through NotifyPermissionHelper or PermissionUtil and
 * repaints the row from the callback. Tapping a granted row opens a settings screen instead,
 * choosing a vendor page by manufacturer and falling back to the app details page.
 */
package com.tg.app.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.SettingItemTextView;
import com.tg.app.R;
import com.tg.app.helper.NotifyPermissionHelper;
import com.tg.appcommon.android.PermissionUtil;

import java.util.List;

public class PermissionSettingsActivity extends BaseActivity {


    public SettingItemTextView locationItem;
    public SettingItemTextView cameraItem;
    public SettingItemTextView photosVideoItem;
    public SettingItemTextView microphoneItem;
    public SettingItemTextView messageItem;
    /**
     * Created in onCreate and used only for the photos and video request, which takes a success
     * callback rather than a granted/denied listener.
     */
    PermissionUtil permissionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission_settings);
        // Built before initView so it exists before any row can be tapped.
        permissionUtil = new PermissionUtil(this);
        hideActionBar();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //回到此页面 需要刷新权限状态
        boolean fineGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Location counts as granted only when ACCESS_FINE_LOCATION is held; coarse location alone
        // leaves the row shown as closed.
        updateItemState(locationItem, fineGranted);

        boolean cameraGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        updateItemState(cameraItem, cameraGranted);

        boolean recordAudioGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        updateItemState(microphoneItem, recordAudioGranted);

        // The media row is enabled only when all three READ_MEDIA permissions are granted; if one
        // is missing, say audio, the row shows as closed.
        boolean mediaVideoGranted = XXPermissions.isGranted(
                this,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO
        );
        updateItemState(photosVideoItem, mediaVideoGranted);

        // Checked by this string name, the same name onMessageClick checks, so the row on resume
        // and the tap logic agree.
        boolean notificationServiceGranted = XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE");
        updateItemState(messageItem,notificationServiceGranted);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        // Each row gets a method-reference listener, and each view is kept in a field so
        // updateItemState can repaint it later.
        locationItem = findViewById(R.id.setting_item_location);
        locationItem.setOnClickListener(this::onLocationClick);

        cameraItem = findViewById(R.id.setting_item_camera);
        cameraItem.setOnClickListener(this::onCameraClick);

        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        photosVideoItem = findViewById(R.id.setting_item_photos_video);
        photosVideoItem.setOnClickListener(this::onPhotosVideoClick);

        microphoneItem = findViewById(R.id.setting_item_microphone);
        microphoneItem.setOnClickListener(this::onMicrophoneClick);

        messageItem = findViewById(R.id.setting_item_message);
        messageItem.setOnClickListener(this::onMessageClick);
    }


    /**
     * Both this check and onResume read ACCESS_FINE_LOCATION, so a row shown as closed leads to a
     * request and a row shown as enabled leads to settings.
     */
    private void onLocationClick(View v) {
        boolean fineGranted = XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (!fineGranted) {

            NotifyPermissionHelper.openPermission(PermissionSettingsActivity.this, new NotifyPermissionHelper.NotifyPermissionListener() {
                @Override
                public void onNotifictaionGranted(List<String> permissions, boolean all) {
                    //同意授权后 UI更新
                    updateItemState(locationItem, true);
                }

                @Override
                public void onNotifictaionDenied(List<String> permissions) {
                    //拒绝
                    updateItemState(locationItem, false);
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // A runtime request cannot withdraw a permission that is already granted, so the
            // settings screen is opened instead.
            jumpToBrandPermissionSettings(this);
        }
    }

    /**
     * Same request-or-settings flow as location, applied to CAMERA.
     */
    private void onCameraClick(View v) {
        boolean granted = XXPermissions.isGranted(this, Manifest.permission.CAMERA);

        if (!granted) {
            NotifyPermissionHelper.openPermission(PermissionSettingsActivity.this, new NotifyPermissionHelper.NotifyPermissionListener() {
                @Override
                public void onNotifictaionGranted(List<String> permissions, boolean all) {
                    //同意授权后 UI更新
                    updateItemState(cameraItem, true);
                }

                @Override
                public void onNotifictaionDenied(List<String> permissions) {
                    //拒绝
                    updateItemState(cameraItem, false);
                }
            }, Manifest.permission.CAMERA);
        } else {
            jumpToBrandPermissionSettings(this);
        }
    }

    /**
     * Picks a settings screen from Build.MANUFACTURER in lowercase: a name containing "xiaomi"
     * opens the MIUI permission editor with this package name, one containing "huawei" opens the
     * system manager's permission page, and any other brand gets the app details page. If the
     * vendor activity is absent or refuses to start, startActivity throws and the catch falls back
     * to the app details page.
     */
    public void jumpToBrandPermissionSettings(Context context) {
        String brand = Build.MANUFACTURER.toLowerCase();

        try {
            // 针对常见品牌处理
            if (brand.contains("xiaomi")) {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } else if (brand.contains("huawei")) {
                Intent intent = new Intent();
                intent.setClassName("com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity");
                context.startActivity(intent);
            } else {
                // 默认跳到系统应用详情界面
                jumpToPermissionSettings(context);
            }
        } catch (Exception e) {
            // 如果出现异常，至少打开应用详情
            jumpToPermissionSettings(context);
        }
    }

    /**
     * Opens the system app details page for this package through a URI of the form
     * package:<package name>.
     */
    public void jumpToPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 防止非Activity环境下Context报错
        context.startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }


    private void onPhotosVideoClick(View v) {
        boolean mediaVideoGranted = XXPermissions.isGranted(
                this,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO
        );
        if (!mediaVideoGranted) {
            // Requests the three READ_MEDIA permissions together; on success
            // onMediaPermissionGranted paints the row enabled, and no other callback from this
            // class repaints it, so after a denial the row keeps its state until the next
            // onResume.
            permissionUtil.checkPermissionFirst(
                    this::onMediaPermissionGranted,
                    null,
                    true,
                    "",
                    "",
                    new String[]{
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_AUDIO
                    }
            );
        } else {
            jumpToBrandPermissionSettings(this);
        }


    }

    /**
     * Same request-or-settings flow as camera, applied to RECORD_AUDIO.
     */
    public final void onMicrophoneClick(View v) {
        boolean granted = XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO);

        if (!granted) {
            NotifyPermissionHelper.openPermission(PermissionSettingsActivity.this, new NotifyPermissionHelper.NotifyPermissionListener() {
                @Override
                public void onNotifictaionGranted(List<String> permissions, boolean all) {
                    //同意授权后 UI更新
                    updateItemState(microphoneItem, true);
                }

                @Override
                public void onNotifictaionDenied(List<String> permissions) {
                    //拒绝
                    updateItemState(microphoneItem, false);
                }
            }, Manifest.permission.RECORD_AUDIO);
        } else {
            jumpToBrandPermissionSettings(this);
        }
    }

    /**
     * Uses openNotifyPermission, which takes no permission names, unlike the openPermission calls
     * in the other rows.
     */
    public final void onMessageClick(View v) {
        boolean granted = XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE");
        if (!granted) {
            NotifyPermissionHelper.openNotifyPermission(PermissionSettingsActivity.this, new NotifyPermissionHelper.NotifyPermissionListener() {
                @Override
                public void onNotifictaionGranted(List<String> permissions, boolean all) {
                    //同意授权后 UI更新
                    updateItemState(messageItem, true);
                }

                @Override
                public void onNotifictaionDenied(List<String> permissions) {
                    //拒绝
                    updateItemState(messageItem, false);
                }
            });
        } else {
            jumpToBrandPermissionSettings(this);
        }
    }

    public final void onMediaPermissionGranted() {
        updateItemState(photosVideoItem, true);
    }


    /**
     * Paints one row: granted shows the enabled string with the enable color and the eafaee
     * background, otherwise the closed string with the gray background and the no-enable color. It
     * is called from onResume and from every request callback, so each row shows the latest result
     * it received.
     */
    public final void updateItemState(SettingItemTextView item, boolean granted) {
        if (granted) {
            item.setContent(com.appbase.custom.R.string.is_enabled);
            item.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.permission_enable));
            item.setContentBackground(R.drawable.btn_background_eafaee);
        } else {
            item.setContent(com.appbase.custom.R.string.permissions_settings_close);
            item.setContentBackground(R.drawable.btn_background_gray);
            item.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.permission_no_enable));
        }
    }
}
