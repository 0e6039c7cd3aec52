package com.tg.ad.core.common.network.auth

/**
 * Tells the registered listener that the cloud refused the session (HTTP 401).
 */
object UnauthorizedDispatcher {
    fun interface Listener {
        fun onUnauthorized(code: Int, message: String)
    }

    @JvmStatic
    var listener: Listener? = null

    @JvmStatic
    fun unauthorized(code: Int, message: String) {
        listener?.onUnauthorized(code, message)
    }
}
