package com.brirolin.module.message.query

import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.response.RxResponse
import com.google.gson.reflect.TypeToken
import com.tg.data.http.entity.AlertMessageFilterBean
import com.tg.data.http.entity.ChangeNotifyBean
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.http.entity.MessageTipDataBean
import com.tg.data.http.entity.NotifyDataBean
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * The cloud's alarm messages of devices: the list, its filters, per-day counts, deletion, the
 * tip of the list, and the device's notification switches. Each call emits one RxResponse.
 */
object DeviceMessageQuery {
    private fun <T> query(path: String, params: Map<String, *>, type: Type): Observable<RxResponse<T>> =
        Http.create().path(path).params(params).post().map { response ->
            RxResponse<T>().apply {
                if (response.isSuccess) {
                    isSuccess = true
                    content = response.parse<T>(type)
                } else {
                    errorCode = response.code ?: -1
                    errorMsg = response.message
                }
            }
        }

    @JvmStatic
    fun queryMessages(params: Map<String, *>): Observable<RxResponse<MessageDataBean>> =
        query("/app/message/list", params, MessageDataBean::class.java)

    @JvmStatic
    fun queryFilters(uuid: String?): Observable<RxResponse<List<AlertMessageFilterBean>>> =
        query("/app/message/filter", mapOf("uuid" to uuid), object : TypeToken<List<AlertMessageFilterBean>>() {}.type)

    @JvmStatic
    fun deleteMessages(params: Map<String, *>): Observable<RxResponse<String>> =
        query("/app/message/delete", params, String::class.java)

    /** Messages per tag and day between [start] and [end] (yyyy-MM-dd). */
    @JvmStatic
    fun getDeviceEventCount(uuid: String?, start: String?, end: String?, tag: String?): Observable<RxResponse<Map<String, Map<String, Int>>>> =
        query("/app/message/event-count", mapOf("uuid" to uuid, "start_date" to start, "end_date" to end, "tag" to tag),
            object : TypeToken<Map<String, Map<String, Int>>>() {}.type)

    @JvmStatic
    fun getAlarmMsgTip(params: Map<String, *>): Observable<RxResponse<MessageTipDataBean>> =
        query("/app/message/tip", params, MessageTipDataBean::class.java)

    @JvmStatic
    fun readSwitch(uuid: String?): Observable<RxResponse<NotifyDataBean>> =
        query("/app/device/notify/get", mapOf("uuid" to uuid), NotifyDataBean::class.java)

    @JvmStatic
    fun updateSwitch(params: Map<String, *>): Observable<RxResponse<ChangeNotifyBean>> =
        query("/app/device/notify/change", params, ChangeNotifyBean::class.java)
}
