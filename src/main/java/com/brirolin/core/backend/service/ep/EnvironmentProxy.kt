package com.brirolin.core.backend.service.ep

import com.brirolin.core.backend.service.api.CoreApiUrl
import com.ixdevex.icam.core.remote.network.ClientConfig

object EnvironmentProxy {
    /** Points the static cloud hosts of CoreApiUrl at the client configuration's host again. */
    @JvmStatic
    fun initStatic() {
        val host = ClientConfig.HOST
        CoreApiUrl.TG_HOST = host
        CoreApiUrl.TG_STATIC = host
        CoreApiUrl.TG_HUB = host
        CoreApiUrl.TG_OPEN_API_HOST = host
        CoreApiUrl.TG_UPLOAD_LOG = host
    }
}
