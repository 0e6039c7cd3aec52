package com.tg.appcommon.android;

import android.content.Context;

import com.brirolin.base.toolkit.PreferenceUtil;

/**
 * The UI customisation a remote configuration may store: its switch and the page styles. Layouts
 * are redirected only when such a configuration exists; otherwise each screen keeps its own.
 */
public class TGResources {
    public static final String KEY_UI_CUSTOMIZE_SWITCH = "ui_customize_switch";
    public static final String KEY_HOME_PAGE_STYLE = "ui_customize_home_page_style";
    public static final String KEY_MINE_PAGE_STYLE = "ui_customize_mine_page_style";
    public static final String KEY_DEVICE_LIST_PAGE_STYLE = "ui_customize_device_list_page_style";

    public static boolean isRedirectEnabled() {
        return false;
    }

    public static boolean readUiCustomizeSwitch(Context context) {
        return PreferenceUtil.getBoolean(context, KEY_UI_CUSTOMIZE_SWITCH);
    }

    public static int readHomePageStyle(Context context) {
        return PreferenceUtil.getInt(context, KEY_HOME_PAGE_STYLE);
    }

    public static int readMinePageStyle(Context context) {
        return PreferenceUtil.getInt(context, KEY_MINE_PAGE_STYLE);
    }

    public static int readDeviceListPageStyle(Context context) {
        return PreferenceUtil.getInt(context, KEY_DEVICE_LIST_PAGE_STYLE);
    }

    /** The layout that the named screen uses in place of layoutId; layoutId when none is set. */
    public static int redirectLayout(Context context, int layoutId, String screenName) {
        return layoutId;
    }
}
