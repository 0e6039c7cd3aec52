/*
 * Wraps four backend lookups as Observables built with Observable.create: service status, location
 * and battery keyed by device uuid, and SIM card by iccid. Each query either short-circuits with a
 * successful response when there is nothing to ask for, or subscribes the TGHttp request with an
 * RxResponseTransform built on its own emitter. A pass-through map then logs the result. The
 * uuid-based queries share buildUuidParams, so each sends one comma-joined uuid parameter.
 */
package com.brirolin.feature.device.query

import android.text.TextUtils
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.core.backend.service.response.RxResponseTransform
import com.brirolin.feature.data.structure.DeviceBatteryResp
import com.brirolin.feature.data.structure.DeviceLocationResp
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.SimCard
import com.tg.network.socket.http.TGHttp
import io.reactivex.Observable

// 设备附属数据查询类：
// 1.获取设备服务
// 2.获取设备位置
// 3.获取设备电量
// 4.SIM卡数据
internal object DeviceAdditionalQuery {
    private const val TAG = "DeviceAdditionalQuery——"
    /**
     * Key of the single entry in the map built by buildUuidParams.
     */
    const val UUID_KEY = "uuid"

    private const val SEPARATOR = ","

    // 设备服务快照
    @JvmStatic
    fun queryService(uuids: List<String>): Observable<RxResponse<HashMap<String, com.tg.data.http.entity.DeviceServiceStatusBean>>> {
        // The create block runs once per subscription, so nothing is requested until the returned
        // Observable is subscribed, and each subscription issues a new HTTP call.
        val requester = Observable.create<RxResponse<HashMap<String, com.tg.data.http.entity.DeviceServiceStatusBean>>> { emitter ->
            if (emitter.isDisposed) return@create
            // An empty list makes no request and emits one successful response whose content is
            // left unset, so a downstream zip still receives a value.
            if (uuids.isNullOrEmpty()) {
                TGLog.i(TAG, "[queryService] no devices")
                emitter.onNext(
                    RxResponse<HashMap<String, com.tg.data.http.entity.DeviceServiceStatusBean>>().apply {
                        isSuccess = true
                    }
                )
            } else {
                // 手动拼 "id1,id2,..."
                val uniqueIds = buildUuidParams(uuids)
                // In this branch the HTTP result reaches this Observable only through the
                // RxResponseTransform wrapping the emitter.
                TGHttp.getInstance().getDeviceService(uniqueIds)
                    .subscribe(RxResponseTransform(emitter))
            }
        }

        // The map only logs and returns the response unchanged.
        return requester.map { ret ->
            TGLog.i(TAG, "[queryService] ret = $ret")
            ret
        }
    }

    // 设备定位快照
    fun queryLocation(uuids: List<String>): Observable<RxResponse<HashMap<String, DeviceLocationResp>>> {
        val requester = Observable.create<RxResponse<HashMap<String, DeviceLocationResp>>> { emitter ->
            if (emitter.isDisposed) return@create
            if (uuids.isNullOrEmpty()) {
                TGLog.i(TAG, "[queryLocation] no devices")
                emitter.onNext(RxResponse<HashMap<String, DeviceLocationResp>>().apply {
                    isSuccess = true
                })
            } else {
                val qUuid = buildUuidParams(uuids)
                // The token is only checked for presence and is not passed to getDeviceLocation; a
                // missing, empty or non-String value skips the request.
                val uToken = TGApplicationBase.getInstance().getGlobalObject("TGApp_token")
                if (uToken is String && !TextUtils.isEmpty(uToken)) {
                    TGHttp.getInstance().getDeviceLocation(qUuid)
                        .subscribe(RxResponseTransform(emitter))
                } else {
                    TGLog.i(TAG, "[queryLocation] no token")
                    // Reports success without content rather than an error, so callers that
                    // require every part to succeed still proceed with no location data.
                    emitter.onNext(RxResponse<HashMap<String, DeviceLocationResp>>().apply {
                        isSuccess = true
                    })
                }
            }
        }
        return requester.map { ret ->
            TGLog.i(TAG, "[queryLocation] ret = $ret")
            ret
        }
    }

    // 设备电量
    fun queryBattery(uuids: List<String>): Observable<RxResponse<HashMap<String, DeviceBatteryResp>>> {
        val requester = Observable.create<RxResponse<HashMap<String, DeviceBatteryResp>>> { emitter ->
            if (emitter.isDisposed) return@create
            if (uuids.isNullOrEmpty()) {
                TGLog.i(TAG, "[queryBattery] no devices")
                emitter.onNext(RxResponse<HashMap<String, DeviceBatteryResp>>().apply {
                    isSuccess = true
                })
            } else {
                val qUuid = buildUuidParams(uuids)
                TGHttp.getInstance().getDeviceBattery(qUuid)
                    .subscribe(RxResponseTransform(emitter))
            }
        }
        return requester.map { ret ->
            TGLog.i(TAG, "[queryBattery] ret = $ret")
            ret
        }
    }

    // SIM卡状态
    @JvmStatic
    fun querySimCard(iccid: String): Observable<RxResponse<SimCard>> {
        val requester = Observable.create<RxResponse<SimCard>> { emitter ->
            if (emitter.isDisposed) return@create
            // iccid is not checked, so an empty value is sent as is.
            val qParams = hashMapOf<String, String>().apply { put("iccid", iccid) }
            TGHttp.getInstance().getSimCard(qParams).subscribe(RxResponseTransform(emitter))
        }
        return requester.map { ret ->
            TGLog.i(TAG, "[querySimCard] ret = $ret")
            ret
        }
    }

    // 构造统一格式：uuid=id1,id2,id3,
    private fun buildUuidParams(uuidList: List<String>): HashMap<String, String> {
        // Every uuid, including the last, is followed by SEPARATOR; an empty list would give an
        // empty value, but each caller checks emptiness first.
        val params = hashMapOf<String, String>()
        val sb = StringBuilder()
        for (uuid in uuidList) {
            sb.append(uuid).append(SEPARATOR)
        }
        params[UUID_KEY] = sb.toString()
        return params
    }
}
