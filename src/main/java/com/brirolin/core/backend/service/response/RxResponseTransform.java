package com.brirolin.core.backend.service.response;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.network.socket.http.HttpResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Turns the answer of a cloud call into one RxResponse on emitter. */
public class RxResponseTransform<T> implements Observer<HttpResult<T>> {
    private final ObservableEmitter<RxResponse<T>> emitter;

    public RxResponseTransform(ObservableEmitter<RxResponse<T>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> result) {
        RxResponse<T> response = new RxResponse<>();
        response.isSuccess = result.isSuccess();
        response.content = result.data;
        response.errorCode = result.code;
        response.errorMsg = result.msg;
        emitter.onNext(response);
    }

    @Override
    public void onError(Throwable e) {
        RxResponse<T> response = new RxResponse<>();
        response.errorCode = e instanceof retrofit2.HttpException ? ((retrofit2.HttpException) e).code() : -1;
        response.errorMsg = ClientObserver.exceptionTransform(e);
        emitter.onNext(response);
        emitter.onComplete();
    }

    @Override
    public void onComplete() {
        emitter.onComplete();
    }
}
