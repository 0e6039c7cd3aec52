/*
 * Answers whether a device's service status offers a free-receive entrance, and which URL that
 * entrance opens. Both methods scan the bean's icon entrance list and stop at the first entry
 * flagged isFreeReceive, so when several entries are flagged only the earliest one counts.
 */
package com.tg.app.activity.device

import com.tg.data.http.entity.DeviceServiceStatusBean
import com.tg.data.http.entity.IconEntranceBean

object AddDeviceHelper {
    @JvmStatic
    fun isFreeReceive(deviceServiceStatusBean: DeviceServiceStatusBean?): Boolean {
        if (deviceServiceStatusBean == null) {
            return false
        }
        val iconEntranceBeans = deviceServiceStatusBean.iconEntranceBeans
        if (iconEntranceBeans.isEmpty()) {
            return false
        }
        for (iconEntranceBean in iconEntranceBeans) {
            if (iconEntranceBean.isFreeReceive) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getFreeReceiveService(deviceServiceStatusBean: DeviceServiceStatusBean): String? {
        val iconEntranceBeans: List<IconEntranceBean> = deviceServiceStatusBean.iconEntranceBeans
        if (iconEntranceBeans.isEmpty()) {
            return null
        }
        for (iconEntranceBean in iconEntranceBeans) {
            if (iconEntranceBean.isFreeReceive) {
                return iconEntranceBean.url
            }
        }
        return null
    }
}
