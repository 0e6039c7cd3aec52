/*
 * Screen that reports connectivity and probes servers. onCreate lays out the page and calls
 * initView, which shows the active network's state at once. It then runs a pool thread that sends
 * a GET to each URL in turn and times each answer, and it posts all the result lines back to the
 * UI thread in one text update.
 */
package com.tg.app.activity.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.tg.app.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the network: whether the phone is connected, and whether each server of
 * NetworkDetection_urls (the cloud host when none is given) answers, and how fast.
 */
public class NetworkDetectionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_detection);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.network_detection_title);
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ((TextView) findViewById(R.id.network_state)).setText(info != null && info.isConnected()
                ? getString(R.string.network_detection_connected, info.getTypeName()) : getString(R.string.network_detection_disconnected));
        List<String> urls = getIntent().getStringArrayListExtra("NetworkDetection_urls");
        // A null or empty extra falls back to a one-item list holding the default host, so the
        // probe always has a target.
        if (urls == null || urls.isEmpty()) {
            urls = new ArrayList<>();
            urls.add(CoreApiUrl.TG_HOST);
        }
        TextView cloudState = findViewById(R.id.cloud_state);
        cloudState.setText(R.string.network_detection_checking);
        // The lambda needs an effectively final variable, and urls is reassigned above, so a final
        // alias is taken.
        List<String> checked = urls;
        TGThreadPool.execute(() -> {
            StringBuilder results = new StringBuilder();
            for (String url : checked) {
                // Blank entries are skipped and leave no line in the results.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Wall-clock millis around execute, which returns once the headers arrive and
                // before the body is read; e.g. start 1000 and headers at 1240 report 240.
                long start = System.currentTimeMillis();
                // try-with-resources closes the response. Any status code, even 500, counts as an
                // answer; only an exception counts as a failure.
                try (Response response = CoreHttpClient.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    results.append(getString(R.string.network_detection_cloud_answered, url, response.code(), System.currentTimeMillis() - start));
                } catch (Exception e) {
                    // A bad URL (url() throws inside the resource expression), a timeout or no
                    // route all land here; String.valueOf turns a null message into the text null.
                    results.append(getString(R.string.network_detection_cloud_failed, url, String.valueOf(e.getMessage())));
                }
                results.append('\n');
            }
            // Views may only be touched on the UI thread. results is complete by now, so the text
            // is set once.
            TGThreadPool.executeOnUiThread(() -> cloudState.setText(results.toString()));
        });
    }
}
