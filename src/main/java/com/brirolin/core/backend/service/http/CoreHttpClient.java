/*
 * Lazily builds one shared OkHttp client. It has 15-second connect and read timeouts and an
 * interceptor that stamps every request with token and language headers.
 */
package com.brirolin.core.backend.service.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client of the app's cloud calls; it adds the user's token and language. */
public class CoreHttpClient {
    private static OkHttpClient client;

    /**
     * Synchronized so that two threads calling this for the first time cannot each build a client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The settings are read on each request rather than when the client is
                        // built, so a later setUserToken or setLanguage reaches the existing
                        // client.
                        HttpConfigurations c = HttpConfigurations.getInstance();
                        return chain.proceed(chain.request().newBuilder()
                                .header("token", c.getUserToken())
                                .header("language", c.getLanguage())
                                .build());
                    })
                    .build();
        }
        return client;
    }
}
