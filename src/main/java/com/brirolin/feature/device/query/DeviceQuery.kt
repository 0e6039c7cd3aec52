/*
 * Builds enriched device lists. A raw page from DeviceCoreQuery is parsed into
 * DeviceBasicPaginationResp, and its uuids drive both the service and location queries of
 * DeviceAdditionalQuery. zip then merges the three responses into a DevicePaginationResp of
 * DeviceItem. The single-device path reuses the same page query filtered by uuid and accepts only
 * a first device whose uuid matches. Both public paths end on the io scheduler.
 */
package com.brirolin.feature.device.query

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.data.structure.DeviceLocationResp
import com.brirolin.module.camera.query.DeviceCoreQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

// 设备查询类：
// 1.由「基础设备信息」查询单设备或多设备
// 2.多设备查询可以携带分页信息尽可能多的设备列表
object DeviceQuery {
    private const val TAG = "_DeviceQuery_"

    // 设备分页查询：
    // 如果传递了 deviceUuid 则返回单个设备详细信息
    //     如不传递 deviceUuid 则按照下面 pageIndex 和 pageLimit 的分页规则，返回最多 pageLimit 个设备信息
    // 并组合返回其他附属数据，如定位、服务等
    fun queryPagination(
        pageIndex: Int = 1,
        pageLimit: Int = 100,
        deviceNameFilter: String? = null,
        deviceUuid: String? = null
    ): Observable<RxResponse<DevicePaginationResp>> {
        // flatMap runs even after a parse failure: collectUuids then yields no uuids, both extra
        // queries succeed empty, and mergeResponses returns the parse error.
        return DeviceCoreQuery.queryDevicePagination(pageIndex, pageLimit, deviceNameFilter, deviceUuid)
            .map { resp ->
                parsePaginationResponse(resp)
            }.flatMap { resp ->
                queryAdditional(resp)
            }
    }

    // 分页 多设备查询
    fun queryMultipleFull(
        pageIndex: Int = 1,
        pageLimit: Int = 100,
        deviceNameFilter: String? = null
    ): Observable<RxResponse<DevicePaginationResp>> = queryPagination(pageIndex, pageLimit, deviceNameFilter)

