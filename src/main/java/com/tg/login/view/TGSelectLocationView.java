package com.tg.login.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tg.appcommon.android.CountryUtils;

/**
 * The region the account belongs to, shown above the sign-in form: "中国大陆" for a phone set
 * to mainland China, "Global" for any other.
 */
public class TGSelectLocationView extends AppCompatTextView {
    public static final String MAINLAND = "中国大陆";
    public static final String GLOBAL = "Global";
    private String country = "";

    public TGSelectLocationView(Context context) {
        super(context);
    }

    public TGSelectLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        country = "CN".equalsIgnoreCase(CountryUtils.getCountry(activity)) ? MAINLAND : GLOBAL;
        setText(country);
    }

    public String getCountry() {
        return country;
    }
}
