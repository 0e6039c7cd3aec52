/*
 * Text view that sets one of three display typefaces from FontUtil based on an integer style. The
 * style comes from the text_typeface XML attribute or from code. The attribute constructors read
 * the attribute, then init applies it. setTypeface(int) stores a new style and applies it again.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.module.commonui.R;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;

/**
 * 带字体的TextView
 */
public class TGTextView extends AppCompatTextView {
    public static final String TAG = "TGTextView";
    public int typefaceStyle = 0; // 字体样式 1:bold, 2:Light, 其他:Normal

    /**
     * Code-only construction skips loadAttributes, so the style stays 0 and the normal face is
     * applied.
     */
    public TGTextView(Context context) {
        super(context);
        init();
    }

    public TGTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute must be read before init; otherwise applyTypeface would still see style 0.
        loadAttributes(context, attrs);
        init();
    }

    public void setTypeface(int typefaceStyle){
        this.typefaceStyle = typefaceStyle;
        applyTypeface();
    }

    public final void init(){
        applyTypeface();
    }

    public final void loadAttributes(Context context, @Nullable AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TGTextView);
        // When the attribute is missing, the style is 0, which selects the normal face.
        typefaceStyle = a.getInt(R.styleable.TGTextView_text_typeface, 0);
        a.recycle();
    }

    public final void applyTypeface() {
        Typeface typeface = null;
        try {
            switch (typefaceStyle) {
                case 1:
                    typeface = FontUtil.getDisplayBold();
                    break;
                case 2:
                    typeface = FontUtil.getDisplayLight();
                    break;
                // Any other value, for example 5, falls back to the normal face.
                default:
                    typeface = FontUtil.getDisplayNormal();
                    break;
            }
        } catch (Exception e) {
            // A FontUtil failure is only logged; typeface stays null and the view keeps its
            // current face.
            TGLog.d(TAG,"setTypeface error: " + e.getMessage());
        }

        if (typeface != null) {
            // This calls the inherited TextView setTypeface(Typeface) overload, not
            // setTypeface(int), so it does not recurse.
            setTypeface(typeface);
        }
    }
}
