package com.tg.app.activity.base;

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

    @Override
    public void onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
