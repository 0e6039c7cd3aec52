package com.tg.app.activity.base;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.WebViewHelper;

/**
 * Base of the screens that show one of the cloud's web pages: the page's web view, its address,
 * the toolbar title, and the app's bridge to the page (WebViewHelper). A subclass finds its views
 * and calls initWeb.
 */
public abstract class WebBaseActivity extends BaseActivity {
    public final WebViewHelper webViewHelper = new WebViewHelper();
    public WebView mWebview;
    public String mWebUrl;
    public TextView tvTitle;

    /** Hands the web view, the context and the address to webViewHelper and loads the page. */
    public abstract void initWeb();

    @Override
    public void initView() {
    }

    /** The toolbar's back arrow steps back through the page's history before it leaves. */
    public void modifyToolBar() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackPressed());
    }

    public void removeView() {
        webViewHelper.removeView();
    }

    /** The photo or file the page asked for (camera or gallery) goes back to the page; a cancel answers it with none. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WebViewHelper.REQUEST_CODE_PICK_FILE || requestCode == WebViewHelper.REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                webViewHelper.seleteH5File(data, webViewHelper.getValueCallback());
            } else if (webViewHelper.getValueCallback() != null) {
                webViewHelper.getValueCallback().onReceiveValue(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
