/*
 * Shows a device's current firmware version, fetches the newest available version from the server
 * and, after the user confirms in a dialog, asks the server to upgrade the device. The device
 * settings arrive as a parcelable extra in onCreate, and both requests read them. A successful
 * version fetch stores the returned VersionBean, which startUpgrade needs; until then, confirming
 * the dialog sends nothing. On upgrade success a fresh FirmwareUpgrade record for the device is
 * stored in the local ObjectBox box and the user is sent to the device list.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.VersionBean;
import com.tg.network.socket.http.TGHttp;

import io.objectbox.Box;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DeviceUpdateActivity extends BaseActivity {

    /**
     * Result code handed back through setResult by finishWithResult and onDestroy.
     */
    public static final int RESULT_UPGRADE_ACTIVITY = 101;
    public static final String KEY_VERSION_BEAN = "key_version_bean";
    public static final String KEY_DEVICEID = "key_deviceid";
    public static final String KEY_VERSION = "key_now_version";
    TextView nowversiontv;
    TextView newversiontv;
    TextView contenttv;
    View updatelayout;

    /**
     * Read from the "settings_ext_device_info" extra and must be present, since initView reads its
     * version and every request reads its deviceID.
     */
    public DeviceSettingsInfo settingsInfo;

    /**
     * Latest version from the server; stays null until loadAvailableVersion succeeds with a
     * non-null body, and startUpgrade returns early while it is null.
     */
    public VersionBean versionBean;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_deviceupdate);
        hideActionBar();

        // Has to be read before initView, which immediately shows settingsInfo.version.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        initView();
        loadAvailableVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setResult(RESULT_UPGRADE_ACTIVITY);
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Both the system back key and the toolbar arrow come here, so they report the same result
     * code before finishing.
     */
    public final void finishWithResult() {
        setResult(RESULT_UPGRADE_ACTIVITY);
        finish();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.device_firmware_version);
        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        nowversiontv = (TextView) findViewById(com.tg.app.R.id.nowversiontv);
        newversiontv = (TextView) findViewById(com.tg.app.R.id.newversiontv);
        contenttv = (TextView) findViewById(com.tg.app.R.id.contenttv);
        updatelayout = findViewById(com.tg.app.R.id.updatelayout);
        // Tapping the row only opens the confirmation dialog; the upgrade request is sent from its
        // positive button.
        updatelayout.setOnClickListener(DeviceUpdateActivity.this::showUpgradeDialog);
        // The current version text is settingsInfo.version passed through
        // StringUtils.getDeviceVersion.
        nowversiontv.setText(StringUtils.getDeviceVersion(settingsInfo.version));
    }

    public final void loadAvailableVersion() {
        // The loading indicator is dismissed in onFinish, and onOtherError also hides it.
        showLoading();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("device_id", String.valueOf(settingsInfo.deviceID));
        // The request runs on the io scheduler and its results are observed on the main thread, so
        // the callbacks can set the TextViews directly.
        TGHttp.getInstance().getAvailableVersion(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<VersionBean>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(VersionBean versionBean) {
                        // A null body leaves the new-version fields empty and versionBean null, so
                        // a later confirm does nothing.
                        if (versionBean != null) {
                            DeviceUpdateActivity.this.versionBean = versionBean;
                            newversiontv.setText(DeviceUpdateActivity.this.versionBean.getVersion_code());
                            // Release notes arrive as HTML and are rendered as styled text rather
                            // than shown as raw tags.
                            Spanned spanned = Html.fromHtml(DeviceUpdateActivity.this.versionBean.getContent(), Html.FROM_HTML_MODE_LEGACY);
                            contenttv.setText(spanned);
                        }
                    }

                    @Override
                    public void onResponseError(int httpCode, String response) {
                        // Shows the code and body joined as "code , body", for example "500 ,
                        // {...}".
                        showToast(httpCode + " , " + response);
                    }

                    @Override
                    public void onOtherError(String errorMessage) {
                        showToast(R.string.network_error);
                        hideLoading();
                    }
                });
    }

    /**
     * Positive-button handler of the dialog; the View argument is not used.
     */
    private void onUpgradeConfirmed(View view) {
        startUpgrade();
    }

    /**
     * The cancel button runs no code of its own.
     */
    private static void onCancelClick(View view) {
        // empty implementation
    }

    public final void startUpgrade() {
        // Without a fetched version there is no version_no to send, so no request is made.
        if (versionBean == null) {
            return;
        }

        showLoading();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("device_id", String.valueOf(settingsInfo.deviceID));
        // The target is the fetched version_no, not the version_code text shown in newversiontv.
        maps.put("version_no", versionBean.getVersion_no());
        TGHttp.getInstance().firmwareUpgrade(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Looks up the first stored upgrade record for this deviceId and removes
                        // it before the new one is put.
                        Box<FirmwareUpgrade> upgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
                        FirmwareUpgrade oldItem = upgradeBox.query().equal(FirmwareUpgrade_.deviceId, DeviceUpdateActivity.this.settingsInfo.deviceID).build().findFirst();
                        if (oldItem != null) {
                            upgradeBox.remove(oldItem);
                        }
                        FirmwareUpgrade upgrade = new FirmwareUpgrade();
                        upgrade.deviceId = DeviceUpdateActivity.this.settingsInfo.deviceID;
                        // The new record starts at progress 0 and status 0 and is stamped with the
                        // current time in epoch milliseconds.
                        upgrade.progress = 0;
                        upgrade.status = 0;
                        upgrade.created_at = System.currentTimeMillis();
                        upgrade.targetVersion_no = DeviceUpdateActivity.this.versionBean.getVersion_no();
                        upgrade.deviceUuid = DeviceUpdateActivity.this.settingsInfo.uuid;

                        TGLog.i("UpgradeService", "[upgrade] start ... target version is  = " + upgrade.targetVersion_no);
                        TGLog.i("UpgradeService", "upgrade = " + JSON.toJSONString(upgrade));

                        upgradeBox.put(upgrade);

                        // Opens the device list and finishes this screen; this path calls finish
                        // directly, not finishWithResult.
                        Intent intent = new Intent(DeviceUpdateActivity.this, DeviceListActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponseError(int httpCode, String response) {
                        // Server codes 60011 to 60015 map to localized messages, and any other
                        // code leaves errorStr at 0, so the raw body is shown. For example, 60013
                        // shows device_notyou, while 500 shows the response text.
                        int errorStr = 0;
                        switch (httpCode) {
                            case 60011:
                                errorStr = R.string.deviceid_empty;
                                break;
                            case 60012:
                                errorStr = R.string.notfind_deviceid;
                                break;
                            case 60013:
                                errorStr = R.string.device_notyou;
                                break;
                            case 60014:
                                errorStr = R.string.versionno_empty;
                                break;
                            case 60015:
                                errorStr = R.string.notfind_version;
                                break;
                            default:
                                break;
                        }
                        if (errorStr != 0) {
                            showToast(errorStr);
                        } else {
                            showToast(response);
                        }

                    }
                });
    }

    /**
     * Builds the confirmation dialog; the tapped View is not used.
     */
    public final void showUpgradeDialog(View view) {
        new TGAlertDialog(this).builder()
                .setMessage(R.string.upgrade_tip)
                .setNegativeButton(R.string.brirolin_cancel, (listener) -> DeviceUpdateActivity.onCancelClick(listener))
                .setPositiveButton(R.string.brirolin_confirm, (listener) -> DeviceUpdateActivity.this.onUpgradeConfirmed(listener))
                .show();
    }
}
