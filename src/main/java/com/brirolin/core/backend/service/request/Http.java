package com.brirolin.core.backend.service.request;

import androidx.core.util.Consumer;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A call of the app's cloud API: Http.create() on the cloud host, Http.build() on a host given
 * with host(). The parameters go as a JSON body (POST) or as the query (GET); the answer arrives
 * on the main thread.
 */
public final class Http {
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public enum Method { GET, POST }

    private Http() {
    }

    public static Builder create() {
        return build().host(CoreApiUrl.TG_HOST);
    }

    public static Builder build() {
        return new Builder();
    }

    public static final class Builder {
        private String host = "";
        private String path = "";
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder params(Map<String, ?> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public void get(Consumer<HttpResponse> consumer) {
            deliver(observe(Method.GET), consumer);
        }

        public void post(Consumer<HttpResponse> consumer) {
            deliver(observe(Method.POST), consumer);
        }

        public Observable<HttpResponse> post() {
            return observe(Method.POST).observeOn(AndroidSchedulers.mainThread());
        }

        private void deliver(Observable<HttpResponse> observable, Consumer<HttpResponse> consumer) {
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer::accept,
                    e -> consumer.accept(new HttpResponse(-1, ClientObserver.exceptionTransform(e))));
        }

        private Observable<HttpResponse> observe(Method method) {
            return Observable.fromCallable(() -> execute(method)).subscribeOn(Schedulers.io());
        }

        private HttpResponse execute(Method method) throws java.io.IOException {
            String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
            HttpUrl url = HttpUrl.parse(base + (path.startsWith("/") ? path : "/" + path));
            if (url == null) {
                return new HttpResponse(-1, "url parse error: " + base + path);
            }
            Request.Builder request = new Request.Builder();
            if (method == Method.GET) {
                HttpUrl.Builder query = url.newBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    query.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
                request.url(query.build()).get();
            } else {
                request.url(url).post(RequestBody.create(GSON.toJson(params), JSON));
            }
            try (Response response = CoreHttpClient.getOkHttpClient().newCall(request.build()).execute()) {
                ResponseBody body = response.body();
                HttpResponse parsed = null;
                try {
                    parsed = body == null ? null : GSON.fromJson(body.string(), HttpResponse.class);
                } catch (RuntimeException ignored) {
                    // not a JSON answer
                }
                return parsed != null ? parsed : new HttpResponse(-1, "http request failed , code = " + response.code());
            }
        }
    }
}
