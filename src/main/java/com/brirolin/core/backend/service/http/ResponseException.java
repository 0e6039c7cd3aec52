package com.brirolin.core.backend.service.http;


/** The cloud answered a call with an error code: the code and message of its answer. */
public class ResponseException extends RuntimeException {
    public final int code;
    public final String msg;

    public ResponseException(int code, String msg) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
    }
}
