package com.brirolin.core.backend.service.ep

import com.brirolin.core.backend.service.api.CoreApiUrl
import com.ixdevex.icam.core.remote.network.ClientConfig

object EnvironmentProxy {
    /**
     * Points the static cloud hosts of CoreApiUrl at the host of the environment chosen in the
     * developer tools: the test host for TEST, else the client configuration's host. The setting
     * ClientConfig.HOST_SETTING replaces either.
     */
    @JvmStatic
    fun initStatic() {
        val host = if (System.getProperty(ClientConfig.HOST_SETTING) == null && Environment.current() == Env.TEST) ClientConfig.TEST_HOST else ClientConfig.HOST
        CoreApiUrl.TG_HOST = host
        CoreApiUrl.TG_STATIC = host
        CoreApiUrl.TG_HUB = host
        CoreApiUrl.TG_OPEN_API_HOST = host
        CoreApiUrl.TG_UPLOAD_LOG = host
    }
}
