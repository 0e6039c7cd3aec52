/*
 * Holds one service record that Gson parses from JSON. The raw "ability" object is kept in
 * abilitiesData, beside a typed abilities field that callers fill by running format() after
 * parsing.
 */
package com.brirolin.core.value.added.service

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Service(
    @SerializedName("id")
    var id: Int?,

    @SerializedName("product_id")
    var productId: Int?,

    @SerializedName("service_id")
    var serviceId: String?,

    @SerializedName("iccid")
    var iccId: String?,

    @SerializedName("device_id")
    var deviceId: String?,

    @SerializedName("is_free")
    var free: Int?,

    @SerializedName("level")
    var level: Int?,

    @SerializedName("status")
    var status: Int?,

    @SerializedName("start_time")
    var start: Long?,

    @SerializedName("end_time")
    var end: Long?,

    @SerializedName("create_at")
    var create: Long?,

    @SerializedName("frozen_time")
    var frozen: Long?,

    var abilities: Abilities?,

    @SerializedName("ability")
    var abilitiesData: JsonObject?,
) {
    /**
     * Replaces abilities with what formatAbilities builds from the raw ability object. Until this
     * runs, abilities holds only what Gson mapped from a key named "abilities".
     */
    fun format() {
        this.abilities = formatAbilities(abilitiesData)
    }
}
