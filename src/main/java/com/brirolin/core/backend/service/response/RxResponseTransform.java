/*
 * Adapts an Observer of cloud results to an emitter of RxResponse, so every outcome, errors
 * included, arrives through onNext. On success, isSuccess and content are set. On failure,
 * errorCode and errorMsg are set and isSuccess stays false.
 */
package com.brirolin.core.backend.service.response;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.ResponseException;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Turns the answer of a cloud call into one RxResponse on emitter. */
public class RxResponseTransform<T> implements Observer<T> {
    private final ObservableEmitter<RxResponse<T>> emitter;

    public RxResponseTransform(ObservableEmitter<RxResponse<T>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T content) {
        RxResponse<T> response = new RxResponse<>();
        response.isSuccess = true;
        response.content = content;
        emitter.onNext(response);
    }

    @Override
    public void onError(Throwable e) {
        RxResponse<T> response = new RxResponse<>();
        // A server error keeps its own code and message, and an HTTP exception keeps its status
        // code. Anything else gets -1 with the exceptionTransform text.
        if (e instanceof ResponseException) {
            response.errorCode = ((ResponseException) e).code;
            response.errorMsg = ((ResponseException) e).msg;
        } else {
            response.errorCode = e instanceof retrofit2.HttpException ? ((retrofit2.HttpException) e).code() : -1;
            response.errorMsg = ClientObserver.exceptionTransform(e);
        }
        emitter.onNext(response);
        // The error is never passed to emitter.onError, so completing right after the failure item
        // is what ends the stream.
        emitter.onComplete();
    }

    @Override
    public void onComplete() {
        emitter.onComplete();
    }
}
