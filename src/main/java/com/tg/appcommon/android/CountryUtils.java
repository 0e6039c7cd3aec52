package com.tg.appcommon.android;

import android.content.Context;

public class CountryUtils {
    /** The country of the phone's locale, as an ISO code such as "CN". */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
