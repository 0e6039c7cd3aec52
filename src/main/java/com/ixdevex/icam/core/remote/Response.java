package com.ixdevex.icam.core.remote;

/**
 * The reply of a cloud API call (parsed from {"code", "msg", "data"}, code 200 meaning success) or
 * of a device instruction. A reply made by {@link #error} never counts as successful, whatever its
 * code.
 */
public class Response<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;
    private transient boolean failed;

    public Response() {
    }

    private Response(int code, String msg, T data, boolean failed) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.failed = failed;
    }

    public static <T> Response<T> success(String msg, T data) {
        return new Response<>(CODE_SUCCESS, msg, data, false);
    }

    public static <T> Response<T> error(int code, String msg, T data) {
        return new Response<>(code, msg, data, true);
    }

    public boolean isSuccessful() {
        return !failed && code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
