/*
 * Runs an HttpRequest over OkHttp and returns the result as an RxJava Observable that emits one
 * HttpResponse and then completes. observeRequest wraps the work in Observable.create. On
 * subscription, submitRequest hands the work to TGThreadPool. There, performRequest builds the
 * URL, headers and body for the method, runs the call synchronously and parses the body with Gson.
 * A bad URL, an unparsable body or a thrown exception each becomes an HttpResponse carrying -1 and
 * a message, rather than an onError call. A 401 is also reported to UnauthorizedDispatcher when
 * the request allows it.
 */
@file:JvmName("AdHttpKt")

package com.tg.ad.core.common.network.request

import com.google.gson.Gson
import com.tg.ad.core.common.network.auth.UnauthorizedDispatcher
import com.tg.ad.core.common.network.http.ClientObserver
import com.tg.ad.core.common.network.http.CoreHttpClient
import com.tg.ad.core.common.network.http.HttpConfigurations
import com.tg.icam.appcommon.android.TGThreadPool
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Status that triggers UnauthorizedDispatcher, and also the fallback error code when a 401 body
 * cannot be parsed.
 */
private const val unauthorizedCode = 401

internal val gson = Gson()

/**
 * observe the [request]
 * @param request the target request
 * @return returns an observable that get the response of the [request]
 */
internal fun observeRequest(
    request: HttpRequest,
    method: METHOD,
): Observable<HttpResponse> {
    // subscribeOn only moves submitRequest onto the io scheduler; the call itself then runs on
    // TGThreadPool, so emissions come from that pool's thread.
    return Observable.create(ObservableOnSubscribe<HttpResponse> { emitter ->
        submitRequest(request, method, emitter)
    }).subscribeOn(Schedulers.io())
}

/**
 * submit the [request] to TGThreadPool
 * @param request the target request
 * @param emitter the output response
 */
private fun submitRequest(
    request: HttpRequest,
    method: METHOD,
    emitter: ObservableEmitter<HttpResponse>,
) {

    if (emitter.isDisposed) {
        return
    }

    // Returns at once, and the emitter is checked again on the pool thread because the subscriber
    // may dispose in between.
    TGThreadPool.execute {
        performRequest(emitter, request, method)
    }

}


/**
 * perform the [request] and output the result to [emitter]
 * @param emitter to output the result of the [request]
 * @param request the target request
 */
private fun performRequest(
    emitter: ObservableEmitter<HttpResponse>,
    request: HttpRequest,
    method: METHOD,
) {
    try {
        if (emitter.isDisposed) {
            return
        }

        var host = request.host
        if (host.endsWith("/")) {
            host = host.substring(0, request.host.length - 1)
        }

        var path = request.path
        if (!path.startsWith("/")) {
            path = "/$path"
        }

        //Get OkHttpClient
        var okHttpClient: OkHttpClient = CoreHttpClient.getOkHttpClient()
        var url = host + path
        var httpUrl = url.toHttpUrlOrNull()
        // A malformed URL is answered as a response instead of an exception.
        if (null == httpUrl) {
            emitter.onNext(HttpResponse(-1, -1, "url parse error: $url"))
            emitter.onComplete()
            return
        }

        val urlBuilder = httpUrl.newBuilder()

        var builder = Request.Builder()

        val requestBuilder = builder
            .headers(
                HttpConfigurations.getInstance()
                    .createHttpHeader(request.ignoreAuthorization)
            )
        // PATCH and POST send params as a JSON body, DELETE sends no params at all, and GET turns
        // each param into a query parameter.
        when (method) {
            METHOD.PATCH -> {
                requestBuilder.header("content-type", "application/json")
                requestBuilder.header("charset", "utf-8")
                requestBuilder.patch(
                    RequestBody.create(
                        "application/json".toMediaType(),
                        request.params.toJSONString()
                    )
                )
                requestBuilder.url(urlBuilder.build())
            }

            METHOD.POST -> {
                requestBuilder.header("content-type", "application/json")
                requestBuilder.post(
                    RequestBody.create(
                        "application/json".toMediaType(),
                        request.params.toJSONString(),
                    )
                ).url(urlBuilder.build())
            }

            METHOD.DELETE -> {
                requestBuilder.delete().url(urlBuilder.build())
            }

            METHOD.GET -> {
                if (request.params.size > 0) {
                    for (key in request.params.keys) {
                        // Values are flattened with toString, so a null value becomes the text
                        // "null".
                        urlBuilder.addQueryParameter(key, request.params[key].toString())
                    }
                }
                requestBuilder.url(urlBuilder.build())
            }
        }


        // Blocks the pool thread until the response arrives.
        val response: Response = okHttpClient.newCall(requestBuilder.build()).execute()

        // Bodies from both successful and failed calls are parsed; a missing, empty or non-JSON
        // body yields null.
        val parsedResponse: HttpResponse? =
            runCatching { gson.fromJson(response.body?.string(), HttpResponse::class.java) }.getOrNull()

        // Dispatch happens before the disposal check. A parsed body replaces the defaults, e.g. a
        // body whose code is null reports 0.
        if (request.unauthorizedDispatch && unauthorizedCode == response.code) {
            var errorCode = unauthorizedCode
            var errorMessage = "Unauthorized"
            if (parsedResponse != null) {
                errorCode = parsedResponse.code ?: 0
                errorMessage = parsedResponse.message.orEmpty()
            }
            UnauthorizedDispatcher.unauthorized(errorCode, errorMessage)
        }

        // For example, HTTP 500 with an HTML body yields "http request failed , code = 500".
        val resultResponse: HttpResponse = parsedResponse
            ?: HttpResponse(null, -1, "http request failed , code = ${response.code}")

        // A disposed subscriber receives nothing, not even onComplete.
        if (emitter.isDisposed) {
            return
        }
        emitter.onNext(resultResponse)
        emitter.onComplete()

    } catch (throwable: Throwable) {
        if (emitter.isDisposed) {
            return
        }
        // The message comes from ClientObserver.exceptionTransform, so network and I/O failures
        // also complete normally.
        emitter.onNext(HttpResponse(null, -1, ClientObserver.exceptionTransform(throwable)))
        emitter.onComplete()
    }
}
