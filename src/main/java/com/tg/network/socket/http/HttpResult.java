package com.tg.network.socket.http;

/**
 * The envelope of every answer of the cloud API: code 200 is success, any other code an error
 * described by msg; data is the payload.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
