/*
 * Shows an upgrade prompt as a full-width, translucent, dialog-like activity built from the
 * AppVersionBean passed in its intent. Confirming either opens the bean's web link in another app
 * or, with no link, goes through the media-read permission check and then the
 * install-from-unknown-sources permission before asking UpgradeInstalls to start the download. The
 * cancel text is hidden only when forced_upgrade is 1, while back presses are ignored and the page
 * stays open after download for any non-zero value. The date key shared with AppUpgradeManager is
 * cleared when install permission is still missing and set to today when the download starts from
 * the permission result.
 */
package com.brirolin.module.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.appbase.custom.base.AppVersionBean;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;

import java.lang.reflect.Method;

public class UpgradeDialogActivity extends FragmentActivity {
    public static final String LOG_TAG = AppUpgradeManager.TAG_PREFIX + "UpgradeDialogActivity";
    /**
     * Read from the intent in onCreate; null if the activity was started without the extra, in
     * which case the texts stay as laid out.
     */
    public AppVersionBean appVersionBean;
    public static final String UPDATE_VERSION_INFO = "update_version_info";

    private void initView() {
        EditText textMsg = findViewById(R.id.txt_msg);
        TextView versionText = findViewById(R.id.version_text);
        TextView textCancel = findViewById(R.id.text_cancel);
        if (appVersionBean != null) {
            textMsg.setText(appVersionBean.getAlert_msg());
            versionText.setText(appVersionBean.getVersion_code());
            // Without the cancel text, a forced prompt can only be confirmed.
            if (appVersionBean.getForced_upgrade() == 1) {
                textCancel.setVisibility(View.GONE);
            }
        }
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(this::onConfirmClicked);
        // Cancelling only closes the page, without touching the stored date or counters.
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The bean travels as a Parcelable extra and is read back in onCreate.
     */
    public static void startSelf(Context context, AppVersionBean appVersionBean) {
        Intent intent = new Intent();
        intent.putExtra(UPDATE_VERSION_INFO, appVersionBean);
        intent.setClass(context, UpgradeDialogActivity.class);
        context.startActivity(intent);
    }

    private void onStoragePermissionGranted() {
        onClickOk();
    }

    private void onConfirmClicked(View view) {
        // A non-empty web link takes priority: the link is opened in another app and the in-app
        // download path is skipped.
        if (appVersionBean != null && appVersionBean.getWebLink() != null && !appVersionBean.getWebLink().isEmpty()) {
            String web_link = appVersionBean.getWebLink();
            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web_link));
            startActivity(openLinkIntent);
            finish();
        } else {
            // Test whether have read permissions
            if (ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                // No permission yet, request it first
                String noPermissionToFinish = getResources().getString(com.appbase.custom.R.string.no_storage_permission_to_finish);
                // The callback and both media permissions are handed to PermissionUtil, together
                // with the two texts; the callback leads to onClickOk.
                String enablePermission = getResources().getString(com.appbase.custom.R.string.enable_permission_storage);
                PermissionUtil permissionUtil = new PermissionUtil(this);
                permissionUtil.checkPermissionFirst(
                        UpgradeDialogActivity.this::onStoragePermissionGranted,
                        noPermissionToFinish,
                        enablePermission,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO});
            } else {
                onClickOk();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying INSTALL_PERMISSION_REQ_CODE are handled, and only on Android O or
        // later, where the unknown-sources install permission exists.
        if (requestCode == INSTALL_PERMISSION_REQ_CODE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean granted = UpgradeInstalls.canRequestPackageInstalls();
            if (granted) {
                TGLog.i(LOG_TAG, "onActivityResult: install permission ok , start download ...");
                TGToast.showToast(com.appbase.custom.R.string.start_download_new_apk);
                startDownloadService();
                // Recording today keeps AppUpgradeManager's daily counter from resetting once a
                // non-forced download has begun.
                if (appVersionBean == null || appVersionBean.getForced_upgrade() == 0) {
                    PreferenceUtil.setString(this, "pre_app_updated_at", DateUtil.getTodayDate());
                    finish();
                }
            } else {
                TGLog.i(LOG_TAG, "onActivityResult: install permission NOT GOT !");
            }
        }
    }


    public static final int INSTALL_PERMISSION_REQ_CODE = 1999;

    @Override
    public void onBackPressed() {
        // A forced prompt cannot be left with the back key.
        if (appVersionBean == null || appVersionBean.getForced_upgrade() == 0) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        // Read before initView, which fills the texts from it.
        appVersionBean = getIntent().getParcelableExtra(UPDATE_VERSION_INFO);
        TGLog.i(LOG_TAG, "onCreate: mAppVersionBean = " + appVersionBean);
        setContentView(R.layout.custom_upgrade_dialog_layout);
        //Set the popup window size
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //全透明
        makeTranslucent(this);
        // Touches outside the window don't close the prompt.
        setFinishOnTouchOutside(false);
        initView();
    }

    /**
     * Clears the window and decor backgrounds, then by reflection calls Activity's hidden
     * convertToTranslucent with the options from getActivityOptions, finding the listener
     * parameter type by name among Activity's nested classes. Any failure, such as the hidden
     * methods being absent, is printed and leaves only the background changes.
     */
    public final void makeTranslucent(Activity activity) {
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);
            activity.getWindow().getDecorView().setBackgroundResource(com.appbase.custom.R.color.transparent);
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?> cls = null;
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    cls = clazz;
                }
            }

            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", cls, ActivityOptions.class);
            method.setAccessible(true);
            // A null listener is passed, so no completion callback is expected.
            method.invoke(activity, null, options);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void startDownloadService() {
        TGLog.i(LOG_TAG, "startDownloadService ...");
        // Hands the bean's download link and MD5 to UpgradeInstalls; the MD5 is what the finished
        // file is checked against.
        UpgradeInstalls.startDownload(this, appVersionBean.getDownload_link(), appVersionBean.getMD5());
        if (appVersionBean.getForced_upgrade() == 0) {
            finish();
        }
    }

    public final void onClickOk() {
        // Clearing the stored date means the next checkUpgrade sees a new day and resets its
        // counter, so later automatic checks are not held back while permission is missing.
        if (!UpgradeInstalls.canRequestPackageInstalls()) {
            PreferenceUtil.setString(this, "pre_app_updated_at", "");
            TGToast.showToast(com.appbase.custom.R.string.upgrade_new_version_install_permission);
            UpgradeInstalls.startInstallPermissionActivity(this);
            TGLog.i(LOG_TAG, "onClickOk: request install permission first");
        } else {
            TGLog.i(LOG_TAG, "onClickOk: start download ...");
            TGToast.showToast(com.appbase.custom.R.string.start_download_new_apk);
            startDownloadService();
            // The page stays open for forced upgrades, so the prompt remains until the app is
            // updated.
            if (appVersionBean != null && appVersionBean.getForced_upgrade() != 0) {
                TGLog.i(LOG_TAG, "onClickOk: not finish because forced-update");
            } else {
                TGLog.i(LOG_TAG, "onClickOk: finish page");
                finish();
            }
        }
    }

}
