package com.ixdevex.icam.data.deviceconfig.reader_companion.source

import com.ixdevex.icam.data.common.result.Result
import com.tg.data.http.entity.NotifyDataBean
import com.alibaba.fastjson.JSONObject

/** The device's push notification settings kept in the cloud. */
interface EnterSitNetWorkRepository {

    suspend fun getNotifySetting(uuid: String, deviceId: Long): Result<NotifyDataBean>

    suspend fun changeNotifySetting(params: JSONObject): Result<*>
}
