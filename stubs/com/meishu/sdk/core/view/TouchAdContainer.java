/* Stand-in for the Meishu ad SDK: the container it wraps its ads in. */
package com.meishu.sdk.core.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TouchAdContainer extends FrameLayout {
    public TouchAdContainer(Context context) {
        super(context);
    }
}
