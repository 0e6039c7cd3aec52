/*
 * Implements ILoginModule by opening pages for other modules. The web page and dev tools
 * activities are named as class-name strings. The agreement page is left to ActivityHelper.
 */
package com.tg.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.business.ILoginModule;

/** The login module's pages as the other modules open them; registered with TGModuleRouter at the start. */
public class LoginModule implements ILoginModule {
    @Override
    public void getAgreementForWebView(Context context, int type) {
        ActivityHelper.getAgreementForWebView(context, type);
    }

    @Override
    public void startWebViewActivity(Context context, String url, String title) {
        // CloudServiceActivity reads the URL and title from these two extras.
        Intent intent = new Intent().setClassName(context, "com.tg.app.activity.CloudServiceActivity");
        intent.putExtra("key_weburl", url);
        intent.putExtra("key_title", title);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void startDevToolsActivity(Activity activity) {
        // No flag is needed here, because the caller is always an Activity.
        activity.startActivity(new Intent().setClassName(activity, "com.tg.app.activity.tools.DevToolsActivity"));
    }
}
