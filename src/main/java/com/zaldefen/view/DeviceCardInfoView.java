/*
 * Compound view holding two function slots, each an icon with a label, plus two plain views and a
 * services container, all looked up once in initContentView. Every constructor path calls
 * initContentView, and the setters, show methods and getters then act directly on the fields it
 * filled. Per-slot setters change one slot's icon, text or color, and setTextColor changes both
 * labels at once. showFirstControl and showSecondControl hide or show a slot's icon and label
 * together.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.module.commonui.R;

public class DeviceCardInfoView extends LinearLayout {
    public LinearLayout mServicesLl;
    public ImageView mIvFirst;
    public TextView mTvFirst;
    public ImageView mIvSecond;
    public TextView mTvSecond;
    public View mView1;
    public View mView2;

    public DeviceCardInfoView(Context context) {
        super(context);
        initContentView(context);
    }

    public void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_home_service_info, this);
        mIvFirst = (ImageView) view.findViewById(R.id.btn_device_function_first);
        mTvFirst = (TextView) view.findViewById(R.id.tv_device_function_first);
        mIvSecond = (ImageView) view.findViewById(R.id.btn_device_function_second);
        mTvSecond = (TextView) view.findViewById(R.id.tv_device_function_second);
        mView1 = view.findViewById(R.id.view1);
        mView2 = view.findViewById(R.id.view2);
        mServicesLl = (LinearLayout) view.findViewById(R.id.ll_device_card_services);
    }

    public void setFirstImageIcon(int icon) {
        mIvFirst.setImageResource(icon);
    }

    /**
     * The int is resolved as a string resource id, not printed, so a number meant to be shown as
     * digits has to be turned into text by the caller first.
     */
    public void setFirstText(@StringRes int text) {
        mTvFirst.setText(text);
    }

    public void setFirstTextColor(@ColorInt int color) {
        mTvFirst.setTextColor(color);
    }

    public void setSecondImageIcon(int icon) {
        mIvSecond.setImageResource(icon);
    }

    public void setSecondText(@StringRes int text) {
        mTvSecond.setText(text);
    }

    public void setSecondTextColor(@ColorInt int color) {
        mTvSecond.setTextColor(color);
    }

    /**
     * Overrides colors set earlier by setFirstTextColor or setSecondTextColor, and a later
     * per-slot call overrides this in turn.
     */
    public void setTextColor(@ColorInt int color) {
        mTvFirst.setTextColor(color);
        mTvSecond.setTextColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden slot gives up its space in the layout.
     */
    public void showFirstControl(boolean show){
        mIvFirst.setVisibility(show ? VISIBLE : GONE);
        mTvFirst.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSecondControl(boolean show){
        mIvSecond.setVisibility(show ? VISIBLE : GONE);
        mTvSecond.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * String overload for literal text built at runtime, unlike the resource-id overload of the
     * same name.
     */
    public void setSecondText(String string) {
        mTvSecond.setText( string);
    }

    public DeviceCardInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceCardInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
    }

    public ImageView getIvFirst() {
        return mIvFirst;
    }

    public ImageView getIvSecond() {
        return mIvSecond;
    }

    public LinearLayout getLinearLayout() {
        return mServicesLl;
    }

    public TextView getTvFirst() {
        return mTvFirst;
    }

    public TextView getTvSecond() {
        return mTvSecond;
    }

    public View getView1() {
        return mView1;
    }

    public View getView2() {
        return mView2;
    }
}
