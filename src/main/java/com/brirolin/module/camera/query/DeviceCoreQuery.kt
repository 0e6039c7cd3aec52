/*
 * Posts page and limit to /app/device/list, adding name and uuid only when non-null, and copies
 * the response's success flag, data, code and message into an RxResponse.
 */
package com.brirolin.module.camera.query

import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.response.RxResponse
import io.reactivex.Observable

/** The cloud's basic device list, one page of it, or the one device of [deviceUuid]. */
object DeviceCoreQuery {
    fun queryDevicePagination(
        pageIndex: Int,
        pageLimit: Int,
        deviceNameFilter: String?,
        deviceUuid: String?,
    ): Observable<RxResponse<Any>> {
        val request = Http.create().path("/app/device/list").param("page", pageIndex).param("limit", pageLimit)
        deviceNameFilter?.let { request.param("name", it) }
        deviceUuid?.let { request.param("uuid", it) }
        return request.post().map { response ->
            RxResponse<Any>().apply {
                isSuccess = response.isSuccess
                content = response.data
                // A response without a code is reported as -1.
                errorCode = response.code ?: -1
                errorMsg = response.message
            }
        }
    }
}
