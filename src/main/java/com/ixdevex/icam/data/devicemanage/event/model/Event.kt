package com.ixdevex.icam.data.devicemanage.event.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/** One event of a device's event list; a missing key takes its default, a JSON null throws. */
@JsonClass(generateAdapter = true)
@Parcelize
data class Event(
    @Json(name = "id") val id: String = "",
    @Json(name = "uuid") val uuid: String = "",
    @Json(name = "start_time") val startTime: String = "",
    @Json(name = "end_time") val endTime: String = "",
    @Json(name = "tag") val tag: String = "",
    @Json(name = "audio_type") val audioType: String = "",
    @Json(name = "image_path") val imagePath: String = "",
    @Json(name = "thumbnail") val thumbnail: String = "",
    @Json(name = "device_id") val deviceId: String = "",
    @Json(name = "nickname") val nickname: String = "",
    @Json(name = "message") val message: String = "",
    @Json(name = "is_body") val isBody: Int = 0,
    @Json(name = "is_pay") val isPay: Int = 0,
    @Json(name = "start_ts") val startTs: String = "",
    @Json(name = "ossid") val ossid: String = "",
    @Json(name = "tag_msg") val tagMsg: String = "",
    @Json(name = "tag_name") val tagName: String = "",
    @Json(name = "message_type") val messageType: String = "",
    @Json(name = "btn_style") val btnStyle: String = "",
    @Json(name = "btn_name") val btnName: String = "",
    @Json(name = "url") val url: String = "",
    @Json(name = "addr") val addr: String = "",
    @Json(name = "pos") val pos: String = "",
    @Json(name = "msg_id") val msgId: String = "",
    @Json(name = "requestid") val requestId: String = "",
    @Json(name = "is_ai_tag") val isAiTag: String = "",
    @Json(name = "sub_tag") val subTag: String = "",
    @Json(name = "tag_icon") val tagIcon: String = "",
    @Json(name = "category") val category: String = "",
    @Json(name = "subclass") val subclass: String = "",
    @Json(name = "similarity_degree") val similarityDegree: String = "",
    @Json(name = "dataType") val dataType: Int = 0,
    @Json(name = "desKey") val desKey: String = "",
) : Parcelable
