/*
 * Applies an app language to resource configurations and answers language questions.
 * setLocaleConfig and setLocaleList write a locale built from a language code into the shared
 * Resources configuration. The is* checks compare the text from getLanguage, which comes from a
 * string resource rather than the locale.
 */
package com.tg.appcommon.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.appbase.custom.R;

import java.util.Locale;

public class LanguageUtils {

    public static final String LANGUAGE_EN = "";
    public static final String ENGLISH = "";
    public static final String ZH_CN = "";


    /**
     * Logs the default locale's language and returns the fixed Traditional Chinese locale
     * constant.
     */
    public static Locale getTraditionalChineseLocale() {
        Log.d("LangDebug", "" + Locale.getDefault().getLanguage());
        return java.util.Locale.TRADITIONAL_CHINESE;
    }

    /**
     * set locale
     *
     * @param context
     * @param language
     */
    public static void setLocaleConfig(Context context, String language) {
        // updateConfiguration changes the Resources object in place, so strings loaded through it
        // afterwards follow the new locale.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(language);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Applies defaultLanguage through setLocaleList. The result of getTraditionalChineseLocale is
     * discarded, so only its log line takes effect.
     */
    public static void initAppLanguage(Context context, String defaultLanguage) {

        Log.d("LangDebug", "" + Locale.getDefault());
        setLocaleList(context, defaultLanguage);

        getTraditionalChineseLocale();


    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocaleList(Context context, String language) {
        // get resource object
        Resources resources = context.getResources();
        Locale locale = new Locale(language);
        Configuration config = resources.getConfiguration();
        // setup LocaleList
        LocaleList localeList = new LocaleList(locale);
        // Sets the process-wide default locale list. This affects every later Locale-dependent
        // call in the app, not just these resources.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);

        context.createConfigurationContext(config);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

    }

    /**
     * Prefix match: any language text that starts with the compared text counts. isEspana works
     * the same way.
     */
    public static boolean isChinese(Context applicationContext) {
        return getLanguage(applicationContext).startsWith("");
    }

    /**
     * Exact match via TextUtils.equals, which treats two nulls as equal and does not throw on
     * null.
     */
    public static boolean isEnglish(Context applicationContext) {
        return TextUtils.equals(getLanguage(applicationContext), "");
    }

    public static boolean isZh(Context context) {
        return TextUtils.equals(getLanguage(context), "");
    }

    /**
     * The context argument is not used. The value comes from R.string.language through
     * ResourcesUtil.
     */
    public static String getLanguage(Context context) {
        return ResourcesUtil.getString(R.string.language);
    }


    /**
     * Reads the country code from the current configuration's primary locale. It can be empty when
     * the locale has no region.
     */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static boolean isEspana(Context applicationContext) {
        return getLanguage(applicationContext).startsWith("");
    }

    public static boolean isSimChinese(Context context) {
        String language = getLanguage(context);
        return "".equals(language);
    }
}
