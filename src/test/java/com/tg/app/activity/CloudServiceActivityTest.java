package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.WebViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;

/** A cloud service page: its address on the stand-in cloud's static host, and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceActivityTest {
    /** The app (BriroLinApplication) has started; its cloud is the stand-in. */
    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
    }

    private static CloudServiceActivity open(String path) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CloudServiceActivity.class)
                .putExtra("key_weburl", path).putExtra("key_title", "Help");
        return Robolectric.buildActivity(CloudServiceActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsPageFromTheStaticHost() throws Exception {
        CloudServiceActivity activity = open("help/camera");
        WebView web = activity.findViewById(R.id.cloud_service_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(CloudServer.start() + "help/camera?token="));
        assertEquals("Help", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void pageShowsTheCloseButtonWhichLeavesTheScreen() throws Exception {
        CloudServiceActivity activity = open("help/camera");
        View close = activity.findViewById(R.id.close_toolbar);
        assertEquals(View.GONE, close.getVisibility());
        WebViewHelper.JsBridge bridge = (WebViewHelper.JsBridge) shadowOf((WebView) activity.findViewById(R.id.cloud_service_webview))
                .getJavascriptInterface("android");

        bridge.jsCallFunc("{\"funcName\":\"setCloseButton\",\"param\":\"{\\\"visible\\\":true}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
