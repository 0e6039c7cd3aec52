/*
 * Shows one selectable settings row with a name, an optional mark label and a radio-style check
 * icon. Each constructor reads the SettingItemView attributes into fields, then inflates
 * settings_item and applies them, so parseAttributes has to run first. setCheck stores the state
 * and redraws the icon through updateCheckIcon.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;

public class SettingItemView extends RelativeLayout {


    public TextView nameView;
    public ImageView checkIcon;
    public TextView markView;

    public float itemTextSize;
    public float markTextSize;
    public String name;
    public String mark;
    public int markColor;
    /**
     * Selection state. It is false until setCheck is called, and updateCheckIcon picks the icon
     * from it.
     */
    public boolean check;

    public SettingItemView(Context context) {
        super(context);
        // With no attribute set, parseAttributes applies the default sizes and mark colour.
        parseAttributes(context, null);
        initViews(context);

    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        initViews(context);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        this.updateCheckIcon();
    }

    public void setName(String name) {
        // Changes only the view; the name field keeps the value from the attribute.
        this.nameView.setText(name);
    }

    public void showMark(boolean show) {
        this.markView.setVisibility(show ? VISIBLE : GONE);
    }

    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.settings_item, this, true);
        nameView = view.findViewById(R.id.item_resolution);
        checkIcon = view.findViewById(R.id.imageButton2);
        markView = view.findViewById(R.id.settings_item_mark);
        this.nameView.setText(name);
        nameView.setTextSize(itemTextSize);
        markView.setTextSize(markTextSize);
        // A null or empty mark leaves the mark view as the layout defines it. Otherwise its text
        // is set and it is made visible.
        if (!StringUtils.isEmpty(this.mark)) {
            this.markView.setText(this.mark);
            this.markView.setVisibility(VISIBLE);
        }
        markView.setTextColor(markColor);
        this.updateCheckIcon();
    }

    public final void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // Read as plain floats and later used as sp by the one-argument setTextSize: 14 for the
        // name and 10 for the mark when unset.
        itemTextSize = typedArray.getFloat(R.styleable.SettingItemView_item_text_size, 14);
        markTextSize = typedArray.getFloat(R.styleable.SettingItemView_mark_text_size, 10);
        name = typedArray.getString(R.styleable.SettingItemView_item_text_name);
        mark = typedArray.getString(R.styleable.SettingItemView_item_text_mark);
        markColor = typedArray.getColor(
                R.styleable.SettingItemView_text_mark_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        typedArray.recycle();
    }

    public final void updateCheckIcon() {
        // Both states keep the icon visible; only the image switches between the yes and no radio
        // drawables.
        if (this.check) {
            checkIcon.setVisibility(VISIBLE);
            checkIcon.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_yes);
        } else {
            checkIcon.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_no);
            checkIcon.setVisibility(VISIBLE);
        }
    }


}
