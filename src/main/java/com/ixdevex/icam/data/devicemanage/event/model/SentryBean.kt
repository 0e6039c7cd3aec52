/*
 * Holds a title and a description (JSON key simple_description) that Moshi can read and Android
 * can parcel.
 */
package com.ixdevex.icam.data.devicemanage.event.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SentryBean(
    val title: String,
    @Json(name = "simple_description") val simpleDescription: String
) : Parcelable
