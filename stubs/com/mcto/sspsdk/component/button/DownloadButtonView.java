/* Stand-in for the iQiyi ad SDK's download button: a text button with the app's download status (0, not downloaded). */
package com.mcto.sspsdk.component.button;

import android.content.Context;
import android.widget.TextView;

public class DownloadButtonView extends TextView {
    public int status;

    public DownloadButtonView(Context context) {
        super(context);
    }

    /** The button's text. */
    public String dexa() {
        return getText().toString();
    }

    /** The download status. */
    public int dexc() {
        return status;
    }
}