    // 分页 单设备查询
    fun querySingleFull(deviceUuid: String): Observable<RxResponse<DeviceItem>> {
        // Uses the default page 1 and limit 100 together with the uuid filter.
        return queryPagination(deviceUuid = deviceUuid)
            .map { resp ->
                extractSingleDevice(resp, deviceUuid)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    // 查询设备的附属信息：
    // 1.设备服务
    // 2.设备位置
    private fun queryAdditional(
        resp: RxResponse<DeviceBasicPaginationResp>
    ): Observable<RxResponse<DevicePaginationResp>> {
        val uuids = collectUuids(resp)
        TGLog.i(TAG, "[queryAdditional] uuids = $uuids")
        val _serviceResp = DeviceAdditionalQuery.queryService(uuids)
        val _locationResp = DeviceAdditionalQuery.queryLocation(uuids)
        // zip combines the service and location responses in emission order, so the merge waits
        // for both.
        return  Observable.zip(
                _serviceResp, _locationResp,
                BiFunction<
                        RxResponse<HashMap<String, com.tg.data.http.entity.DeviceServiceStatusBean>>,
                        RxResponse<HashMap<String, DeviceLocationResp>>,
                        RxResponse<DevicePaginationResp>> { _serviceResp, _locationResp ->
                    mergeResponses(resp, _serviceResp, _locationResp)
                })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    // 收集 uuids
    private fun collectUuids(
        resp: RxResponse<DeviceBasicPaginationResp>?
    ): List<String> {
        val arrayList = arrayListOf<String>()
        // A null response, content or device list gives an empty list, and devices with a null
        // uuid are skipped.
        resp?.content?.devices?.forEach {
            it.uuid?.let { s ->
                arrayList.add(s)
            }
        }
        return arrayList
    }

    // 返回精细修饰分页数据
    private fun mergeResponses(
        _basicResp: RxResponse<DeviceBasicPaginationResp>,
        _serviceResp: RxResponse<HashMap<String, com.tg.data.http.entity.DeviceServiceStatusBean>>,
        _locationResp: RxResponse<HashMap<String, DeviceLocationResp>>
    ): RxResponse<DevicePaginationResp> {
        TGLog.i(TAG, "[zipFull] _basicResp = $_basicResp")
        TGLog.i(TAG, "[zipFull] _serviceResp = $_serviceResp")
        TGLog.i(TAG, "[zipFull] _locationResp = $_locationResp")
        val result = RxResponse<DevicePaginationResp>()
        // Failure is the default and is cleared only after all three parts succeed.
        result.isSuccess = false
        // Checks run basic, then service, then location. The first failing response's errorMsg is
        // returned, so a service error hides a location error.
        if (!_basicResp.isSuccess) {
            result.errorMsg = _basicResp.errorMsg
            return result
        }
        if (!_serviceResp.isSuccess) {
            result.errorMsg = _serviceResp.errorMsg
            return result
        }
        if (!_locationResp.isSuccess) {
            result.errorMsg = _locationResp.errorMsg
            return result
        }

        val devices = arrayListOf<DeviceItem>()
        _basicResp.content?.devices?.forEach {
            val device = convertBizDevice(it)
            // A device with no uuid is looked up under the empty string.
            val uuid = device.uuid ?: ""
            val location = _locationResp.content?.get(uuid)
            // A device with no matching location or service entry is still added, just without
            // that data.
            if (location != null) {
                applyLocation(device, location)
            }
            val service = _serviceResp.content?.get(uuid)
            if (service != null) {
                applyService(device, service)
            }
            devices.add(device)
        }
        val resp = DevicePaginationResp()
        // total comes from the basic page, not from the size of devices, and is 0 when absent.
        resp.total = _basicResp.content?.total ?: 0
        resp.devices = devices
        result.isSuccess = true
        result.content = resp
        return result
    }

    private fun parsePaginationResponse(
        resp: RxResponse<*>
    ): RxResponse<DeviceBasicPaginationResp> {
        val result = RxResponse<DeviceBasicPaginationResp>()
        result.isSuccess = false
        TGLog.i(TAG, "[queryMultipleFull] response = $resp")
        if (resp.isSuccess && resp.content != null) {
            try {
                // The content is serialized back to a JSON string and parsed by a new Gson into
                // DeviceBasicPaginationResp. Content that is not a JsonObject fails the cast,
                // which the catch below turns into errorMsg.
                val jsonObj = resp.content as JsonObject? ?: return result
                val content = Gson().fromJson(jsonObj.toString(), DeviceBasicPaginationResp::class.java)
                result.content = content
                result.isSuccess = true
            } catch (e: Exception) {
                result.errorMsg = e.toString()
                TGLog.i(TAG, "[queryDevicePagination] format error $e")
            }
        } else {
            // Passes the upstream errorMsg on as is.
            result.errorMsg = resp.errorMsg
        }
        return result
    }

    private fun extractSingleDevice(
        response: RxResponse<DevicePaginationResp>,
        uuid: String
    ): RxResponse<DeviceItem> {
        val result = RxResponse<DeviceItem>()
        result.isSuccess = false
        // Only the first device is examined. For uuid "A", a page whose first device is "B" fails
        // with NOT SAME DEVICE RESPONSE, while an empty or missing list fails with the page's
        // errorMsg.
        if (response.isSuccess && response.content != null && (response.content?.devices?.size ?: 0) > 0) {
            val _device = response.content?.devices?.get(0)
            // A null first element leaves failure set with no errorMsg.
            if (_device != null) {
                if (uuid == _device.uuid) {
                    result.isSuccess = true
                    result.content = _device
                } else {
                    result.errorMsg = "NOT SAME DEVICE RESPONSE"
                    result.isSuccess = false
                }
            }
        } else {
            result.errorMsg = response.errorMsg
            result.isSuccess = false
        }
        return result
    }
}
