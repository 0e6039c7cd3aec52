package com.brirolin.core.backend.service.http;

/** A cloud call that the server answered with an error code: what the clients signal on error. */
public class ResponseException extends RuntimeException {
    public final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }
}
