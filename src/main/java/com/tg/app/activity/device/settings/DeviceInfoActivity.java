/*
 * Shows a device's details screen with its name, ID, model and firmware version, plus a warranty
 * entry for car devices. onCreate reads the settings info and device item from the launching
 * intent, looks up the camera by the settings' uuid, and builds the views once in initView.
 * onResume refreshes the version row every time the screen comes back. That row takes one of two
 * paths: with local AP connection enabled it uses settingsInfo's version and update flag,
 * otherwise deviceItem's current_version_code and is_upgrade. A renamed device comes back through
 * onActivityResult and updates both the label and the camera.
 */
package com.tg.app.activity.device.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.activity.ChangeDeviceNameActivity;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceModelBean;

public class DeviceInfoActivity extends BaseActivity {

    public static final String EXT_DEVICE_NAME_TYPE = "ext_device_name_type";
    public static final String EXT_DEVICE_NAME = "ext_device_name";
    public static final String TAG = "DeviceInfoActivity";

    public String deviceNameType;
    public DeviceSettingsInfo settingsInfo;
    public DeviceItem deviceItem;
    public Camera camera;
    public TextView idText;
    public TextView nameText;
    public TextView versionText;
    public ViewGroup warrantyLayout;

    /**
     * These two views are looked up in setVersionInfo, so getDeviceVersion can only run after that
     * has assigned them.
     */
    TextView newtip;
    View versionlayout;

    /**
     * Uses request code 0; the edited name comes back in onActivityResult under EXT_DEVICE_NAME.
     */
    private void openChangeName(View view) {
        Intent get = new Intent(DeviceInfoActivity.this, ChangeDeviceNameActivity.class);
        get.putExtra(EXT_DEVICE_NAME, camera.deviceName);
        get.putExtra("ext_device_id", deviceItem.id);
        startActivityForResult(get, 0);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Copies the displayed ID text, which already has the AP prefix stripped in initView, not the
     * raw camera uid.
     */
    private void copyDeviceId(View view) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", idText.getText().toString()));
        showToast(R.string.device_info_copy);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }



