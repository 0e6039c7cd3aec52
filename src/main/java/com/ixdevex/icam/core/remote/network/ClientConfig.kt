package com.ixdevex.icam.core.remote.network

object ClientConfig {
    const val TEST_HOST = "http://api-test.device-cloud.example/"
    const val PROD_HOST = "https://api.device-cloud.example/"
    /**
     * The getter always returns PROD_HOST and is re-read on each access.
     */
    val HOST: String
        get() = PROD_HOST
}
