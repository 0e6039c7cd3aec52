/* Stand-in for the iQiyi ad SDK's ad badge: shows the ad's logo text ("Ad" without one). */
package com.mcto.sspsdk.component.button;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

public class QyAdLogoView extends TextView {
    public QyAdLogoView(Context context) {
        super(context);
        setTextColor(0xFFFFFFFF);
    }

    public void dexa(String logoText, String logoUrl, String logoSource) {
        setText(TextUtils.isEmpty(logoText) ? "Ad" : logoText);
    }
}
