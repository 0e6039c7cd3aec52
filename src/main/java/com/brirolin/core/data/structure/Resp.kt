package com.brirolin.core.data.structure

/** The outcome of a cloud call: its data, or the error code and message. */
data class Resp<T>(
    val success: Boolean,
    val code: Int? = 0,
    val message: String? = "",
    val data: T? = null
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T): Resp<T> = Resp(true, data = data)

        @JvmStatic
        fun <T> error(code: Int, msg: String): Resp<T> = Resp(false, code, msg, null)
    }
}
