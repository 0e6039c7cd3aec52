package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;

/** The login module's screens as other modules open them. */
public interface ILoginModule {
    /** Opens the user agreement (1) or the privacy policy (0). */
    void getAgreementForWebView(Context context, int type);

    void startWebViewActivity(Context context, String url, String title);

    void startDevToolsActivity(Activity activity);
}
