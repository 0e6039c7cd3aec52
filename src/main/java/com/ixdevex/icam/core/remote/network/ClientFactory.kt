/*
 * One OkHttpClient with 15 s connect and 30 s read timeouts, built lazily under a lock on first
 * access.
 */
package com.ixdevex.icam.core.remote.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object ClientFactory {

    val IHOME_OKHTTP: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
