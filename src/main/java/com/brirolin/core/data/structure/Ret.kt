package com.brirolin.core.data.structure

/** The outcome of an operation with no data: success, or the error code and message. */
data class Ret(
    val success: Boolean,
    val code: Int = 0,
    val message: String? = ""
) {
    companion object {
        @JvmStatic
        fun success(): Ret = Ret(true)

        @JvmStatic
        fun error(code: Int, msg: String?): Ret = Ret(false, code, msg)
    }
}
