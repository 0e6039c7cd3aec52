/*
 * Wraps a JSON "items" list of Order objects together with a separate integer "total", both
 * nullable.
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class Orders(
        @SerializedName("items")
        var items: List<Order>? = null,
        @SerializedName("total")
        var total: Int? = null
)
