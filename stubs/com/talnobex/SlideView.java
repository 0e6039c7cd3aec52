/* Stand-in for the iQiyi ad SDK's slide hint: a light square where a swipe counts as a click. */
package com.talnobex;

import android.content.Context;
import android.view.View;

public class SlideView extends View {
    public SlideView(Context context) {
        super(context);
        setBackgroundColor(0x66FFFFFF);
    }
}
