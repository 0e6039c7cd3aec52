/*
 * Gson model of the smart box types a service supports, read from "supported_smart_box".
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class SmartBoxAbility(
    @SerializedName("supported_smart_box")
    var supported: List<String>?
)