    public void deviceDetail(){
        // Looks up the model asynchronously by deviceID and hands the result to applyDeviceModel,
        // which may hide the type row.
        DeviceModelHelper.getDeviceModel(settingsInfo.deviceID, deviceModelBean -> {
            applyDeviceModel(deviceModelBean);
        });
    }
    /**
     * An is_upgrade of 1 shows the badge and arrow and routes clicks to openDeviceUpdate; any
     * other value hides both; a null deviceItem leaves the row untouched.
     */
    public void getDeviceVersion(){
        ImageView image = findViewById(com.tg.app.R.id.version_image);
        if (null != deviceItem){
            if (deviceItem.is_upgrade == 1){
                newtip.setVisibility(View.VISIBLE);
                versionlayout.setClickable(true);
                image.setVisibility(View.VISIBLE);
                versionlayout.setOnClickListener(this::openDeviceUpdate);
            }else {
                newtip.setVisibility(View.GONE);
                versionlayout.setClickable(false);
                image.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.device_info);
        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(this::onBackClick);

        findViewById(com.tg.app.R.id.rel_device_info_id).setOnClickListener(this::copyDeviceId);
        View changeNameLayout = findViewById(com.tg.app.R.id.namelayout);
        nameText = findViewById(com.tg.app.R.id.nametv);
        warrantyLayout = findViewById(com.tg.app.R.id.eWarrantyLayout);
        // Only devices that DeviceItemHelper.isCar accepts get the warranty row.
        warrantyLayout.setVisibility(DeviceItemHelper.isCar(deviceItem) ? View.VISIBLE : View.GONE);
        warrantyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceInfoActivity.this,EWarrantyActivity.class);
                // Sends the same deviceItem and its type name from DeviceHelper, so any model
                // fields applyDeviceModel copied in are included.
                intent.putExtra("ext_device_info",getDeviceItem(DeviceInfoActivity.this));
                intent.putExtra(EXT_DEVICE_NAME_TYPE, DeviceHelper.getDeviceTypeName(getDeviceItem(DeviceInfoActivity.this)));
                startActivityForResult(intent,0);
            }
        });
        TextView typeTV = findViewById(com.tg.app.R.id.modetv);
        idText = this.findViewById(com.tg.app.R.id.idtv);
        // A mode already present in the settings is shown directly; otherwise the model is fetched
        // through deviceDetail.
        if (!StringUtils.isEmpty(settingsInfo.mode)) {
            typeTV.setText(settingsInfo.mode);
        } else {
            deviceDetail();
        }
        View nameRightArrow = findViewById(com.tg.app.R.id.name_right_arrow);

        // Without a camera, the name and ID fields are left unset.
        if (null != camera) {
            // Shared devices cannot be renamed: the drawables are cleared, the arrow is hidden and
            // no click listener is attached.
            if (deviceItem != null && deviceItem.isShare()) {
                nameText.setCompoundDrawables(null, null, null, null);
                nameRightArrow.setVisibility(View.GONE);
            } else {
                nameRightArrow.setVisibility(View.VISIBLE);
                changeNameLayout.setOnClickListener(this::openChangeName);
            }
            nameText.setText(camera.deviceName);
            String uid = camera.uid;
            if (!TextUtils.isEmpty(uid)) {
                // String.replace removes every occurrence of the prefix, not only a leading one.
                uid = uid.replace(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
            }
            idText.setText(uid);// 如果只是用UUID则需要去除AP前缀
        }

        // Lock bells hide the device type row and the view with id "view" together.
        if (settingsInfo != null && DeviceTypeHelper.isLockBell(settingsInfo.device_type)) {
            findViewById(com.tg.app.R.id.rl_device_type).setVisibility(View.GONE);
            findViewById(com.tg.app.R.id.view).setVisibility(View.GONE);
        }

    }

    //判断是否是共享设备
    public boolean isShared() {
        // A missing deviceItem counts as not shared.
        if (deviceItem != null) {
            return deviceItem.isShare();
        }
        return false;
    }

    /**
     * Static accessor used by the anonymous warranty listener to reach the activity's deviceItem.
     */
    public static DeviceItem getDeviceItem(DeviceInfoActivity activity){
        return activity.deviceItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_device_info);
        hideActionBar();
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceNameType = getIntent().getStringExtra(EXT_DEVICE_NAME_TYPE);
        // The camera is null when the settings extra is absent; deviceItem is read separately and
        // can also be null.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        // initView reads settingsInfo, deviceItem and camera, so it must run after they are
        // assigned.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the rename and warranty screens use request code 0, so this branch is chosen by the
        // result code and data, not by the request code.
        if (resultCode == RESULT_OK && data != null) {
            String deviceName = data.getStringExtra(EXT_DEVICE_NAME);
            nameText.setText(deviceName);
            if (camera != null) {
                camera.deviceName = deviceName;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the version text and update badge are rebuilt from the current
        // fields when returning from other screens.
        setVersionInfo();
    }

    public void setVersionInfo() {
        boolean isLocalControl = CameraHub.getInstance().isEnableLocalApConnect();
        TGLog.d(TAG, "isEnableLocalApConnect = " + isLocalControl);
        newtip = findViewById(com.tg.app.R.id.newtip);
        versionlayout = findViewById(com.tg.app.R.id.versionlayout);
        versionText = findViewById(com.tg.app.R.id.versiontv);
        if (isLocalControl) {
            final String version = settingsInfo.version;
            if (!TextUtils.isEmpty(version)) {
                // 需要通过version获取版本code
                settingsInfo.current_version_code = StringUtils.getDeviceVersion(version);
            }
            // current_version_code is recomputed from the version string only when that string is
            // non-empty; otherwise the earlier value is formatted into hard_now_version.
            versionText.setText(String.format(getString(R.string.hard_now_version),
                    settingsInfo.current_version_code));
        } else if (deviceItem != null) {
            versionText.setText(String.format(getString(R.string.hard_now_version),
                    deviceItem.current_version_code));
        }

        // Shared devices show the version text but never the update badge or click action.
        if (this.isShared()) {
            return;
        }
        if (!isLocalControl) {
            getDeviceVersion();
        } else {
            ImageView image = findViewById(com.tg.app.R.id.version_image);
            if (null != camera) {
                // When the device is offline, the badge state is not changed here, but the click
                // listener is still attached below.
                if (settingsInfo.online) {
                    if (settingsInfo.hasDeviceUpdate) {
                        newtip.setVisibility(View.VISIBLE);
                        versionlayout.setClickable(true);
                        image.setVisibility(View.VISIBLE);
                    } else {
                        newtip.setVisibility(View.GONE);
                        versionlayout.setClickable(false);
                        image.setVisibility(View.GONE);
                    }
                }
                versionlayout.setOnClickListener(this::openUpdateIfAvailable);
            }
        }
    }

    /**
     * Copies gps_model and the resolved model into deviceItem so screens later launched with it
     * receive them; an empty model hides the type row.
     */
    public final void applyDeviceModel(DeviceModelBean deviceModelBean) {
        TextView typeTV = findViewById(com.tg.app.R.id.modetv);
        if (deviceModelBean != null && this.deviceItem != null) {
            this.deviceItem.gps_model = deviceModelBean.gps_model;
        }
        String model = DeviceModelHelper.getModel(deviceModelBean);
        if (StringUtils.isEmpty(model)) {
            findViewById(com.tg.app.R.id.rl_device_type).setVisibility(View.GONE);
        } else {
            typeTV.setText(model);
            if (this.deviceItem != null) {
                this.deviceItem.mode = model;
            }
        }
    }

    /**
     * Unlike openDeviceUpdate, this re-checks hasDeviceUpdate, so a click with no update pending
     * does nothing.
     */
    public final void openUpdateIfAvailable(View v) {
        if (settingsInfo.hasDeviceUpdate) {
            Intent get = new Intent(DeviceInfoActivity.this, DeviceUpdateActivity.class);
            get.putExtra("settings_ext_device_info", settingsInfo);
            DeviceInfoActivity.this.startActivity(get);
        }
    }

    public final void openDeviceUpdate(View v) {
        Intent intent = new Intent(this, DeviceUpdateActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        this.startActivity(intent);
    }
}
