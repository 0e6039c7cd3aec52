package com.brirolin.feature.device.binding.result

import com.brirolin.core.backend.service.api.CoreApiUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * GET requests of the binding result screens on the app's cloud host: a path and its query.
 */
internal object BindingRequests {

    fun request(): Builder = Builder()

    class Builder {
        private var path = ""
        private val query = LinkedHashMap<String, String>()

        fun path(path: String) = apply { this.path = path }

        fun query(key: String, value: String) = apply { query[key] = value }

        fun create(): Request {
            val url = (CoreApiUrl.TG_HOST.trimEnd('/') + "/" + path.trimStart('/')).toHttpUrl().newBuilder()
            query.forEach { (k, v) -> url.addQueryParameter(k, v) }
            return Request.Builder().url(url.build()).get().build()
        }
    }
}
