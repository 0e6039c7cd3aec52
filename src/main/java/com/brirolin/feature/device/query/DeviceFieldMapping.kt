package com.brirolin.feature.device.query

import com.brirolin.feature.data.structure.DeviceLocationResp
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.DeviceServiceStatusBean

/**
 * The cloud's basic device record is already a DeviceItem; the service and location snapshots are
 * merged into it.
 */
internal fun convertBizDevice(device: DeviceItem): DeviceItem = device

/**
 * Copies a device's service snapshot onto it: each service's state, the bought storage, the
 * foreign service hook and the service entrances.
 */
fun applyService(device: DeviceItem, service: DeviceServiceStatusBean) {
    device.server_data = service.storage
    device.sim_server_data = service.sim
    device.car_server_data = service.car
    device.ai_server_data = service.ai
    device.serviceStatusBeans = listOfNotNull(service.storage, service.sim, service.car, service.ai)
    device.haveStorage = service.bought?.storage == true
    device.foreignServiceHook = service.foreign_service_hook
    device.iconEntranceBeans = service.iconEntranceBeans ?: ArrayList()
}

/**
 * DeviceItem keeps no position of its own: the location snapshot is fetched with the page but
 * has nothing to fill.
 */
internal fun applyLocation(device: DeviceItem, location: DeviceLocationResp) {
}
