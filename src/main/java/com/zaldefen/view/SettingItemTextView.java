/*
 * Builds a settings row that shows a name, a content value, an optional number badge, an optional
 * URL text and a right arrow, with a divider line handled through the inherited mLineView and
 * showLine. Each constructor first reads the XML attributes into public fields and then runs
 * initViews, which inflates the chosen layout into this view, looks up the children and applies
 * those fields to them. The layout comes from the item_layout attribute, or from getLayoutResID
 * when that is absent, so a subclass overriding getLayoutResID changes the default layout. After
 * construction the setters and show methods change the child views directly, and only some of them
 * keep the fields in step.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class SettingItemTextView extends SettingItemLineView {

    //Name
    protected int resource;
    /**
     * Root returned by inflateView; because the layout is attached to this view, it is this view
     * itself, and every child lookup goes through it.
     */
    protected View mView;
    public TextView nameView;
    public String nameText;
    public int nameColor;
    public int nameSize = 12;
    public float nameWeight;
    //Content
    public TextView contentView;
    public String contentText;
    public float contentWeight;
    public int contentColor;
    public Drawable contentBackground;
    public boolean contentDrawableVisible = true;
    public TextView urlTextView;
    //number
    public TextView numberView;
    //Arrow
    public ImageView rightArrow;
    public Drawable rightArrowDrawable;
    public boolean rightArrowVisible = true;
    /**
     * Width the arrow had before initViews shrank it to one pixel; null when nothing is waiting to
     * be restored by showArrow.
     */
    private Integer rightArrowWidth;
    /**
     * Arrow end margin in pixels; 0 leaves the layout's margin as it is.
     */
    public int rightMarginArrow = 0;
    public Drawable itemBackground;
    public boolean lineVisible = false;
    public float rightAlpha = 0.4f;

    /**
     * 1 makes the content text bold; any other value keeps the layout's typeface. nameStyle works
     * the same way for the name.
     */
    public int contentStyle = 0;
    public int nameStyle = 0;

    /**
     * With no attribute set, parseAttributes takes resource from getLayoutResID() and gives the
     * other attribute fields their defaults.
     */
    public SettingItemTextView(Context context) {
        super(context);
        parseAttributes(context, null);

        // Runs only after parseAttributes, since inflateView needs resource and the setup reads
        // the parsed fields.
        initViews(context);
    }

    public SettingItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);

        initViews(context);
    }

    public int getLayoutResID() {
        return R.layout.settings_item_text;
    }

    private void initViews(Context context) {
        // Inflation must come first, because applyBackground and every lookup below search mView.
        inflateView(context);

        applyBackground();

        nameView = mView.findViewById(R.id.tv_item_text_name);
        contentView = mView.findViewById(R.id.tv_item_text_content);
        numberView = mView.findViewById(R.id.tv_item_text_number);
        rightArrow = mView.findViewById(R.id.iv_right_arrow);
        urlTextView = mView.findViewById(R.id.tv_url);
        if (contentBackground != null) {
            contentView.setBackground(contentBackground);
        }

        // The name size is given in scaled pixels, e.g. the default 12 becomes 12sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSize);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Caps the name at half the display width in pixels, e.g. 540px on a 1080px-wide screen.
        nameView.setMaxWidth(screenWidth / 2);

        if (nameStyle == 1) {
            nameView.setTypeface(null, Typeface.BOLD);
        }
        if (contentStyle == 1) {
            contentView.setTypeface(null, Typeface.BOLD);
        }

        // A hidden arrow is made invisible and one pixel wide rather than removed, and its width
        // is saved so showArrow(true) can put it back; a custom arrow drawable is only set when
        // the arrow is visible.
        if (!rightArrowVisible) {
            rightArrow.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            rightArrowWidth = layoutParams.width;
            layoutParams.width = 1;
            rightArrow.setLayoutParams(layoutParams);
        } else {
            if (rightArrowDrawable != null) {
                rightArrow.setImageDrawable(rightArrowDrawable);
            }
        }

        // The margin is only applied for RelativeLayout or LinearLayout parameters; any other
        // parent type ignores right_margin_arrow.
        if (rightMarginArrow != 0) {
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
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
        hideContentDrawable();
        // The inherited line view is pointed at this layout's divider before showLine applies
        // lineVisible.
        mLineView = mView.findViewById(R.id.rl_text_line);
        showLine(lineVisible);

        afterInit();
    }

    public final void afterInit() {

    }

    public final void setTextAndColor(TextView view, String text, int color) {
        view.setText(text);
        view.setTextColor(color);
    }

    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextView);
        // Calls getLayoutResID during construction, so an override in a subclass picks the default
        // layout here.
        resource = ta.getResourceId(R.styleable.SettingItemTextView_item_layout, getLayoutResID());

        nameText = ta.getString(R.styleable.SettingItemTextView_text_name);
        contentText = ta.getString(R.styleable.SettingItemTextView_text_content);
        lineVisible = ta.getBoolean(R.styleable.SettingItemTextView_text_line_visibility, false);

        itemBackground = ta.getDrawable(R.styleable.SettingItemTextView_item_background);
        rightArrowDrawable = ta.getDrawable(R.styleable.SettingItemTextView_item_right_arrow);
        // getDimension returns pixels as a float and the cast truncates, e.g. 12.75 becomes 12.
        rightMarginArrow = (int) ta.getDimension(R.styleable.SettingItemTextView_right_margin_arrow, 0);

        contentBackground = ta.getDrawable(R.styleable.SettingItemTextView_item_content_background);
        contentDrawableVisible = ta.getBoolean(R.styleable.SettingItemTextView_content_drawable_visibility, true);
        nameWeight = ta.getFloat(R.styleable.SettingItemTextView_text_name_weight, 2f);
        contentWeight = ta.getFloat(R.styleable.SettingItemTextView_text_content_weight, 1f);
        nameColor = ta.getColor(R.styleable.SettingItemTextView_text_name_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_black));
        contentColor = ta.getColor(R.styleable.SettingItemTextView_text_content_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        contentStyle = ta.getInt(R.styleable.SettingItemTextView_text_content_style, 0);
        nameStyle = ta.getInt(R.styleable.SettingItemTextView_text_name_style, 0);
        rightArrowVisible = ta.getBoolean(R.styleable.SettingItemTextView_right_arrow_visibility, true);
        // The field initializers have run by now, so nameSize and rightAlpha fall back to 12 and
        // 0.4 when the XML omits them.
        nameSize = ta.getInt(R.styleable.SettingItemTextView_text_name_size, nameSize);
        rightAlpha = ta.getFloat(R.styleable.SettingItemTextView_item_right_alpha, rightAlpha);
        ta.recycle();
    }

    private void inflateView(Context context) {
        // The null check keeps the layout from being inflated twice into this view if the method
        // runs again.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(resource, this, true);
        }
    }

    public final void applyBackground() {
        if (itemBackground != null) {
            // The same background is set on this view and on the inner text_bg view.
            setBackground(itemBackground);
            mView.findViewById(R.id.text_bg).setBackground(itemBackground);
        }
    }

    public final void hideContentDrawable() {
        if (!contentDrawableVisible) {
            // Clears the content text's compound drawables only when content_drawable_visibility
            // was false; otherwise the layout's drawables stay.
            contentView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Redirects resource backgrounds to the inner text_bg view; this view's own background is
        // not changed.
        mView.findViewById(R.id.text_bg).setBackgroundResource(resid);
    }

    public void setItemBackground(Context context, @DrawableRes int drawable, int startColor, int endColor) {
        // The resource must be a GradientDrawable or the cast fails. mutate keeps the color change
        // off other users of that resource, and the copy made from its constant state carries the
        // two colors onto this view and text_bg.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, drawable).mutate();
        gradientDrawable.setColors(new int[]{startColor, endColor});
        GradientDrawable newDrawable = (GradientDrawable) gradientDrawable.
                mutate().getConstantState().newDrawable();
        this.setBackground(newDrawable);
        mView.findViewById(R.id.text_bg).setBackground(newDrawable);
    }

    //name

    public TextView getNameView() {
        return nameView;
    }

    /**
     * key
     *
     * @return the key.
     */
    public String getName() {
        // Reads the shown text, so it reflects setName calls even though those leave nameText
        // unchanged.
        return nameView.getText().toString();
    }

    /**
     * setKey
     *
     * @param name key
     */
    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * setKey
     *
     * @param stringId key
     */
    public void setName(@StringRes int stringId) {
        String key = ResourcesUtil.getString(stringId);
        nameView.setText(key);
    }

    /**
     * key
     *
     * @param color color
     */
    public void setNameColor(@ColorInt int color) {
        nameView.setTextColor(color);
    }

    public TextView getUrlTextView() {
        return urlTextView;
    }

    //Content
    public TextView getContent() {
        return contentView;
    }

    /**
     * content
     *
     * @param content Value
     */
    public void setContent(String content) {
        // Unlike setName, this also stores the text in contentText.
        contentText = content;
        contentView.setText(content);
    }

    /**
     * setcontent
     *
     * @param stringId val
     */
    public void setContent(@StringRes int stringId) {
        contentText = ResourcesUtil.getString(stringId);
        contentView.setText(contentText);
    }

    /**
     * setcontent
     *
     * @param color color
     */
    public void setContentTextColor(@ColorInt int color) {
        contentView.setTextColor(color);
    }

    /**
     * setcontent
     *
     * @param drawable drawable
     */
    public void setContentBackground(GradientDrawable drawable) {
        contentView.setBackground(drawable);
    }

    /**
     * setcontent
     *
     * @param drawableId drawable
     */
    public void setContentBackground(@DrawableRes int drawableId) {
        contentView.setBackgroundResource(drawableId);
    }

    /**
     * Sets a gradient background on the content view.
     */
    public void setContentBackground(Context context, @DrawableRes int drawable, int startColor, int endColor) {
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, drawable).mutate();
        gradientDrawable.setColors(new int[]{startColor, endColor});
        GradientDrawable newDrawable = (GradientDrawable) gradientDrawable.
                mutate().getConstantState().newDrawable();
        contentView.setBackground(newDrawable);
    }

    //number
    public void setNumber(String number) {
        numberView.setText(number);
        // An empty number hides the badge, so one call both clears and hides it.
        numberView.setVisibility(StringUtils.isEmpty(number) ? GONE : VISIBLE);
    }

    public void setNumberColor(@ColorInt int color) {
        numberView.setTextColor(color);
    }

    //Arrow
    public ImageView getRightArrow() {
        return rightArrow;
    }

    public void setRightArrow(int resourceId) {
        rightArrow.setImageResource(resourceId);
    }

    public void setRightArrowBackGround(int resourceId) {
        rightArrow.setBackgroundResource(resourceId);
    }

    /**
     * Without an arrow drawable from XML, the dark gray arrow is loaded once. Either drawable is
     * mutated so the tint does not reach other users of that resource. Later calls tint the same
     * drawable again.
     */
    public void setRightArrowColor(int color) {
        if (rightArrowDrawable == null) {
            Drawable customizeDrawable = AppCompatResources.getDrawable(TGApplicationBase.getApplicationContext(), com.appbase.custom.R.drawable.ic_brirolin_global_right_arrow_dark_gray);
            rightArrowDrawable = DrawableCompat.wrap(customizeDrawable);
        }
        rightArrowDrawable = rightArrowDrawable.mutate();
        DrawableCompat.setTint(rightArrowDrawable, color);
        rightArrow.setImageDrawable(rightArrowDrawable);
    }

    /**
     * showArrow
     *
     * @param isshowArrow show
     */
    public void showArrow(boolean isshowArrow) {
        rightArrowVisible = isshowArrow;
        // Restores the width saved by initViews once, then clears it; hiding through this method
        // uses GONE instead of the one-pixel width, so no width is saved.
        if (isshowArrow && rightArrowWidth != null) {
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            layoutParams.width = rightArrowWidth;
            rightArrow.setLayoutParams(layoutParams);
            rightArrowWidth = null;
        }
        rightArrow.setVisibility(isshowArrow ? VISIBLE : GONE);
    }

    public void showContent(boolean visible) {

        contentView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showNameDrawable(boolean show) {
        if (nameView != null) {
            if (show) {
                Drawable drawable = ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_wiki);
                // Puts the icon at the end of the name at its intrinsic size; the else branch
                // clears all four compound drawables.
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Shows or hides the URL text view.
     *
     * @param isshow show
     */
    public void showUrlTextView(boolean isshow) {
        // The URL view may be absent from the layout, in which case this does nothing.
        if (urlTextView != null) {
            urlTextView.setVisibility(isshow ? VISIBLE : GONE);
        }
    }
}
