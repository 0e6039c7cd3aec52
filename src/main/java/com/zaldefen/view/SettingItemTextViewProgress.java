/*
 * Builds a settings row with a name, content text, a number badge, a URL text and a right arrow,
 * configured from SettingItemTextView attributes. Each constructor reads every attribute into
 * fields through parseAttributes. initViews then inflates the chosen layout into the view, looks
 * up the child views and applies those fields, so the order matters. After construction the public
 * setters change the views directly, and most of them assume the child views exist.
 * rightArrowWidth links the arrow hidden at construction to showArrow, which restores its saved
 * width.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;

/**
 * @see R.styleable#SettingItemTextView
 */
public class SettingItemTextViewProgress extends SettingItemLineView {

    public TextView nameView;
    public TextView contentView;
    public TextView numberView;
    public ImageView rightArrow;
    public TextView urlTextView;
    public Drawable background;
    public Drawable contentBackground;

    public String nameText;
    public String contentText;
    /**
     * Layout to inflate: item_layout when set, otherwise getLayoutResID().
     */
    protected int resource;
    public Drawable rightArrowDrawable;
    public float textContentWeight;
    public float nameWeight;
    public int nameColor;
    public int nameSize = 12;
    public int contentColor;
    public int rightMarginArrow = 0;
    public boolean lineVisible = false;
    public boolean contentDrawableVisible = true;
    public boolean rightArrowVisible = true;
    /**
     * Original arrow width, saved while the arrow is shrunk to 1 px; null when there is nothing to
     * restore.
     */
    private Integer rightArrowWidth;
    /**
     * Starting alpha of the arrow; setRightArrowColor raises it to 1.
     */
    public float rightArrowAlpha = 0.4f;
    public int contentStyle = Typeface.NORMAL;
    public int nameStyle = Typeface.NORMAL;

    /**
     * The inflated root. Because inflate is called with attachToRoot true, it is this view itself.
     */
    protected View mView;

    public SettingItemTextViewProgress(Context context) {
        super(context);
        // With no attribute set, parseAttributes takes the default layout and default colours.
        parseAttributes(context, null);
        initViews(context);
    }

