package com.tg.icam.appcommon.android;

/** The app's settings file under the name this package's callers use: the toolkit's PreferenceUtil. */
public class PreferenceUtil extends com.brirolin.base.toolkit.PreferenceUtil {
}
