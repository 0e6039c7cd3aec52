package com.brirolin.module.device.info;

import com.brirolin.core.backend.service.response.RxResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands the result of one service request on to the emitter of the query that made it. Nothing is
 * passed once the query's subscriber has gone.
 */
public class RxServiceQueryCallback<T> implements Observer<RxResponse<T>> {

    private final ObservableEmitter<RxResponse<T>> emitter;

    public RxServiceQueryCallback(ObservableEmitter<RxResponse<T>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(RxResponse<T> response) {
        if (!emitter.isDisposed()) {
            emitter.onNext(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!emitter.isDisposed()) {
            emitter.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
}
