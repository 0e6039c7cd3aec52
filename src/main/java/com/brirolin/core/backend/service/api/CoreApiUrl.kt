package com.brirolin.core.backend.service.api

import com.ixdevex.icam.core.remote.network.ClientConfig

/**
 * The cloud hosts of the app's own HTTP calls. All of them are the cloud host of the client
 * configuration, which the setting ClientConfig.HOST_SETTING points at another server; read when
 * this object is first used, and set again by EnvironmentProxy.initStatic for the chosen environment.
 */
object CoreApiUrl {
    @JvmField
    var TG_HOST: String = ClientConfig.HOST

    @JvmField
    var TG_STATIC: String = ClientConfig.HOST

    @JvmField
    var TG_HUB: String = ClientConfig.HOST

    @JvmField
    var TG_OPEN_API_HOST: String = ClientConfig.HOST

    @JvmField
    var TG_UPLOAD_LOG: String = ClientConfig.HOST
}
