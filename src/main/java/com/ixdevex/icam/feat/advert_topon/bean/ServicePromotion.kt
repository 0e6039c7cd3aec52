/*
 * Gson-mapped promotion record: uuid reads a plain key, and the other three fields read snake_case
 * JSON keys. Every field is nullable and defaults to empty.
 */
package com.ixdevex.icam.feat.advert_topon.bean

import com.google.gson.annotations.SerializedName

/**
 * 服务推广实体类
 *
 */
data class ServicePromotion(
    var uuid: String? = "",
    @SerializedName("service_type")
    var serviceType: String? = "",
    @SerializedName("service_page")
    var servicePage: String? = "",
    @SerializedName("device_id")
    var deviceId: String? = ""
) {
    override fun toString(): String {
        // All four fields are printed, and null fields show as null.
        return "ServicePromotion(uuid=$uuid, serviceType=$serviceType, servicePage=$servicePage, deviceId=$deviceId)"
    }
}
