/*
 * Adds a second text, the mark, to the check box row. It inflates a layout holding that text
 * through the overridden getLayoutResID, then sets the mark's text and size once the base
 * constructor has built the row.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemCheckBoxViewEx extends SettingItemCheckBoxView {
    public String mark;
    /**
     * 10 when the attribute is missing, and always with the one-argument constructor, where mark
     * stays null.
     */
    public int    markSize = 10;//default size

    public SettingItemCheckBoxViewEx(@NonNull Context context) {
        super(context);
        initMarkView();
    }
    public void setMark(String mark){
        this.mark = mark;
        // The view is looked up on each call rather than kept in a field.
        TextView markText = (TextView)mView.findViewById(R.id.tv_item_text_mark);
        markText.setText(mark);
    }
    public final void initMarkView(){
        TextView markText = (TextView)mView.findViewById(R.id.tv_item_text_mark);
        markText.setText(mark);
        markText.setTextSize(markSize);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_checkbox_ex;
    }
    /**
     * The base readAttributes is private, so this does not override it; it runs after the base
     * constructor and reads only the mark attributes.
     */
    public final void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SettingItemCheckBoxViewEx);
        mark = ta.getString(R.styleable.SettingItemCheckBoxViewEx_checkbox_text_mark);
        markSize = ta.getInt(R.styleable.SettingItemCheckBoxViewEx_checkbox_text_mark_size, markSize);
        ta.recycle();
    }

    public SettingItemCheckBoxViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The base constructor inflates the layout and sets mView, which initMarkView needs, before
     * the mark attributes are read and applied.
     */
    public SettingItemCheckBoxViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initMarkView();
    }
}
