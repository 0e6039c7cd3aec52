/*
 * Shows a web page over the calling screen. launch packs the address and display options into
 * extras and starts this activity. initView loads the address into a WebView, makes it transparent
 * if asked, and shows or hides a close button. onDestroy destroys the WebView. initView reads only
 * the address, the close flag and the transparency flag; height, margin, position and from are put
 * into the intent but not read by this class's shown methods.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseActivity;
import com.tg.app.R;

/**
 * The pop-up page the device list and the live view open over themselves: a web page from the
 * cloud, with a close button when the page may be closed. Coming back from it is how the device
 * list tells that the pop-up was shown.
 */
public class AddDeviceHelperActivity extends BaseActivity {
    public static final String EXT_URL = "ext_url";
    public static final String EXT_CAN_CLOSE = "ext_can_close";
    public static final String EXT_HEIGHT = "ext_height";
    public static final String EXT_MARGIN = "ext_margin";
    public static final String EXT_POSITION = "ext_position";
    public static final String EXT_TRANSPARENT = "ext_transparent";
    public static final String EXT_FROM = "ext_from";

    public WebView webView;

    public static void launch(Activity activity, String url, boolean canClose, String height, String margin,
                              String position, boolean transparent, String from) {
        // Nothing starts without a caller or an address; an empty url returns silently.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, AddDeviceHelperActivity.class);
        intent.putExtra(EXT_URL, url);
        intent.putExtra(EXT_CAN_CLOSE, canClose);
        intent.putExtra(EXT_HEIGHT, height);
        intent.putExtra(EXT_MARGIN, margin);
        intent.putExtra(EXT_POSITION, position);
        intent.putExtra(EXT_TRANSPARENT, transparent);
        intent.putExtra(EXT_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_device_helper);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.add_device_helper_web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra(EXT_TRANSPARENT, false)) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        View close = findViewById(R.id.add_device_helper_close);
        // The button shows unless the caller passed false; a missing extra counts as closable.
        close.setVisibility(getIntent().getBooleanExtra(EXT_CAN_CLOSE, true) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> finish());
        webView.loadUrl(getIntent().getStringExtra(EXT_URL));
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroying releases the WebView's native resources when the screen goes away.
            webView.destroy();
        }
        super.onDestroy();
    }
}
