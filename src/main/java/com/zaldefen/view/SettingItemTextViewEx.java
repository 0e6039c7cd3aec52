/*
 * Extends the text settings row with a mark label, a left icon that can come from XML or be loaded
 * from a URL, and a WebView that can replace the plain text block with HTML. The parent
 * constructor runs first and, through the overridden getLayoutResID, inflates the extended layout;
 * this class then reads its own attributes and looks up its extra views. showContent and
 * setContentBackground also act on the rl_text_content container when the layout has one.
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

public class SettingItemTextViewEx extends SettingItemTextView {
    public static final String TAG = "SettingItemTextViewEx";
    public TextView markView;
    public String markText;
    public int markSize = 10;
    public int markColor;

    /**
     * Edge length in pixels for the left icon, applied only when setLeftArrowSize is called; 0 by
     * default.
     */
    public int leftArrowSize = 0;

    public ImageView leftArrow;
    public Drawable leftArrowDrawable;
    public boolean leftIconVisible;

    public WebView richTextView;

    public SettingItemTextViewEx(Context context) {
        super(context);
        parseAttributes(context, null);
        initViews();
    }

    public SettingItemTextViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        initViews();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_text_ex;
    }

    public ImageView getLeftBtn(){
        return leftArrow;
    }

    private void initViews() {
        markView = mView.findViewById(R.id.tv_item_text_mark);
        // markView is used without a null check here, so the layout must contain
        // tv_item_text_mark; the later mark setters tolerate its absence.
        markView.setText(markText);
        markView.setTextColor(markColor);
        markView.setTextSize(markSize);
        richTextView = mView.findViewById(R.id.rich_text_view);

        leftArrow = mView.findViewById(R.id.rl_text_bkg_left_arrow);
        if (leftArrow != null) {
            // The icon stays hidden unless left_icon_visibility is true; an XML drawable replaces
            // the layout's image either way.
            leftArrow.setVisibility(leftIconVisible ? VISIBLE : GONE);
            if (leftArrowDrawable != null) {
                leftArrow.setImageDrawable(leftArrowDrawable);
            }
        }

    }

    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextViewEx);
        markText = ta.getString(R.styleable.SettingItemTextViewEx_text_mark);

        leftIconVisible = ta.getBoolean(R.styleable.SettingItemTextViewEx_left_icon_visibility,false);
        markColor = ta.getColor(R.styleable.SettingItemTextViewEx_ex_text_mark_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_black));
        markSize = ta.getInt(R.styleable.SettingItemTextViewEx_ex_text_mark_size, markSize);
        leftArrowDrawable = ta.getDrawable(R.styleable.SettingItemTextViewEx_item_left_arrow);
        // Converted to pixels and truncated, e.g. 24dp on a density of 2.75 gives 66 pixels.
        leftArrowSize = (int) ta.getDimension(R.styleable.SettingItemTextViewEx_left_arrow_size, 0);

        ta.recycle();
    }

    /**
     * @param text Setting mark
     */
    public void setMark(String text) {
        if (markView != null) {
            markView.setText(text);
        }
    }

    /**
     * @param resId Setting mark
     */
    public void setMark(@StringRes final int resId) {
        setMark(ResourcesUtil.getString(resId));
    }

    /**
     * @param color Setting color
     */
    public void setMarkColor(@ColorInt int color) {
        if (markView != null) {
            markView.setTextColor(color);
        }
    }

    @Override
    public void showContent(boolean showContent) {
        // Hides the content text through the parent, then the surrounding rl_text_content
        // container when present.
        super.showContent(showContent);

        View ll_item_text_content = mView.findViewById(R.id.rl_text_content);
        if (ll_item_text_content != null) {
            ll_item_text_content.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }

    }

    public void showMarkView(boolean showmarkView) {
        if (markView != null) {
            markView.setVisibility(showmarkView ? VISIBLE : GONE);
        }
    }

    public void setLeftArrowSize(){
        // Makes the icon square at leftArrowSize pixels, so with the default 0 it shrinks to
        // nothing.
        ViewGroup.LayoutParams layoutParams = leftArrow.getLayoutParams();
        if (layoutParams != null){
            layoutParams.width = layoutParams.height = leftArrowSize;
            leftArrow.setLayoutParams(layoutParams);
        }
    }

    public void setLeftArrowUrl(String url){
        setLeftArrowUrl(url, null);
    }

    public void setLeftArrowUrl(String url, ImageUtils.ImageLoadListener imageLoadListener){
        ImageUtils.loadImage(getContext(), leftArrow, url, false, false, imageLoadListener);
    }

    @Override
    public void setContentBackground(Context context, @DrawableRes int drawable, int startColor, int endColor) {
        View ll_item_text_content = mView.findViewById(R.id.rl_text_content);
        // The copy from the constant state is mutated again before setColors, so the colors apply
        // only to this new drawable. A null drawable leaves newDrawable null, which clears the
        // background.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, drawable);
        GradientDrawable newDrawable = null;
        if (gradientDrawable != null) {
            newDrawable = (GradientDrawable) gradientDrawable.
                    mutate().getConstantState().newDrawable().mutate();
            newDrawable.setColors(new int[]{startColor, endColor});
        }
        // Falls back to the content text view when the layout has no rl_text_content container.
        if (ll_item_text_content != null) {
            ll_item_text_content.setBackground(newDrawable);
        } else {
            ((View)getContent()).setBackground(newDrawable);
        }
    }

    public void setRichText(String richText) {
        // The WebView is looked up again if initViews found none.
        if (richTextView == null) {
            richTextView = mView.findViewById(R.id.rich_text_view);
        }

        TGLog.i(TAG, "richText1: " + richText);
        // Empty text hides the WebView and leaves the plain text block as it is.
        if(StringUtils.isEmpty(richText)) {
            if(richTextView != null) {
                richTextView.setVisibility(GONE);
            }
            return;
        }
        // Fragments that start or end with a paragraph tag get every p tag turned into div, e.g.
        // "<p class=x>a</p>" becomes "<div class=x>a</div>"; the lookahead leaves tags such as
        // <pre> alone. Both p and div fragments are then wrapped in a UTF-8 page with zero body
        // margin; any other text is loaded unchanged.
        if(richText.startsWith("<p>") || richText.endsWith("</p>")) {
            String head = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><style>body { margin: 0px;}</style></head><body>";
            String end = "</body></html>";
            richText = richText.replaceAll("<p(?=[\\s>/])", "<div").replace("</p>", "</div>");
            richText = head + richText + end;
        }else if(richText.startsWith("<div") || richText.endsWith("</div>")) {
            String head = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><style>body { margin: 0px;}</style></head><body>";
            String end = "</body></html>";
            richText = head + richText + end;
        }

        TGLog.i(TAG, "richText2: " + richText);

        if(richTextView != null && !StringUtils.isEmpty(richText)){
            richTextView.setBackgroundColor(Color.TRANSPARENT);
            richTextView.setBackgroundResource(0);
            richTextView.setVerticalScrollBarEnabled(false);
            richTextView.setHorizontalScrollBarEnabled(false);
            richTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            richTextView.setVisibility(View.VISIBLE);
            // Once HTML is shown, the plain ll_item_text block is hidden so only the WebView
            // remains.
            View ll_item_text_content = mView.findViewById(R.id.ll_item_text);
            if(ll_item_text_content != null) {
                ll_item_text_content.setVisibility(GONE);
            }
            richTextView.loadDataWithBaseURL(null, richText, "text/html", "UTF-8", null);
        }
    }

}
