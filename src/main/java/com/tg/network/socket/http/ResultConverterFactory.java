package com.tg.network.socket.http;

import com.brirolin.core.backend.service.http.ResponseException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the envelope of a cloud answer, {"code": 200, "msg": ..., "data": ...}: the data as the
 * call's type, or a ResponseException with the code and message of any other code. A call
 * without data gives an empty value ("", [] or {}), since an observable emits no null.
 */
final class ResultConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            JsonObject envelope = JsonParser.parseString(body.string()).getAsJsonObject();
            int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
            if (code != 200) {
                throw new ResponseException(code, envelope.has("msg") ? envelope.get("msg").getAsString() : "");
            }
            JsonElement data = envelope.get("data");
            if (data == null || data.isJsonNull()) {
                Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
                data = raw == String.class ? new JsonPrimitive("") : Collection.class.isAssignableFrom(raw) ? new JsonArray() : new JsonObject();
            }
            return gson.fromJson(data, type);
        };
    }

    @Override
    public Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                   Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> okhttp3.RequestBody.create(gson.toJson(value), okhttp3.MediaType.get("application/json; charset=utf-8"));
    }
}
