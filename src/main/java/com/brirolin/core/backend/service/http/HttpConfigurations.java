package com.brirolin.core.backend.service.http;

import android.net.Uri;

/** The signed-in user and the language that every cloud call carries. */
public class HttpConfigurations {
    private static final HttpConfigurations INSTANCE = new HttpConfigurations();

    private Integer userId = 0;
    private String userToken = "";
    private String language = "";

    public static HttpConfigurations getInstance() {
        return INSTANCE;
    }

    public Integer userId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken == null ? "" : userToken;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language == null ? "" : language;
    }

    /** url with the token and language as query parameters, for a web page of the cloud. */
    public Uri.Builder builderWithQueryParameter(String url, String token) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("token", token == null ? "" : token)
                .appendQueryParameter("language", language);
    }
}
