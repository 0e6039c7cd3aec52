package com.tg.app.service;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

/** Registers the app with the speech service, which turns the text of custom sounds into voice. */
public class SpeechHelper {
    public static void createUtility(Context context, String appId) {
        SpeechUtility.createUtility(context, "appid=" + appId);
    }
}
