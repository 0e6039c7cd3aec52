/*
 * Holds the code, msg and data that Gson fills in from a cloud answer, or a code and message
 * supplied when no answer was parsed. Success means exactly code 200. The payload stays a raw
 * JsonElement until asJsonObject or parse reads it.
 */
package com.brirolin.core.backend.service.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/** The answer of a cloud call: code 200 is success, data the payload. */
public class HttpResponse {
    private static final Gson GSON = new Gson();

    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private JsonElement data;

    public HttpResponse() {
    }

    public HttpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * A missing code counts as failure. The null check comes first, so unboxing cannot throw.
     */
    public boolean isSuccess() {
        return code != null && code == 200;
    }

    public JsonObject asJsonObject() {
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
    }

    /** The payload as a clazz, or null when there is none or it does not fit. */
    public <T> T parse(Class<T> clazz) {
        // A payload of the wrong shape, such as an array read as an object, makes Gson throw. That
        // becomes null, so callers cannot tell missing data from bad data.
        try {
            return data == null ? null : GSON.fromJson(data, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T parse(Type type) {
        try {
            return data == null ? null : GSON.fromJson(data, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "HttpResponse(code=" + code + ", message=" + message + ", data=" + data + ")";
    }
}
