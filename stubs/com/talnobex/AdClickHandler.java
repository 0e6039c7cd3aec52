/* Stand-in for the iQiyi ad SDK's click handling: opens the ad's deep link (4) or landing page (1); -1 when it has neither or nothing opens it. */
package com.talnobex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AdClickHandler {
    public static int handleClick(Activity activity, AdInfo adInfo, AdEvent event) {
        String deeplink = adInfo.json.optString("deeplink");
        String target = TextUtils.isEmpty(deeplink) ? adInfo.json.optString("clickUrl") : deeplink;
        if (TextUtils.isEmpty(target)) {
            return -1;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException e) {
            return -1;
        }
        return TextUtils.isEmpty(deeplink) ? 1 : 4;
    }
}
