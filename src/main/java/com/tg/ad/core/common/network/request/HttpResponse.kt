/*
 * Holds a server reply whose payload stays raw JSON until a caller reads it: as an array or object
 * view, or decoded by gson into a class or into a Type built with genericType.
 */
package com.tg.ad.core.common.network.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

@TGNotProguard
data class HttpResponse(
    @SerializedName("ok")
    var ok: Int? = 1,
    @SerializedName("code")
    val code: Int? = 0,
    @SerializedName("msg")
    val message: String? = null,
    @SerializedName("data")
    val data: JsonElement? = null,
    @SerializedName("status")
    val status: String? = null
) {

    fun asJsonArray(): JsonArray? {
        return if (data?.isJsonArray == true) data.asJsonArray else null
    }

    fun asJsonObject(): JsonObject? {
        return if (data?.isJsonObject == true) data.asJsonObject else null
    }

    inline fun <reified T> genericType(): Type {
        return object : TypeToken<T>() {}.type
    }

    /**
     * Both checks must hold, so an instance built with the defaults (ok=1, code=0) is not a
     * success.
     */
    fun isSuccess() = ok == 1 && code == 200

    /**
     * Turns data back into JSON text and decodes it; any exception thrown while decoding yields
     * null.
     */
    fun <T> parse(clazz: Class<T>): T? {
        return runCatching {
            return@runCatching gson.fromJson(this.data?.toString(), clazz)
        }.getOrNull()
    }
    fun <T> parse(type: Type): T? {
        return runCatching {
            return@runCatching gson.fromJson<T>(this.data?.toString(), type)
        }.getOrNull()
    }
}
