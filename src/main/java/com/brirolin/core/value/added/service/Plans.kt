/*
 * Gson model of one page of plans, with items and a total that defaults to 0.
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class Plans(
    @SerializedName("items")
    var plans: List<Plan>? = null,

    @SerializedName("total")
    var total: Int? = 0
)
