/*
 * Tab item layout that inflates switch_view_item_text into itself and reaches its message text,
 * description text and icon through delegating setters. Both constructors run bindViews, which
 * inflates the layout once and then looks up the three child views. Every setter relies on those
 * lookups having found their views. setTextMode switches the item between showing the message and
 * showing the icon. showDesc shows the description only when it is non-empty.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;

public class TabViewItemView extends RelativeLayout {

    protected View mView;

    protected ImageView ivIcon;

    protected TextView tvMessage;
    protected TextView tvDesc;

    /**
     * Only setTextMode changes this flag, and no constructor calls it, so the initial visibility
     * comes from the layout XML, not from this flag.
     */
    protected boolean isText = true;

    public TabViewItemView(Context context) {
        super(context);
        bindViews(context);
    }

    public TabViewItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    @Override
    public void setGravity(int gravity) {
        // Gravity goes to the message text only; the layout's own gravity is left unchanged.
        tvMessage.setGravity(gravity);
    }

    public void setImageDrawable(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        ivIcon.setImageResource(resId);
    }

    public final void setText(String text) {
        tvMessage.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        tvMessage.setTextColor(color);
    }

    public void setTextColor(ColorStateList colorList) {
        tvMessage.setTextColor(colorList);
    }

    public void setTextMode(boolean text) {
        this.isText = text;
        // Exactly one of the message and the icon is visible: true shows the text and false shows
        // the icon.
        tvMessage.setVisibility(isText ? VISIBLE : GONE);
        ivIcon.setVisibility(!isText ? VISIBLE : GONE);
    }

    public void showDesc(String desc) {
        // A null or empty desc hides the view, but the text is still set, so old text is replaced
        // either way.
        tvDesc.setVisibility(!StringUtils.isEmpty(desc) ? VISIBLE : GONE);
        tvDesc.setText(desc);
    }

    public final void bindViews(Context context) {
        inflateLayout(context);
        tvMessage = mView.findViewById(R.id.tv_message);
        tvDesc = mView.findViewById(R.id.tv_desc);
        ivIcon = mView.findViewById(R.id.iv_icon);
    }

    public final void inflateLayout(Context context) {
        // The null check keeps a second bindViews call from inflating the layout twice. Because
        // attachToRoot is true, mView is this layout itself.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.switch_view_item_text, this, true);
        }
    }
}
