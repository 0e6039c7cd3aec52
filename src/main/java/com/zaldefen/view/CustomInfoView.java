/*
 * Compound view that shows a row with a container, an icon and a count label, and switches between
 * two looks depending on a count. Every constructor ends in initContentView, which fills the three
 * public fields that setCustomText, setListener and getLinearLayout use, so those methods only
 * work after construction completes. A positive count gives a white background, the red icon and a
 * bracketed count capped at nine-plus. Zero or less hides the label and uses a transparent
 * background with the white icon.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;

public class CustomInfoView extends LinearLayout {
    public LinearLayout mCustomLl;
    public ImageView mCustomIv;
    public TextView mCustomTv;

    public CustomInfoView(Context context) {
        super(context);
        initContentView(context);
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so the returned view is
     * this and the lookups search its new children.
     */
    public void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.customer_info, this);
        mCustomLl = (LinearLayout) view.findViewById(R.id.ll_custom);
        mCustomIv = (ImageView) view.findViewById(R.id.iv_customer);
        mCustomTv = (TextView) view.findViewById(R.id.tv_custom);
    }

    public void setCustomText(int count){
        if(count > 0){
            mCustomLl.setBackgroundResource(com.appbase.custom.R.drawable.white_customer_bg);
            mCustomIv.setImageResource(com.appbase.custom.R.drawable.brirolin_global_customer_red_service);
            mCustomTv.setVisibility(VISIBLE);
            // Examples: 3 gives "(3)", while 10 or 57 give "(9+)". A count of 0 or -2 takes the
            // outer else branch and hides the label.
            if(count < 10){
                mCustomTv.setText("("+count+")");
            }else {
                mCustomTv.setText( "(9+)" );
            }
        } else {
            mCustomLl.setBackgroundResource(com.appbase.custom.R.color.transparent);
            mCustomIv.setImageResource(com.appbase.custom.R.drawable.brirolin_global_customer_white_service);
            mCustomTv.setVisibility(GONE);
        }
    }

    /**
     * The same listener goes on the container and on both children, so a tap on any of them
     * reaches it.
     */
    public void setListener(OnClickListener listener) {
        mCustomLl.setOnClickListener(listener);
        mCustomIv.setOnClickListener(listener);
        mCustomTv.setOnClickListener(listener);
    }

    public CustomInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
    }

    public LinearLayout getLinearLayout() {
        return mCustomLl;
    }


}
