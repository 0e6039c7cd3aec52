/*
 * Generic result holder. success() wraps a payload, and error() carries a code and message with no
 * data.
 */
package com.tg.ad.core.common.network.response

data class Resp<T>(
    val success: Boolean,
    val code: Int? = 0,
    val message: String? = "",
    val data: T? = null
) {
    companion object {
        fun <T> success(data: T) : Resp<T> {
            return Resp(true, data = data)
        }

        fun <T> error(code: Int, msg: String) : Resp<T> {
            return Resp(false, code, msg, null)
        }
    }
}
