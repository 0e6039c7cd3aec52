package com.tg.ad.core.common.network.request

import kotlin.jvm.JvmStatic

/**
 * A HttpRequest requesting http API
 */
object AdHttp {
    /**
     * Build a HttpRequest instance
     * @param host Set host
     * @return Return a HttpRequest Builder instance
     */
    @JvmStatic
    fun build(host: String): HttpRequest.Builder {
        // Path must still be set before sending, since send() requires it.
        return HttpRequest.Builder().host(host)
    }
}
