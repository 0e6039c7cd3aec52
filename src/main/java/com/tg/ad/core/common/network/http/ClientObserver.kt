/*
 * Turns a failed request's throwable into a short message. Timeouts and unknown hosts are
 * IOException subclasses, so they are checked before the general IOException branch to get their
 * own text.
 */
package com.tg.ad.core.common.network.http

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ClientObserver {
    /** A message for a failed request. */
    @JvmStatic
    fun exceptionTransform(throwable: Throwable): String = when (throwable) {
        is SocketTimeoutException -> "network timeout"
        is UnknownHostException -> "unknown host"
        is IOException -> "network error: ${throwable.message}"
        else -> throwable.message ?: throwable.javaClass.simpleName
    }
}