    public SettingItemTextViewProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        initViews(context);
    }

    public int getLayoutResID() {
        return R.layout.settings_item_text_progress;
    }

    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextView);
        // The fallback goes through the overridable getLayoutResID, so a subclass can change the
        // default layout.
        resource = typedArray.getResourceId(R.styleable.SettingItemTextView_item_layout, getLayoutResID());
        nameText = typedArray.getString(R.styleable.SettingItemTextView_text_name);
        contentText = typedArray.getString(R.styleable.SettingItemTextView_text_content);
        lineVisible = typedArray.getBoolean(R.styleable.SettingItemTextView_text_line_visibility, false);
        background = typedArray.getDrawable(R.styleable.SettingItemTextView_item_background);
        rightArrowDrawable = typedArray.getDrawable(R.styleable.SettingItemTextView_item_right_arrow);
        // Dimension in pixels, truncated to int; 0 leaves the arrow margin untouched.
        rightMarginArrow = (int) typedArray.getDimension(R.styleable.SettingItemTextView_right_margin_arrow, 0.0F);
        contentBackground = typedArray.getDrawable(R.styleable.SettingItemTextView_item_content_background);
        contentDrawableVisible = typedArray.getBoolean(R.styleable.SettingItemTextView_content_drawable_visibility, true);
        nameWeight = typedArray.getFloat(R.styleable.SettingItemTextView_text_name_weight, 2);
        textContentWeight = typedArray.getFloat(R.styleable.SettingItemTextView_text_content_weight, 1);
        nameColor = typedArray.getColor(R.styleable.SettingItemTextView_text_name_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_black));
        contentColor = typedArray.getColor(R.styleable.SettingItemTextView_text_content_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        // For either style, only Typeface.BOLD changes the view; any other value keeps the
        // typeface from the layout.
        contentStyle = typedArray.getInt(R.styleable.SettingItemTextView_text_content_style, Typeface.NORMAL);
        nameStyle = typedArray.getInt(R.styleable.SettingItemTextView_text_name_style, Typeface.NORMAL);
        rightArrowVisible = typedArray.getBoolean(R.styleable.SettingItemTextView_right_arrow_visibility, true);
        // Read as a plain integer and later applied in sp.
        nameSize = typedArray.getInt(R.styleable.SettingItemTextView_text_name_size, nameSize);
        rightArrowAlpha = typedArray.getFloat(R.styleable.SettingItemTextView_item_right_alpha, rightArrowAlpha);

        // 回收。
        typedArray.recycle();
    }

    private void onInitComplete() {

    }

    /**
     * A null text from a missing attribute leaves the view empty.
     */
    private void setTextAndColor(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    private void initViews(Context context) {
        // Inflation must come first, because every lookup below goes through mView.
        inflateView(context);
        applyBackground();
        nameView = mView.findViewById(R.id.tv_item_text_name);
        contentView = mView.findViewById(R.id.tv_item_text_content);
        numberView = mView.findViewById(R.id.tv_item_text_number);
        rightArrow = mView.findViewById(R.id.iv_right_arrow);
        urlTextView = mView.findViewById(R.id.tv_url);

        // The item_content_background drawable replaces the content view's own background only
        // when it was set.
        if (contentBackground != null) {
            contentView.setBackground(contentBackground);
        }
        // A nameSize of 12 means 12sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSize);
        if (Typeface.BOLD == nameStyle) {
            nameView.setTypeface(null, Typeface.BOLD);
        }
        if (Typeface.BOLD == contentStyle) {
            contentView.setTypeface(null, Typeface.BOLD);
        }
        rightArrow.setAlpha(rightArrowAlpha);

        // A hidden arrow is INVISIBLE with a width of 1px, so it stays in layout. A later
        // showArrow(true) gives it back its width.
        if (!rightArrowVisible) {
            rightArrow.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            // Example: a WRAP_CONTENT width is saved as -2, and showArrow(true) writes -2 back.
            rightArrowWidth = layoutParams.width;
            layoutParams.width = 1;
            rightArrow.setLayoutParams(layoutParams);
        } else if (rightArrowDrawable != null) {
            rightArrow.setImageDrawable(rightArrowDrawable);
        }
        if (rightMarginArrow != 0) {
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            // Only RelativeLayout and LinearLayout parameters get the end margin; any other parent
            // type leaves the margin unchanged.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMarginEnd(rightMarginArrow);
                rightArrow.setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(rightMarginArrow);
                rightArrow.setLayoutParams(layoutParams);
            }
        }
        setTextAndColor(nameView, nameText, nameColor);
        setTextAndColor(contentView, contentText, contentColor);
        // Runs after the text is set. With content_drawable_visibility false, all four compound
        // drawables of the content view are removed.
        clearContentDrawables();

        // rl_text_line is stored in mLineView before showLine applies text_line_visibility.
        mLineView = mView.findViewById(R.id.rl_text_line);
        showLine(lineVisible);
        onInitComplete();
    }

    private void inflateView(Context context) {
        // The null check keeps a second call from inflating the layout twice.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(resource, this, true);
        }
    }

    private void applyBackground() {
        // The same drawable is set on this view and on the text_bg child, so the layout needs
        // text_bg whenever item_background is set.
        if (background != null) {
            setBackground(background);
            View backgroundView = mView.findViewById(R.id.text_bg);
            backgroundView.setBackground(background);
        }
    }

    private void clearContentDrawables() {
        if (!contentDrawableVisible) {
            contentView.setCompoundDrawables(null, null, null, null);
        }
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getUrlTextView() {
        return urlTextView;
    }

    public String getName() {
        // Reads the view rather than nameText, so it reflects setName calls; setName does not
        // update nameText.
        return nameView.getText().toString();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Only the text_bg child gets the resource, and the view's own background is left as it
        // is.
        View backgroundView = mView.findViewById(R.id.text_bg);
        backgroundView.setBackgroundResource(resid);
    }

    public void setContentBackground(Context cx,
                                     @DrawableRes int gradientDrawRes,
                                     int colorStart,
                                     int colorEnd) {
        // Mutating before setColors keeps the colours away from other users of the same resource.
        // The copy from its constant state gives the content view a separate drawable. The
        // resource must be a gradient shape, or the cast fails.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(cx, gradientDrawRes).mutate();
        drawable.setColors(new int[]{colorStart, colorEnd});
        GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate().
                getConstantState().newDrawable();
        contentView.setBackground(gradientDrawable);
    }

    public void setContentBackground(GradientDrawable gradientDrawable) {
        contentView.setBackground(gradientDrawable);
    }

    public void setContentBackground(@DrawableRes int bgId) {
        contentView.setBackgroundResource(bgId);
    }

    public void showContent(boolean show) {
        // Uses GONE, so the hidden content view takes no space in the row.
        contentView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showUrlTextView(boolean show) {
        // Does nothing when the layout has no tv_url view.
        if (urlTextView != null) {
            urlTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemBackground(Context cx, @DrawableRes int gradientRes, int colorStart, int colorEnd) {
        // Same steps as setContentBackground, but the gradient goes on both this view and the
        // text_bg child.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(cx, gradientRes).mutate();
        drawable.setColors(new int[]{colorStart, colorEnd});
        GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate().
                getConstantState().newDrawable();
        setBackground(gradientDrawable);
        View backgroundView = mView.findViewById(R.id.text_bg);
        backgroundView.setBackground(gradientDrawable);
    }

    public TextView getContent() {
        return contentView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setName(@StringRes int nameRes) {
        String name = ResourcesUtil.getString(nameRes);
        nameView.setText(name);
    }

    public void setNameColor(@ColorInt int color) {
        nameView.setTextColor(color);
    }

    public void setContent(String content) {
        // Unlike setName, this keeps the field in step with the view.
        contentText = content;
        contentView.setText(contentText);
    }

    public void setContent(@StringRes int strRes) {
        contentText = ResourcesUtil.getString(strRes);
        contentView.setText(contentText);
    }

    public void setContentTextColor(@ColorInt int color) {
        contentView.setTextColor(color);
    }

    public void setNumber(String number) {
        numberView.setText(number);
        // Null or empty text hides the number view; any other text shows it.
        numberView.setVisibility(StringUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
    }

    public void setNumberColor(@ColorInt int color) {
        numberView.setTextColor(color);
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public void setRightArrow(int imgRes) {
        rightArrow.setImageResource(imgRes);
    }

    public void setRightArrowColor(int color) {
        // The default arrow is created once and wrapped. Either arrow is mutated so that its tint
        // stays out of other users of the resource.
        if (rightArrowDrawable == null) {
            rightArrowDrawable = AppCompatResources.getDrawable(TGApplicationBase.getApplicationContext(),
                    com.appbase.custom.R.drawable.ic_brirolin_global_right_arrow_dark_gray);
            rightArrowDrawable = DrawableCompat.wrap(rightArrowDrawable);
        }
        rightArrowDrawable = rightArrowDrawable.mutate();
        DrawableCompat.setTint(rightArrowDrawable, color);
        rightArrow.setImageDrawable(rightArrowDrawable);
        // Full opacity, so the tint is not dimmed by the default 0.4 alpha.
        rightArrow.setAlpha(1.0f);
    }

    public void showArrow(boolean show) {
        this.rightArrowVisible = show;
        // Restores the width saved in initViews once, then clears it so later calls skip this
        // step. Example: a saved width of 48 px is written back as 48. Hiding here uses GONE, not
        // the INVISIBLE with 1 px used at construction.
        if (show && rightArrowWidth != null) {
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            layoutParams.width = rightArrowWidth;
            rightArrow.setLayoutParams(layoutParams);
            rightArrowWidth = null;
        }
        rightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightArrowBackGround(int res) {
        rightArrow.setBackgroundResource(res);
    }

    public void showNameDrawable(boolean show) {
        // Does nothing when the name view is missing. Showing puts the wiki icon at the right side
        // at its intrinsic size; hiding clears all four compound drawables of the name view.
        if (nameView != null) {
            if (show) {
                Drawable drawable = ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_wiki);
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

}
