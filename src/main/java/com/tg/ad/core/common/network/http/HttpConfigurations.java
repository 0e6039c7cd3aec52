/*
 * A process-wide singleton that setters fill with the app id, host, channel flag, user and
 * language. createHttpHeader turns these into OkHttp headers for a request. Text fields start
 * empty, and a null app id or language is sent as an empty header value.
 */
package com.tg.ad.core.common.network.http;

import okhttp3.Headers;

/** Host, app id, user and language that every ad-module request carries. */
public class HttpConfigurations {
    private static final HttpConfigurations INSTANCE = new HttpConfigurations();

    private String appId = "";
    private String host = "";
    /**
     * Left false, the channel header reads "default"; true gives "google".
     */
    private boolean googleChannel;
    /**
     * Defaults to 0, and it is only sent together with a token.
     */
    private int userId;
    private String userToken = "";
    private String language = "";

    public static HttpConfigurations getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setGoogleChannel(boolean googleChannel) {
        this.googleChannel = googleChannel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Headers of a request; the token is left out when ignoreAuthorization is set. */
    public Headers createHttpHeader(boolean ignoreAuthorization) {
        Headers.Builder builder = new Headers.Builder()
                .add("app-id", appId == null ? "" : appId)
                .add("channel", googleChannel ? "google" : "default")
                .add("language", language == null ? "" : language);
        // Both auth headers are added only when the token is non-empty and authorization is not
        // skipped. For example, with the token still "" a request carries just app-id, channel and
        // language.
        if (!ignoreAuthorization && userToken != null && !userToken.isEmpty()) {
            builder.add("Authorization", "Bearer " + userToken);
            // user-id is the int written as text, e.g. 42 gives "42".
            builder.add("user-id", String.valueOf(userId));
        }
        return builder.build();
    }
}
