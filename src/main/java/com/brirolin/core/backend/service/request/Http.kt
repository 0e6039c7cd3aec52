/*
 * Runs cloud calls with OkHttp through RxJava. A Builder or a Send collects host, path and
 * parameters, and observe wraps Builder.execute in an Observable on the io scheduler.
 * Builder.execute builds the URL and body, and the shared execute runs the call on
 * CoreHttpClient's client. Every answer becomes an HttpResponse: a bad URL, or a missing or
 * non-JSON body, gives code -1 rather than an error. The Consumer variants and send subscribe at
 * once, while post() leaves subscribing to the caller.
 */
package com.brirolin.core.backend.service.request

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.backend.service.http.CoreHttpClient
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A call of the app's cloud API: Http.create() on the cloud host, Http.build() on a host given
 * with host(); Http.send(path) { ... } on the cloud host and Http.request(request) for a request
 * built elsewhere. The parameters go as a JSON body (POST) or as the query (GET); the answer
 * arrives on the main thread.
 */
object Http {
    private val GSON = Gson()
    private val JSON = "application/json; charset=utf-8".toMediaType()

    enum class Method { GET, POST }

    /**
     * TG_HOST is read on every call, so a host changed by EnvironmentProxy.initStatic applies to
     * later calls.
     */
    @JvmStatic
    fun create(): Builder = build().host(CoreApiUrl.TG_HOST)

    @JvmStatic
    fun build(): Builder = Builder()

    /** Sends a call on the cloud host; its answer goes to onBodyResponse, a failed call to onFailed. */
    @JvmStatic
    fun send(path: String, configure: Send.() -> Unit): Send {
        // configure runs before the call is built, so the method and params set in the block are
        // in place when it is sent.
        val send = Send(path).apply(configure)
        val request = create().path(path).params(send.params)
        // failed gets only exceptions such as an IOException. An HTTP error status still arrives
        // in bodyResponse, because execute turns it into an HttpResponse.
        request.observe(send.method).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ send.bodyResponse?.invoke(it) }, { send.failed?.invoke(it) })
        return send
    }

    /** Runs a request built elsewhere; the callback gets the error or the answer. */
    @JvmStatic
    fun request(request: Request, callback: (Throwable?, HttpResponse?) -> Unit) {
        Observable.fromCallable { execute(request) }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(null, it) }, { callback(it, null) })
    }

    /**
     * use closes the OkHttp response on every path. A JSON body is parsed whatever the HTTP
     * status, so a 500 answer with a JSON body keeps the server's own code and msg.
     */
    private fun execute(request: Request): HttpResponse =
        CoreHttpClient.getOkHttpClient().newCall(request).execute().use { response ->
            val parsed = try {
                response.body?.string()?.let { GSON.fromJson(it, HttpResponse::class.java) }
            } catch (ignored: RuntimeException) {
                null // not a JSON answer
            }
            // An empty body or a parse failure gives null here. For example, an HTML page with
            // status 502 becomes code -1 with a message ending "code = 502".
            parsed ?: HttpResponse(-1, "http request failed , code = " + response.code)
        }

    class Send internal constructor(private val path: String) {
        var method = Method.GET
        /**
         * A LinkedHashMap keeps the order in which params were given, so the query or JSON keys
         * are sent in that order.
         */
        internal val params = LinkedHashMap<String, Any?>()
        internal var failed: ((Throwable) -> Unit)? = null
        internal var bodyResponse: ((HttpResponse) -> Unit)? = null

        fun params(block: Params.() -> Unit) {
            Params().block()
        }

        fun onFailed(block: (Throwable) -> Unit) = apply { failed = block }

        fun onBodyResponse(block: (HttpResponse) -> Unit) = apply { bodyResponse = block }

        inner class Params {
            /**
             * Inside params { }, writing "key" - value stores the pair. A repeated key keeps the
             * last value.
             */
            operator fun String.minus(value: Any?) {
                params[this] = value
            }
        }
    }

    class Builder {
        private var host = ""
        private var path = ""
        private val params = LinkedHashMap<String, Any?>()

        fun host(host: String) = apply { this.host = host }

        fun path(path: String) = apply { this.path = path }

        fun param(key: String, value: Any?) = apply { params[key] = value }

        /**
         * A null map adds nothing, and putAll overwrites keys already set with param.
         */
        fun params(map: Map<String, *>?) = apply { map?.let { params.putAll(it) } }

        fun get(consumer: Consumer<HttpResponse>) = deliver(observe(Method.GET), consumer)

        fun post(consumer: Consumer<HttpResponse>) = deliver(observe(Method.POST), consumer)

        /**
         * This does not subscribe: the call runs only once the caller subscribes, and failures
         * come through onError.
         */
        fun post(): Observable<HttpResponse> = observe(Method.POST).observeOn(AndroidSchedulers.mainThread())

        /**
         * A failure is passed to the consumer as code -1 with the exceptionTransform text, so the
         * consumer is called exactly once, whichever way the call ends.
         */
        private fun deliver(observable: Observable<HttpResponse>, consumer: Consumer<HttpResponse>) {
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ consumer.accept(it) },
                { consumer.accept(HttpResponse(-1, ClientObserver.exceptionTransform(it))) })
        }

        internal fun observe(method: Method): Observable<HttpResponse> =
            Observable.fromCallable { execute(method) }.subscribeOn(Schedulers.io())

        private fun execute(method: Method): HttpResponse {
            val base = host.removeSuffix("/")
            val url = (base + (if (path.startsWith("/")) path else "/$path")).toHttpUrlOrNull()
                ?: return HttpResponse(-1, "url parse error: $base$path")
            val request = Request.Builder()
            if (method == Method.GET) {
                val query = url.newBuilder()
                // Each value is converted with toString, so a null value is sent as the text null.
                params.forEach { (k, v) -> query.addQueryParameter(k, v.toString()) }
                request.url(query.build()).get()
            } else {
                request.url(url).post(GSON.toJson(params).toRequestBody(JSON))
            }
            return execute(request.build())
        }
    }
}
