/*
 * Backs the device settings screen with actions that all go through the app module from
 * TGBusiness: confirmation dialogs that remove or unshare the device, opening a cloud service
 * page, and jumping to a settings page. Both the app module and the device's stored settings are
 * loaded lazily on first use and then reused for the life of this helper. The remove and unshare
 * dialogs run the same confirm logic and differ only in layout and text.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

import android.view.View

import com.appbase.custom.R
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity
import com.brirolin.base.toolkit.NetworkUtil
import com.brirolin.module.camera.hub.CameraHub
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGToast
import com.tg.appcommon.business.IAppModule
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

class SettingCompatHelper(
    val activity: DeviceSettingActivity,
    val deviceItem: DeviceItem
) {

    /**
     * Looks up the first stored DeviceSettingsInfo whose uuid matches the device. If none exists,
     * a copy is built in memory from deviceItem and is not written to the box here. Because it is
     * lazy, it is read once on the first settingDoJump, and later database changes are not seen.
     */
    private val settingsInfo by lazy {
        ObjectBoxHelper.getDeviceSettingsInfo()
            .query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid))
            .build()
            .findFirst() ?: DeviceSettingsInfo().apply {
            deviceID = deviceItem.id
            uuid = deviceItem.uuid
            // Only is_online equal to 1 counts as online; 0 or any other value gives false.
            online = deviceItem.is_online == 1
            firmware_id = deviceItem.firmware_id
            timezone = deviceItem.timezone
            deviceStatus = deviceItem.is_open
        }
    }

    private val appModule: IAppModule by lazy { TGBusiness.getAppModule() }

    fun deleteDevice() {
        TGAlertDialog(activity).builder(com.module.appcommon.R.layout.dialog_custom_style4)
            .setTitle(R.string.delete_device)
            .setMessage(R.string.dialog_delete_device_desc)
            .setPositiveButton(R.string.delete_device_confirm,
                View.OnClickListener {
                    // A local AP connection takes precedence and skips the network check.
                    // Otherwise the server delete runs only when a network is available; when
                    // offline, the user gets just a toast and nothing is deleted.
                    if (CameraHub.getInstance().isEnableLocalApConnect) {
                        appModule.deleteLocalDevice(activity, deviceItem)
                    } else {
                        if (NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
                            appModule.deleteServerDevice(activity, deviceItem)
                        } else {
                            TGToast.showToast(R.string.txt_network_anomaly)
                        }
                    }
                })
            .setNegativeButton(activity.getString(R.string.brirolin_cancel),
                View.OnClickListener {})
            .show()
    }

    fun openService(url: String) {
        appModule.openCloudServicePage(activity, deviceItem, url)
    }

    fun settingDoJump(whichActivity: Int, title: String) {
        appModule.settingHelperDoJump(activity, whichActivity, settingsInfo, deviceItem, title)
    }

    fun stopSharingDevice() {
        TGAlertDialog(activity).builder()
            .setTitle(R.string.settings_exit_share_confirm)
            .setPositiveButton(R.string.brirolin_confirm,
                View.OnClickListener {
                    if (CameraHub.getInstance().isEnableLocalApConnect) {
                        appModule.deleteLocalDevice(activity, deviceItem)
                    } else {
                        if (NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
                            appModule.deleteServerDevice(activity, deviceItem)
                        } else {
                            TGToast.showToast(R.string.txt_network_anomaly)
                        }
                    }
                })
            .setNegativeButton(
                activity.getString(R.string.brirolin_cancel),
                {})
            .show()
    }
}
