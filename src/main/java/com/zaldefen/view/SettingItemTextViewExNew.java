/*
 * Extends the settings row with a mark label, an optional left arrow and a WebView for HTML text.
 * Each constructor first reads the SettingItemTextViewEx attributes into the fields. initViews
 * then finds the child views in mView and applies those fields, so mView must already hold the
 * inflated layout by then. The overridden setters act on these views and do nothing when a view is
 * missing. setRichText swaps the plain text block for the WebView.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;

public class SettingItemTextViewExNew extends SettingItemTextViewEx {
    /**
     * Log tag for the two rich-text trace lines in setRichText.
     */
    public static final String TAG2 = "SettingItemTextViewEx";

    public ImageView leftArrowView; // 左箭头。
    public Drawable leftArrowDrawable2;
    public boolean leftArrowVisible; // 左箭头可见性。
    public String markText;
    public WebView richTextView2;
    public TextView markView2;
    public int markColor2;
    /**
     * Text size in sp for the mark; 10 is also the fallback passed to getInt in parseAttributes.
     */
    public int markSize2 = 10;
    /**
     * Width and height in pixels for the left arrow, read from left_arrow_size; 0 when the
     * attribute is absent.
     */
    public int leftArrowSize2 = 0;

    public SettingItemTextViewExNew(Context context) {
        super(context);
        // With no attribute set, markText stays null, markColor2 takes its default, markSize2
        // stays 10 and the left arrow stays hidden.
        parseAttributes(context, null);
        initViews();
    }

    public SettingItemTextViewExNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewExNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        initViews();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_text_ex_new;
    }

    @Override
    public ImageView getLeftBtn() {
        // May be null when the layout has no rl_text_bkg_left_arrow view, since initViews allows
        // for that.
        return leftArrowView;
    }

    @Override
    public void showMarkView(boolean show) {
        if (markView2 != null) {
            markView2.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLeftArrowSize() {
        // Uses the pixel size read at construction for both sides, so an unset left_arrow_size
        // shrinks the arrow to 0 by 0. leftArrowView must have been found by initViews. Example:
        // 24dp on a 2.0 density screen gives 48 by 48 px.
        ViewGroup.LayoutParams lp = leftArrowView.getLayoutParams();
        if (lp != null) {
            lp.height = lp.width = leftArrowSize2;
            leftArrowView.setLayoutParams(lp);
        }
    }

    @Override
    public void setLeftArrowUrl(String url, ImageUtils.ImageLoadListener listener) {
        // Loads the image at url into the left arrow through ImageUtils and passes the listener
        // on; the overload below passes a null listener.
        ImageUtils.loadImage(getContext(), leftArrowView, url, false, false, listener);
    }

    @Override
    public void setLeftArrowUrl(String url) {
        setLeftArrowUrl(url, null);
    }

    @Override
    public void setRichText(String text) {
        if (richTextView2 == null) {
            richTextView2 = mView.findViewById(R.id.rich_text_view);
        }
        TGLog.i(TAG2, "richText1: " + text);
        String result = text;
        // Null or empty text hides the WebView and returns, and the plain text block keeps its
        // current visibility.
        if (StringUtils.isEmpty(result)) {
            if(richTextView2 != null) {
                richTextView2.setVisibility(View.GONE);
            }
            return;
        } else {
            // Either marker is enough. Paragraph tags become div tags, then the fragment is
            // wrapped in a full UTF-8 page whose body margin is 0. Example: "<p class=a>Hi</p>"
            // becomes "<div class=a>Hi</div>" inside that page. The lookahead only matches "<p"
            // followed by whitespace, ">" or "/", so tags such as "<pre>" are left alone.
            if(result.startsWith("<p>") || result.endsWith("</p>")) {
                result = result.replaceAll("<p(?=[\\s>/])", "<div").replace("</p>", "</div>");

                result = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" />" +
                        "<style>body { margin: 0px;}</style></head><body>"
                        + result
                        + "</body></html>";
            } else if(result.startsWith("<div") || result.endsWith("</div>")) {
                // Div fragments only get the same page wrapper; any other text, such as plain
                // "Hello", is loaded unchanged.
                result = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" />" +
                        "<style>body { margin: 0px;}</style></head><body>"
                        + result
                        + "</body></html>";
            }
        }
        TGLog.i(TAG2, "richText2: " + result);
        if (richTextView2 != null && !StringUtils.isEmpty(result)) {
            richTextView2.setBackgroundColor(Color.TRANSPARENT);
            richTextView2.setBackgroundResource(0x00000000);
            richTextView2.setVerticalScrollBarEnabled(false);
            richTextView2.setHorizontalScrollBarEnabled(false);
            richTextView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            richTextView2.setVisibility(View.VISIBLE);
            // The WebView takes the place of the plain text block, which is hidden here; an empty
            // text later does not show the block again.
            View llItemText = mView.findViewById(R.id.ll_item_text);
            if (llItemText != null) {
                llItemText.setVisibility(View.GONE);
            }
            // With a null base URL the page loads as about:blank, so relative links in the text
            // have nothing to resolve against.
            richTextView2.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
        }
    }
    @Override
    public void setMark(@StringRes int strRes) {
        // Resolves the string resource through ResourcesUtil and reuses the String overload.
        setMark(ResourcesUtil.getString(strRes));
    }

    @Override
    public void setMark(String mark) {
        if(markView2 != null) {
            markView2.setText(mark);
        }
    }

    @Override
    public void setMarkColor(@ColorInt int color) {
        if(markView2 != null) {
            markView2.setTextColor(color);
        }
    }

    @Override
    public void showContent(boolean show) {
        // After the parent class handles its own content, this also shows or hides the
        // rl_text_content container when the layout has one.
        super.showContent(show);
        View view = mView.findViewById(R.id.rl_text_content);
        if(view != null) {
            view.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setContentBackground(Context cx, @DrawableRes int gradientDrawRes, int colorStart, int colorEnd) {
        View view = mView.findViewById(R.id.rl_text_content);
        // Mutating before setColors keeps the new colours off the shared state of the drawable
        // resource, and the cast needs the resource to be a GradientDrawable shape. The copy from
        // its constant state, mutated again, gives the view its own instance, with colorStart and
        // colorEnd as the two gradient stops.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(cx, gradientDrawRes).mutate();
        drawable.setColors(new int[]{colorStart, colorEnd});
        GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate()
                .getConstantState()
                .newDrawable()
                .mutate();
        if (view != null) {
            view.setBackground(gradientDrawable);
        } else {
            // Without an rl_text_content container, the gradient goes onto the view returned by
            // getContent().
            getContent().setBackground(gradientDrawable);
        }
    }

    /** 初始化标记文字、富文本和左箭头控件。*/
    private void initViews() {
        // markView2 is used without a null check, so the layout must contain tv_item_text_mark.
        // setTextSize with one argument treats markSize2 as sp.
        markView2 = mView.findViewById(R.id.tv_item_text_mark);
        markView2.setText(markText);
        markView2.setTextColor(markColor2);
        markView2.setTextSize(markSize2);

        richTextView2 = mView.findViewById(R.id.rich_text_view);
        leftArrowView = mView.findViewById(R.id.rl_text_bkg_left_arrow);
        // The left arrow is optional in the layout, and its drawable is only replaced when
        // item_left_arrow was set.
        if (leftArrowView != null) {
            leftArrowView.setVisibility(leftArrowVisible?View.VISIBLE:View.GONE);
            if (leftArrowDrawable2 != null) {
                leftArrowView.setImageDrawable(leftArrowDrawable2);
            }
        }
    }

    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        // A null attrs, as from the one-argument constructor, leaves every value at its default
        // below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextViewEx);

        markText = typedArray.getString(R.styleable.SettingItemTextViewEx_text_mark);
        leftArrowVisible = typedArray.getBoolean(R.styleable.SettingItemTextViewEx_left_icon_visibility, false);
        // Falls back to the fixed black colour resource.
        markColor2 = typedArray.getColor(
                R.styleable.SettingItemTextViewEx_ex_text_mark_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_black));
        markSize2 = typedArray.getInt(R.styleable.SettingItemTextViewEx_ex_text_mark_size, markSize2);

        leftArrowDrawable2 = typedArray.getDrawable(R.styleable.SettingItemTextViewEx_item_left_arrow);
        // getDimension converts to pixels and the cast drops the fraction, so 10.5 px becomes 10.
        leftArrowSize2 = (int) typedArray.getDimension(R.styleable.SettingItemTextViewEx_left_arrow_size, 0.0F);

        // 回收。
        typedArray.recycle();
    }
}
