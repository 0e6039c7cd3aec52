package com.brirolin.core.backend.service.http;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes a cloud call: onSuccess with the payload, onResponseError when the server answered with
 * an error code (a ResponseException, or the HTTP status), onOtherError when the call itself failed,
 * and onFinish after either outcome.
 */
public class ClientObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T content) {
        onSuccess(content);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResponseException) {
            onResponseError(((ResponseException) e).code, ((ResponseException) e).msg);
        } else if (e instanceof retrofit2.HttpException) {
            onResponseError(((retrofit2.HttpException) e).code(), e.getMessage());
        } else {
            onOtherError(exceptionTransform(e));
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected void onSuccess(T content) {
    }

    protected void onResponseError(int errorCode, String errorInfo) {
    }

    protected void onOtherError(String error) {
    }

    protected void onFinish() {
    }

    /** A message for a failed call. */
    public static String exceptionTransform(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return "network timeout";
        } else if (throwable instanceof UnknownHostException) {
            return "unknown host";
        } else if (throwable instanceof IOException) {
            return "network error: " + throwable.getMessage();
        }
        return throwable.getMessage() != null ? throwable.getMessage() : throwable.getClass().getSimpleName();
    }
}
