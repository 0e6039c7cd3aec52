/*
 * Removes a device either through a server request or from the local ObjectBox store, then clears
 * its thumbnail, preference keys and feature record and closes the settings screen. The server
 * path cleans up only inside the request's success callback on the main thread, so a failed
 * request leaves every cache in place. That path also drops the camera from CameraHub, decrements
 * the account device count, removes the settings record and settings preferences, then notifies
 * the host app or opens the device list. The local path runs on the calling thread and decrements
 * a separate local count.
 */
package com.tg.app.helper

import android.app.Activity
import android.content.Intent

import com.appbase.custom.R
import com.alibaba.fastjson.JSONObject
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.TGSdk
import com.tg.app.activity.device.LocalDeviceListActivtiy
import com.tg.app.util.LocalThumbnailUtils
import com.tg.app.util.ObjectBoxUtil
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceFeatureObjectBox
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceItem_
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper
import com.tg.network.socket.http.TGHttp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 设备删除辅助类
 *
 * 统一处理本地删除、服务端删除、缓存清理等逻辑。
 *
 * 职责：
 * - 本地设备：数据库删除 + 缩略图清理 + 跳转本地设备列表
 * - 服务端设备：HTTP 请求删除 + 缩略图清理 + 跳转设备列表
 * - 删除 DeviceFeature 记录
 * - 删除 DeviceSettingsInfo 记录
 * - 清除 SharedPreferences 相关配置
 */
object DeviceDeleteHelper {

    /**
     * 删除服务端设备
     *
     * 封装完整的 HTTP 删除流程：
     * 1. 发起删除请求
     * 2. 删除成功后清理本地缓存
     * 3. 跳转到设备列表
     *
     * @param activity DeviceSettingActivity 实例
     * @param deviceItem 要删除的设备
     */
    fun deleteFromServer(activity: DeviceSettingActivity, deviceItem: DeviceItem) {
        // The loading indicator shown here is hidden only in onFinish below.
        activity.showLoading()
        val map = HashMap<String, String>()
        map["device_id"] = deviceItem.id.toString()
        // The request runs on the io scheduler, and callbacks are delivered on the main thread
        // because they show toasts and start activities.
        TGHttp.getInstance().deleteDevice(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ClientObserver<String>() {
                override fun onSuccess(s: String?) {
                    LocalThumbnailUtils.getInstance().deleteBitmap(deviceItem.uuid)
                    CameraHub.getInstance().setEnableLocalApConnect(false)
                    activity.showToast(R.string.delete_success)
                    // Clears the uuid-keyed preference by storing an empty string rather than
                    // removing the key.
                    PreferenceUtil.setString(activity, deviceItem.uuid, "")
                    removeLensZoomPrefs(activity, deviceItem)
                    CameraHub.getInstance().removeCamera(deviceItem.uuid)
                    // Reads the count with a default of 0 and stores one less, so a stored 3
                    // becomes 2.
                    val deviceNum = PreferenceUtil.getInt(activity, "pre_device_num", 0)
                    PreferenceUtil.setInt(activity, "pre_device_num", deviceNum - 1)

                    // In host-app mode, navigation is replaced by a notification with code 2 and a
                    // JSON body holding only the uuid.
                    if (TGSdk.getInstance().isThirdPartyApp) {
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("uuid", deviceItem.uuid)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val param = jsonObject.toJSONString()
                        TGLog.d("param = $param")
                        TGSdk.getInstance().notifyThirdPartyApp(2, param)
                    } else {
                        ActivityHelper.gotoDeviceListPage(activity)
                    }

                    // The remaining cleanup runs in the same callback after navigation is
                    // requested and before the activity finishes.
                    deleteDeviceFeature(deviceItem)
                    // 删除设备设置信息
                    deleteDeviceSettingsInfo(deviceItem)

                    // 清除相关 SharedPreferences 配置
                    removeDeviceSettingPrefs(activity, deviceItem)

                    // Closes the settings screen last, after all cleanup calls have run.
                    activity.finish()
                }

                // Shows the server's error text; none of the success cleanup runs here.
                override fun onResponseError(code: Int, error: String) {
                    activity.showToast(error)
                }

                override fun onFinish() {
                    activity.hideLoading()
                }
            })
    }

