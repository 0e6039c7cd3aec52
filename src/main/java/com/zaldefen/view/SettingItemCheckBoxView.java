/*
 * Settings row made of a label, a check box and a divider line, inflated into this view and
 * configured from XML attributes. Each constructor reads the attributes into fields and then
 * builds the views from them, so readAttributes must run before initViews. The check state and
 * listeners pass straight to the inner CheckBox. getLayoutResID can be overridden to inflate
 * another layout with the same ids, as the Ex subclass does.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemCheckBoxView extends SettingItemLineView {
    public String                 text;
    public boolean                lineVisible = false;
    public int                    textColor;
    /**
     * Used when the attribute is missing; setTextSize treats the value as sp.
     */
    public int                    textSize    = 14;//default size
    public CheckBox               mCheckBox;
    /**
     * inflateView sets it only once, so a repeated initViews reuses the same inflated layout.
     */
    protected View                mView;
    public TextView               nameText;
    public Drawable               background;

    public SettingItemCheckBoxView(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
    }
    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        // Must run before initViews, which copies these fields into the views. The one-argument
        // constructor passes no attribute set, so the fields take their defaults.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SettingItemCheckBoxView);
        text = ta.getString(R.styleable.SettingItemCheckBoxView_checkbox_text_name);
        lineVisible = ta.getBoolean(R.styleable.SettingItemCheckBoxView_checkbox_line_visibility, false);
        // Falls back to a fixed black color resource when no color is given.
        textColor = ta.getColor(R.styleable.SettingItemCheckBoxView_checkbox_text_color, context.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_black));
        // Read with getInt, so the attribute is a plain number rather than a dimension.
        textSize = ta.getInt(R.styleable.SettingItemCheckBoxView_checkbox_text_name_size, textSize);
        background = ta.getDrawable(R.styleable.SettingItemCheckBoxView_checkbox_item_background);
         ta.recycle();
    }

    /**
     * mCheckBox is assigned only by initViews, which every constructor calls.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean value) {
        mCheckBox.setChecked(value);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }
    public void setOnCheckedClickListener(@Nullable OnClickListener listener) {
        mCheckBox.setOnClickListener(listener);
    }
    public void setText(String name){
        nameText.setText(name);
    }

    /**
     * Also assigns the inherited mLineView before showLine uses it.
     */
    public final void initViews(Context context) {
        inflateView(context);
        nameText = mView.findViewById(R.id.tv_item_text_name);
        nameText.setText(text);
        nameText.setTextColor(textColor);
        nameText.setTextSize(textSize);
        mCheckBox = mView.findViewById(R.id.checkbox_settings_content);
        mLineView = mView.findViewById(R.id.rl_line);
        // Without the attribute, switch_bg keeps the background from the layout.
        if (background != null) {
            mView.findViewById(R.id.switch_bg).setBackground(background);
        }
        showLine(lineVisible);
    }

    /**
     * Called during construction, so an override must not rely on its own class's fields.
     */
    public int getLayoutResID() {
        return R.layout.settings_item_checkbox;
    }

    public final void inflateView(Context context) {
        if (mView == null) {
            // With attachToRoot true, inflate returns this view itself, so mView lookups search
            // the inflated children of this.
            mView = LayoutInflater.from(context).inflate(getLayoutResID(), this, true);
        }
    }

    public SettingItemCheckBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * super first, then the attributes, then the views that read them.
     */
    public SettingItemCheckBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }
}
