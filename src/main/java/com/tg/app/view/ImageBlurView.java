/*
 * Inflates a layout holding an ImageButton into this RelativeLayout and uses the drawable from the
 * srcMaker layout attribute as that button's background. Attributes are read before the layout is
 * built so the drawable is ready when it is applied.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;

public class ImageBlurView extends RelativeLayout {


    public static final String TAG = "ImageBlurView";

    public Drawable srcDrawable;

    /**
     * No attributes are read on this path, so srcDrawable is still null and the button's
     * background is cleared.
     */
    public ImageBlurView(Context context) {
        super(context);
        initView(context);
    }

    public ImageBlurView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this returns this, so the lookup below searches the inflated content.
        View view = inflater.inflate(R.layout.layout_player_button_view, this, true);

        ImageButton imageButton = view.findViewById(R.id.btn_image);
        imageButton.setBackground(srcDrawable);
    }

    public final void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageBlurView);
        srcDrawable = array.getDrawable(R.styleable.ImageBlurView_srcMaker);
        array.recycle();
    }
}
