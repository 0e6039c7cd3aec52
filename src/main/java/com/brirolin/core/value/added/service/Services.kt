/*
 * Gson model of one page of services, with items and a total that defaults to null.
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class Services(
    @SerializedName("items")
    var services: List<Service>? = null,

    @SerializedName("total")
    var total: Int? = null
)
