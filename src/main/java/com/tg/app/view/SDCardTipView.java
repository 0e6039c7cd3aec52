/*
 * A horizontal row built in code, with an ImageView followed by a TextView, centred vertically.
 * The three setters fill in the parts separately: the picture is loaded as an animated GIF through
 * Glide, the text comes from a string resource, and the background comes from a resource id.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** A strip under the SD-card state: an animated picture and a line of text, on a background. */
public class SDCardTipView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public SDCardTipView(Context context) {
        this(context, null);
    }

    public SDCardTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the text take all the width the picture leaves, so long text
        // wraps instead of pushing the picture out.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Takes a resource id, so it overloads rather than overrides View.setBackground, which takes a
     * Drawable.
     */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** Plays the GIF resource in the picture. */
    public void setGif(Context context, int resId) {
        // Glide ties the load to the given context's lifecycle, and the GIF keeps playing in the
        // picture until it is replaced.
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
