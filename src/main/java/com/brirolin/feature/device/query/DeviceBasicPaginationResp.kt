package com.brirolin.feature.device.query

import com.tg.data.bean.DeviceItem

/**
 * One page of the cloud's basic device list, as DeviceQuery parses it from the response.
 */
class DeviceBasicPaginationResp {
    var total: Int = 0
    var devices: List<DeviceItem>? = null
}
