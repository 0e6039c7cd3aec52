/*
 * Gson model of a service's recording and retention settings. Every field is nullable, so a
 * missing JSON key leaves it null. The "recording_image_max" key is read into recordingImageCount.
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class StorageAbility(
    @SerializedName("recording_mode")
    var recordingMode: String?,

    @SerializedName("recording_content")
    var recordingContent: List<String>?,

    @SerializedName("recording_ahead")
    var recordingAhead: Int?,

    @SerializedName("recording_duration")
    var recordingDuration: Int?,

    @SerializedName("recording_image_max")
    var recordingImageCount: Int?,

    @SerializedName("recording_image_span")
    var recordingImageSpan: Int?,

    @SerializedName("keep_days")
    var keepDays: Int?

)
