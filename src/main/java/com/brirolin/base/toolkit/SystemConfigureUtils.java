/*
 * Reads the first configured locale of a context as a "language-country" tag and tests whether
 * that tag matches the Chinese one.
 */
package com.brirolin.base.toolkit;

import android.content.Context;

import java.util.Locale;

public class SystemConfigureUtils {
    public static final String CHINESE_LOCALE_TAG = "zh-CN";

    public static String getLanguage(Context context) {
        String locales = "";
        try {
            // Any failure here, such as a locale list that cannot be read, is swallowed, and the
            // method returns an empty string.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            locales = locale.getLanguage() + "-" + locale.getCountry();
        } catch (Throwable ignored) {
        }
        return locales;
    }

    public static boolean isChinese(Context context) {
        // The match ignores case, so "zh-cn" also counts; the empty string from a failed lookup
        // never matches.
        return CHINESE_LOCALE_TAG.equalsIgnoreCase(getLanguage(context));
    }
}
