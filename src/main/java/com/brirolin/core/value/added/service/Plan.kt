/*
 * Describes a purchasable plan parsed from JSON by Gson. The raw "ability" object lands in
 * abilitiesData. The typed abilities value is not read from that key: it is filled only when
 * format is called.
 */
package com.brirolin.core.value.added.service

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Plan(
        @SerializedName("service_id")
        var serviceId: Int?,
        @SerializedName("product_id")
        var productId: Int?,
        @SerializedName("name")
        var name: String?,
        @SerializedName("price")
        var price: Double?,
        @SerializedName("currency_code")
        var currencyCode: String?,
        @SerializedName("country_code")
        var countryCode: String?,
        @SerializedName("level")
        var level: Int?,
        @SerializedName("version_name")
        var versionName: String?,
        @SerializedName("period")
        var period: Int?,
        var abilities: Abilities? = null,
        @SerializedName("ability")
        var abilitiesData: JsonObject?
) {
    /**
     * Passes abilitiesData to formatAbilities and stores the result in abilities, replacing any
     * earlier value. Call it after parsing and before reading abilities.
     */
    fun format() {
        abilities = formatAbilities(abilitiesData)
    }
}
