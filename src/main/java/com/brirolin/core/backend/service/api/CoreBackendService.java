package com.brirolin.core.backend.service.api;

import com.brirolin.core.backend.service.http.ResponseException;
import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.tg.data.http.entity.OssTokenBean;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The core services of the cloud API, called as the app's other cloud calls are: parameters
 * posted as a JSON object to the cloud host, the answer's data emitted once, or a
 * ResponseException when the server answers with an error code.
 */
public final class CoreBackendService {
    private static final CoreBackendService INSTANCE = new CoreBackendService();

    private CoreBackendService() {
    }

    public static CoreBackendService api() {
        return INSTANCE;
    }

    /** Credentials of the object store for a device's files (device_id, ossId). */
    public Observable<OssTokenBean> getOssToken(Map<String, String> params) {
        return Http.create().path("app/oss/token").params(params).post().map(response -> data(response, OssTokenBean.class));
    }

    private static <T> T data(HttpResponse response, Class<T> type) {
        T data = response.isSuccess() ? response.parse(type) : null;
        if (data == null) {
            throw new ResponseException(response.getCode() == null ? -1 : response.getCode(), response.getMessage());
        }
        return data;
    }
}
