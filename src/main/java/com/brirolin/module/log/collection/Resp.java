/*
 * Result envelope for log uploads, holding a success flag, a numeric code, a message and an
 * optional payload. The success factory sets code 0 and an empty message. The error factory leaves
 * data null, so an error response built there carries no payload.
 */
package com.brirolin.module.log.collection;

public class Resp<T> {

    public boolean success;
    /**
     * Boxed, but both factories always fill it.
     */
    public Integer code;
    public String message;
    public T data;

    public Resp(boolean success, Integer code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static <T> Resp<T> success(T data) {
        return new Resp<>(true, 0, "", data);
    }

    public static <T> Resp<T> error(int code, String message) {
        return new Resp<>(false, code, message, null);
    }
}
