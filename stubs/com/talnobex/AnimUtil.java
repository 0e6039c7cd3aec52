/* Stand-in for the iQiyi ad SDK's animation helper. */
package com.talnobex;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtil {
    public static void startAnimator(View view, String property, float from, float to, long duration) {
        ObjectAnimator.ofFloat(view, property, from, to).setDuration(duration).start();
    }
}