    /**
     * 删除本地设备
     *
     * 封装完整的本地删除流程：
     * 1. 从 ObjectBox 数据库删除记录
     * 2. 清理本地缩略图缓存
     * 3. 清理 SharedPreferences 配置
     * 4. 更新本地设备计数
     * 5. 跳转到本地设备列表
     *
     * @param activity DeviceSettingActivity 实例
     * @param deviceItem 要删除的设备
     */
    fun deleteFromLocal(activity: DeviceSettingActivity, deviceItem: DeviceItem) {
        val deviceItemBox = ObjectBoxUtil.getDeviceItem()
        // Removes every record whose uuid matches, not just the first one.
        deviceItemBox.query(DeviceItem_.uuid.equal(deviceItem.uuid))
            .build().remove()

        LocalThumbnailUtils.getInstance().deleteBitmap(deviceItem.uuid)
        PreferenceUtil.setString(activity, deviceItem.uuid, "")
        removeLensZoomPrefs(activity, deviceItem)
        activity.showToast(R.string.delete_success)
        // Uses a separate local counter key, with the same read-then-decrement pattern as the
        // server path.
        val local_deviceNum = PreferenceUtil.getInt(activity, "pre_device_local_num", 0)
        // The mute flag is keyed by the numeric id, so an id of 12 gives "12_mute_on", and it is
        // set to false rather than removed.
        PreferenceUtil.setBoolean(activity, deviceItem.id.toString() + "_mute_on", false)
        PreferenceUtil.setInt(activity, "pre_device_local_num", local_deviceNum - 1)

        val intent = Intent(activity, LocalDeviceListActivtiy::class.java)
        // With CLEAR_TOP, if the local list is already on the back stack, the activities above it
        // are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)

        // Of the record cleanups, only the feature record is removed on this path.
        deleteDeviceFeature(deviceItem)

        activity.finish()
    }

    /**
     * 清理镜头变焦范围的 SharedPreferences 缓存
     *
     * @param activity 上下文
     * @param deviceItem 设备信息
     */
    private fun removeLensZoomPrefs(activity: Activity, deviceItem: DeviceItem) {
        // Builds keys such as "pre_lenses_cap_zoon_near_cam1" for uuid "cam1"; the far key follows
        // the same pattern.
        var key = String.format("%s_%s", "pre_lenses_cap_zoon_near", deviceItem.uuid)
        PreferenceUtil.remove(activity, key)
        key = String.format("%s_%s", "pre_lenses_cap_zoon_far", deviceItem.uuid)
        PreferenceUtil.remove(activity, key)
    }

    /**
     * 删除 DeviceFeature 记录
     *
     * @param deviceItem 设备信息
     */
    private fun deleteDeviceFeature(deviceItem: DeviceItem) {
        val deviceFeature = DeviceFeatureObjectBox.getDeviceFeature()
        val mDeviceFeatureObjectBox = DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid)
        // Removal happens only when both the box and a matching record exist; a device with no
        // feature record is skipped without logging.
        if (deviceFeature != null && mDeviceFeatureObjectBox != null) {
            deviceFeature.remove(mDeviceFeatureObjectBox)
        }
    }

    /**
     * 清除设备设置相关的 SharedPreferences 配置
     *
     * 删除设备时清理电池缓存、信号强度缓存、帧率缓存、
     * 设备列表电池缓存、视频编码缓存、码率缓存等 SharedPreferences 数据
     *
     * @param activity 上下文
     * @param deviceItem 设备信息
     */
    private fun removeDeviceSettingPrefs(activity: DeviceSettingActivity, deviceItem: DeviceItem) {
        // The user id is appended with no separator, so uuid "cam1" and user 7 give
        // "pre_settings_battery_uuid_cam17".
        val currentUserId = PreferenceUtil.getInt(activity, "pre_user_id")
        // 电池缓存
        PreferenceUtil.remove(activity, "pre_settings_battery_uuid_" + deviceItem.uuid + currentUserId)
        // 信号强度缓存
        PreferenceUtil.remove(activity, "pre_settings_signal_uuid_" + deviceItem.uuid + currentUserId)
        // 帧率缓存
        PreferenceUtil.remove(activity, "pre_settings_frame_rate_uuid_" + deviceItem.uuid + currentUserId)
        // 电池缓存（设备列表缓存）
        PreferenceUtil.remove(activity, "device_battery_uuid_" + deviceItem.uuid)
        // 视频编码缓存
        PreferenceUtil.remove(activity, "pre_settings_video_uuid_" + deviceItem.uuid + currentUserId)
        // 码率缓存
        PreferenceUtil.remove(activity, "pre_settings_bitrate_uuid_" + deviceItem.uuid + currentUserId)
    }

    /**
     * 删除 DeviceSettingsInfo 记录
     *
     * @param deviceItem 设备信息
     */
    private fun deleteDeviceSettingsInfo(deviceItem: DeviceItem) {
        val mDeviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo()
        val query = ObjectBoxHelper.getDeviceSettingsInfo()
            .query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build()
        val deviceSettingsInfo: DeviceSettingsInfo? = query.findFirst()
        // The query is closed right after reading so its resources are released before the
        // removal.
        query.close()
        // ObjectBox treats id 0 as a never-stored object, so only a persisted record is removed.
        if (deviceSettingsInfo != null && deviceSettingsInfo.id != 0L) {
            mDeviceSettingsInfoBox.remove(deviceSettingsInfo)
        }
    }
}
