/*
 * Part of the stand-in for the TopOn (Anythink) ad SDK: the plain placeholder ad that every
 * stand-in ad format shows, a coloured box with the word "Ad" and a "Skip" button, and the image
 * URLs that the stand-in's native ads are given (IMAGES).
 */
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int shown;
    /** The image URLs of the stand-in's native ad material; empty gives a material with no images. */
    public static final java.util.List<String> IMAGES = new java.util.ArrayList<>();

    private StandInAd() {
    }

    /** Runs r on the main thread after the current message, as an SDK callback would arrive. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static ATAdInfo info(String placementId) {
        return new ATAdInfo(placementId, "standin-" + (++shown));
    }

    /** The placeholder: a click on it calls onClick, one on "Skip" calls onSkip. */
    public static FrameLayout view(Context context, Runnable onClick, Runnable onSkip) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> onClick.run());
        frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (onSkip != null) {
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setTag("ad_skip");
            skip.setTextColor(Color.BLACK);
            skip.setBackgroundColor(Color.WHITE);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> onSkip.run());
            frame.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
