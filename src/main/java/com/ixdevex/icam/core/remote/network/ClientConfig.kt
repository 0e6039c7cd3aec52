package com.ixdevex.icam.core.remote.network

object ClientConfig {
    const val TEST_HOST = "http://api-test.device-cloud.example/"
    const val PROD_HOST = "https://api.device-cloud.example/"

    /** Name of the setting (a system property) that, when set, replaces every cloud host. */
    const val HOST_SETTING = "cloud.host"

    /**
     * PROD_HOST, or the address the setting names; re-read on each access.
     */
    val HOST: String
        get() = System.getProperty(HOST_SETTING) ?: PROD_HOST
}
