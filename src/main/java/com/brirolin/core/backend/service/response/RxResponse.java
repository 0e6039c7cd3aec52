package com.brirolin.core.backend.service.response;

/** The outcome of a cloud query: its content, or the error the server or the call gave. */
public class RxResponse<T> {
    public boolean isSuccess;
    public T content;
    public int errorCode;
    public String errorMsg;

    public static <T> RxResponse<T> createFailed(String errorMsg) {
        RxResponse<T> response = new RxResponse<>();
        response.errorCode = -1;
        response.errorMsg = errorMsg;
        return response;
    }

    public boolean getSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "RxResponse(isSuccess=" + isSuccess + ", content=" + content + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ")";
    }
}
