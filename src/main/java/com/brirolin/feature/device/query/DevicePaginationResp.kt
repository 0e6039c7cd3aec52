package com.brirolin.feature.device.query

import com.tg.data.bean.DeviceItem

/**
 * One page of the account's devices, each already merged with its service and location.
 */
class DevicePaginationResp {
    var total: Int = 0
    var devices: List<DeviceItem>? = null
}
