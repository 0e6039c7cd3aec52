/* Stand-in for part of the iQiyi ad SDK (its report channel): sends each report as a GET request, off the caller's thread. */
package com.talnobex;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ReportDispatcher {
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();
    private final OkHttpClient client = new OkHttpClient();

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public void send(ReportRequest request) {
        client.newCall(new Request.Builder().url(request.url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorLogger.log("ssp_adn", "send", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
