package com.brirolin.module.device.info;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.core.backend.service.response.RxResponseTransform;

import io.reactivex.ObservableEmitter;

/**
 * Hands the answer of one service request on to the emitter of the query that made it, as one
 * RxResponse: the content, or the error the server or the call gave.
 */
public class RxServiceQueryCallback<T> extends RxResponseTransform<T> {

    public RxServiceQueryCallback(ObservableEmitter<RxResponse<T>> emitter) {
        super(emitter);
    }
}
