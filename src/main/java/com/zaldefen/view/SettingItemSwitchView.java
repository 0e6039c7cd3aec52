/*
 * Settings row with a label, a Switch and a divider, built like the check box row: constructors
 * read XML attributes into fields, then inflate and configure the views. Unlike it, the layout
 * resource itself can come from an attribute, the label can be bold or carry a left drawable, and
 * the whole row and the switch can each take a click listener. readAttributes must run before
 * initViews because inflateView inflates the layoutResId read there.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemSwitchView extends SettingItemLineView {
    public String                 text;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch mSwitch;
    public boolean                lineVisible = false;
    /**
     * Comes from switch_item_layout, falling back to getLayoutResID; a custom layout must contain
     * the ids initViews looks up.
     */
    public int layoutResId;
    public int                    textColor;
    public int                    textSize    = 14;//default size
    protected View                mView;
    public TextView               nameText;
    public Drawable               background;
    public Drawable               drawableLeft;
    /**
     * 1 makes the label bold; any other value keeps the default typeface.
     */
    public int textStyle = 0;

    public SettingItemSwitchView(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
    }

    private void initViews(Context context) {
        inflateView(context);
        nameText = mView.findViewById(R.id.tv_item_text_name);
        nameText.setText(text);
        nameText.setTextColor(textColor);
        nameText.setTextSize(textSize);
        if(textStyle == 1){
            nameText.setTypeface(null, Typeface.BOLD);
        }
        mSwitch = mView.findViewById(R.id.sw_settings_content);
        mLineView = mView.findViewById(R.id.rl_line);
        if (background != null) {
            mView.findViewById(R.id.switch_bg).setBackground(background);
        }
        if(drawableLeft != null) {
            // The drawable sits left of the label at its intrinsic size.
            nameText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        }
        showLine(lineVisible);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SettingItemSwitchView);
        // getLayoutResID is called here, during construction, so a subclass override runs before
        // that subclass's fields are set.
        layoutResId = ta.getResourceId(R.styleable.SettingItemSwitchView_switch_item_layout,getLayoutResID());
        text = ta.getString(R.styleable.SettingItemSwitchView_switch_text_name);
        lineVisible = ta.getBoolean(R.styleable.SettingItemSwitchView_switch_line_visibility, false);
        textColor = ta.getColor(R.styleable.SettingItemSwitchView_switch_text_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_black));
        textSize = ta.getInt(R.styleable.SettingItemSwitchView_switch_text_name_size, textSize);
        background = ta.getDrawable(R.styleable.SettingItemSwitchView_switch_item_background);
        drawableLeft = ta.getDrawable(R.styleable.SettingItemSwitchView_switch_text_drawableLeft);
        textStyle = ta.getInt(R.styleable.SettingItemSwitchView_switch_text_name_style, 0);
         ta.recycle();
    }
    public int getLayoutResID() {
        return R.layout.settings_item_switch;
    }
    /**
     * Inflates only once; with attachToRoot true, mView is this view itself.
     */
    private void inflateView(Context context) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    /**
     * CompoundButton calls the listener from setOnCheckedChangeListener when the state changes, so
     * set the state before attaching it if no callback is wanted.
     */
    public void setChecked(boolean value) {
        mSwitch.setChecked(value);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }
    /**
     * Sets the listener on the switch_bg container for the whole row; it is separate from the
     * switch's own listener set by setSwitchOnClickListener.
     */
    public void setOnItemClickListener(@Nullable OnClickListener listener) {
        mView.findViewById(R.id.switch_bg).setOnClickListener(listener);
    }

    public void setSwitchOnClickListener(@Nullable OnClickListener listener) {
        mSwitch.setOnClickListener(listener);
    }
    public void setText(String name){
        nameText.setText(name);
    }

    /**
     * Delegates with defStyleAttr 0, so attributes come only from the XML set.
     */
    public SettingItemSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }
}
