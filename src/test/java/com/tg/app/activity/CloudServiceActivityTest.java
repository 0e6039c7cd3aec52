/*
 * Checks the cloud service page that opens from a path and a title. The page's WebView must load
 * the server's base address plus that path and a token query, and the toolbar must show the title.
 * A close button, shown through the page's JavaScript bridge, must finish the screen. The page's
 * file chooser must start a gallery pick whose chosen image reaches the page's callback. Each test
 * starts the local cloud server first, because the page address is built from it.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
        // The page's URL is built from the address this returns, so the server runs before each
        // test opens the page.
        CloudServer.start();
    }

    private static CloudServiceActivity open(String path) {
        // The page path goes under "key_weburl" and the toolbar title under "key_title"; setup()
        // drives the activity through create, start and resume, so the WebView has had its load
        // call by the time this returns.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CloudServiceActivity.class)
                .putExtra("key_weburl", path).putExtra("key_title", "Help");
        return Robolectric.buildActivity(CloudServiceActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsPageFromTheStaticHost() throws Exception {
        CloudServiceActivity activity = open("help/camera");
        WebView web = activity.findViewById(R.id.cloud_service_webview);
        // Robolectric's shadow records the last loadUrl call; only the prefix up to "token=" is
        // checked, since the token value itself is not fixed here.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(CloudServer.start() + "help/camera?token="));
        assertEquals("Help", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void pageShowsTheCloseButtonWhichLeavesTheScreen() throws Exception {
        CloudServiceActivity activity = open("help/camera");
        View close = activity.findViewById(R.id.close_toolbar);
        assertEquals(View.GONE, close.getVisibility());
        // The bridge is the object registered under the name "android", the one the page's scripts
        // call into.
        WebViewHelper.JsBridge bridge = (WebViewHelper.JsBridge) shadowOf((WebView) activity.findViewById(R.id.cloud_service_webview))
                .getJavascriptInterface("android");

        // The payload names the function "setCloseButton", and its "param" is itself a JSON string
        // holding visible true, so its quotes are escaped twice.
        bridge.jsCallFunc("{\"funcName\":\"setCloseButton\",\"param\":\"{\\\"visible\\\":true}\"}");
        // The visibility is read only after the main looper's queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileThePagePicksFromTheGalleryReachesThePage() throws Exception {
        // The image read permission is granted before the page opens; the test then expects the
        // chooser to start the picker at once.
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CloudServiceActivity activity = open("help/camera");
        WebView web = activity.findViewById(R.id.cloud_service_webview);
        // A one-cell array lets the lambda below store what the page's callback receives.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> page = value -> picked[0] = value;
        // Single-file open mode, images only, no capture, and a null createIntent: the picker
        // intent asserted below comes from the activity, not from these params.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with the photo as data must reach the page's callback as a
        // one-element array holding that same URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }
}
