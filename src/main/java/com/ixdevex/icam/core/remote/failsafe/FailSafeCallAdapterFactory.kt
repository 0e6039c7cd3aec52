/*
 * Retrofit call adapter that turns failures into ordinary successful responses for chosen body
 * types. The factory picks the first registered policy whose accepts matches a call's body class
 * and wraps the call in FailSafeCall. FailSafeCall replaces an error status, an empty body or a
 * transport exception with the policy's fallback, so callers read body() instead of handling
 * errors.
 */
package com.ixdevex.icam.core.remote.failsafe

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * Says what a call whose body type it accepts returns instead of failing: on a transport error
 * (code -1) or an HTTP error or empty body (the HTTP code).
 */
interface FailSafePolicy {

    fun accepts(rawType: Class<*>): Boolean

    fun fallback(code: Int, message: String): Any
}

/**
 * Makes the calls whose body type a policy accepts never throw: a failure becomes the policy's
 * fallback body. Other calls are left to Retrofit.
 */
class FailSafeCallAdapterFactory private constructor(
    private val policies: List<FailSafePolicy>
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its next adapter factory for non-Call returns and for a
        // raw Call with no type argument.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, returnType)
        // Policies are tried in the order they were added; for Call<Response<User>> the raw class
        // tested is Response.
        val policy = policies.firstOrNull { it.accepts(getRawType(bodyType)) } ?: return null
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<Any> = FailSafeCall(call, policy)
        }
    }

    class Builder {
        private val policies = mutableListOf<FailSafePolicy>()

        fun addPolicy(policy: FailSafePolicy): Builder = apply { policies.add(policy) }

        /**
         * The list is copied, so policies added to the builder afterwards do not reach this
         * factory.
         */
        fun build(): FailSafeCallAdapterFactory = FailSafeCallAdapterFactory(policies.toList())
    }
}

private class FailSafeCall(
    private val delegate: Call<Any>,
    private val policy: FailSafePolicy
) : Call<Any> {

    private fun safe(response: retrofit2.Response<Any>): retrofit2.Response<Any> {
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            response
        } else {
            val fallback = policy.fallback(response.code(), response.message())
            // A 204 with no body keeps its raw response, so code() still reads 204. A 500 gets
            // Retrofit's synthetic raw response, so code() reads 200 and the 500 survives only as
            // the fallback's code.
            if (response.isSuccessful) retrofit2.Response.success(fallback, response.raw())
            else retrofit2.Response.success(fallback)
        }
    }

    private fun failed(t: Throwable): retrofit2.Response<Any> =
        retrofit2.Response.success(policy.fallback(-1, t.message ?: t.javaClass.simpleName))

    override fun enqueue(callback: Callback<Any>) {
        delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: retrofit2.Response<Any>) {
                callback.onResponse(this@FailSafeCall, safe(response))
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // Failures are turned into onResponse, so the callback's onFailure is never called
                // through this wrapper.
                callback.onResponse(this@FailSafeCall, failed(t))
            }
        })
    }

    override fun execute(): retrofit2.Response<Any> =
        try {
            safe(delegate.execute())
        } catch (e: java.io.IOException) {
            failed(e)
        }

    override fun clone(): Call<Any> = FailSafeCall(delegate.clone(), policy)
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
