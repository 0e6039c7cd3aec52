/*
 * Compound view with an icon and a text label whose visibility depends on the app language. The
 * label is shown at inflation only when the Simplified Chinese check passes. In other languages,
 * setText hides it again when the text equals the hibernate string, ignoring case. The icon and
 * the recordType field are set on their own and do not touch the label.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;

public class HibernateCountdownView extends LinearLayout {
    public ImageView ivBattery;
    public TextView tvText;
    public int recordType = 0;

    public HibernateCountdownView(Context context) {
        super(context);
        initContentView(context);
    }

    public String getText(){
        return tvText.getText().toString();
    }

    public void setImageResource(@DrawableRes int resId){
        ivBattery.setImageResource(resId);
    }

    public void setText(String text){
        tvText.setText(text);
        // The text is stored even when the label is then hidden, so getText still returns it. This
        // method only ever hides the label and never makes it visible.
        if(!LanguageUtils.isSimChinese(TGApplicationBase.getApplicationContext()) && StringUtils.equalsIgnoreCase(text,ResourcesUtil.getString(R.string.device_hibernate))){
            tvText.setVisibility(GONE);
        }
    }

    public final void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(com.module.commonui.R.layout.passive_device_home_countdown, this,true);
        ivBattery = (ImageView) view.findViewById(com.module.commonui.R.id.iv_battery);
        tvText = (TextView) view.findViewById(com.module.commonui.R.id.tv_text);
        // Visibility is decided once, here at inflation, from the application context's language
        // and not from the context passed in.
        tvText.setVisibility(LanguageUtils.isSimChinese(TGApplicationBase.getApplicationContext()) ? VISIBLE : GONE);
    }


    public HibernateCountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HibernateCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
    }

    public TextView getTextView() {
        return tvText;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
