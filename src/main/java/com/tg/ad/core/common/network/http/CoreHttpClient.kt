/*
 * Holds one shared OkHttp client with 15-second connect and read timeouts, built on its first use.
 */
package com.tg.ad.core.common.network.http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object CoreHttpClient {
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
