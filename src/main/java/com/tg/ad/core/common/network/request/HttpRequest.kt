package com.tg.ad.core.common.network.request

import androidx.core.util.Consumer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * An http request describes the necessary data of sending an http request
 * @property host the host of the http request
 * @property path the path of the http request
 * @property params the parameters of the http request
 * @property unauthorizedDispatch whether an unauthorized response is dispatched
 * @property ignoreAuthorization whether the authorization is ignored when creating the headers
 */
class HttpRequest(
    val host: String,
    val path: String,
    val params: JSONObject,
    val unauthorizedDispatch: Boolean,
    val ignoreAuthorization: Boolean,
) {

    /**
     * Builder of [HttpRequest]
     * @property host the host of the http request
     * @property path the path of the http request
     * @property params the parameters of the http request
     * @property unauthorizedDispatch whether an unauthorized response is dispatched
     * @property ignoreAuthorization whether the authorization is ignored when creating the headers
     */
    class Builder {
        /**
         * Host defaults to empty. Path has no default and must be set before send() or post().
         */
        private var host: String = ""
        private var path: String? = null
        /**
         * By default, 401 responses are dispatched and authorization headers are included.
         */
        private var unauthorizedDispatch: Boolean = true
        private var ignoreAuthorization: Boolean = false
        /**
         * Each built request gets this same object, not a copy.
         */
        private var params = JSONObject()


        /**
         * Set the host of the [HttpRequest] instance
         * @param host the host of the http request
         * @return a builder instance
         */
        fun host(host: String): Builder {
            this.host = host
            return this
        }

        /**
         * Set the path of the http request
         * @param path the path of the http request
         * @return a builder instance
         */
        fun path(path: String): Builder {
            this.path = path
            return this
        }

        /**
         * Set a param of the http request, skipped when [value] is null
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: List<String>?): Builder {
            // A null value skips the key and keeps any earlier value for it.
            if (value != null) {
                params[key] = value
            }
            return this
        }

        /**
         * Set a param of the http request
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: Int): Builder {
            params[key] = value
            return this
        }

        /**
         * Set a param of the http request
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: Long): Builder {
            params[key] = value
            return this
        }

        /**
         * Set a param of the http request
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: Float): Builder {
            params[key] = value
            return this
        }

        /**
         * Set a param of the http request
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: Double): Builder {
            params[key] = value
            return this
        }

        /**
         * Set a param of the http request
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: String): Builder {
            params[key] = value
            return this
        }

        /**
         * Set a param of the http request
         * @param key param name
         * @param value param value
         * @return a builder instance
         */
        fun param(key: String, value: Boolean): Builder {
            params[key] = value
            return this
        }

        /**
         * Set the params of the http request
         * @param m param map
         * @return a builder instance
         */
        fun params(m: Map<out String, Any>): Builder {
            // Merges into the existing params, and keys in m replace earlier values.
            this.params.putAll(m)
            return this
        }

        /**
         * Set the params of the http request
         * @param jsonString param json string
         * @return a builder instance
         */
        fun params(jsonString: String): Builder {
            // Replaces every param set earlier, so call this before param(). Input that parses to
            // null throws IllegalArgumentException.
            params = JSON.parseObject(jsonString)
                ?: throw IllegalArgumentException("Failed to parse as a json object! jsonString = $jsonString")
            return this
        }

        /**
         * set auto dispatch strategy on unauthorized response parse
         * @param enable enable dispatch for unauthorized cases
         * @return a builder instance
         */
        fun unauthorizedDispatch(enable: Boolean):Builder{
            unauthorizedDispatch = enable
            return this
        }

        /**
         * set whether the authorization is ignored when creating the http headers
         * @param enable ignore the authorization
         * @return a builder instance
         */
        fun ignoreAuthorization(enable: Boolean):Builder{
            ignoreAuthorization = enable
            return this
        }

        /**
         * Send a GET http request and the response will be published to [consumer]
         * @param consumer a callback to received http response
         */
        fun get(consumer: Consumer<HttpResponse>) {
            send(METHOD.GET, consumer)
        }

        /**
         * Send a PATCH http request and the response will be published to [consumer]
         * @param consumer a callback to received http response
         */
        fun patch(consumer: Consumer<HttpResponse>) {
            send(METHOD.PATCH, consumer)
        }

        /**
         * Send a POST http request and the response will be published to [consumer]
         * @param consumer a callback to received http response
         */
        fun post(consumer: Consumer<HttpResponse>) {
            send(METHOD.POST, consumer)
        }

        /**
         * Send a DELETE http request and the response will be published to [consumer]
         * @param consumer a callback to received http response
         */
        fun delete(consumer: Consumer<HttpResponse>) {
            send(METHOD.DELETE, consumer)
        }

        /**
         * If path() was never called, path!! throws to the caller instead of reaching consumer.
         */
        private fun send(method: METHOD,consumer: Consumer<HttpResponse>){
            HttpRequest(
                host,
                path!!,
                this.params,
                unauthorizedDispatch,
                ignoreAuthorization
            ).let {
                // The consumer is called on the main thread. A stream error is turned into a
                // response for the same consumer, so it receives both outcomes.
                observeRequest(it, method)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer::accept) { consumer.accept(HttpResponse(-1, -1, it.message ?: "", null, null)) }
        }

        /**
         * Returns a cold Observable: nothing is sent until it is subscribed, each subscription
         * sends again, and the caller chooses the observing thread.
         */
        @Deprecated("Use post(Consumer) instead")
        fun post(): Observable<HttpResponse> {
            val request =
                HttpRequest(
                    host,
                    path!!,
                    this.params,
                    unauthorizedDispatch,
                    ignoreAuthorization
                )
            return observeRequest(request, METHOD.POST)
        }

    }
}
