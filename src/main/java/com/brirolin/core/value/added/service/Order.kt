/*
 * Describes one order as read from JSON, with each property bound to a snake_case key through its
 * SerializedName annotation. All fields are nullable and default to null, except status, which
 * starts at -1.
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class Order(
        @SerializedName("merchant_number")
        var merchantNumber: String? = null,
        @SerializedName("payment_method")
        var paymentMethod: String? = null,
        @SerializedName("status")
        var status: Int? = -1,
        @SerializedName("create_at")
        var createAt: Long? = null,
        @SerializedName("device_id")
        var deviceId: String? = null,
        @SerializedName("iccid")
        var iccId: String? = null,
        @SerializedName("user_id")
        var userId: Int? = null,
        @SerializedName("amount")
        var amount: Double? = null,
        @SerializedName("fee_amount")
        var feeAmount: Double? = null,
        @SerializedName("currency_code")
        var currencyCode: String? = null
)
