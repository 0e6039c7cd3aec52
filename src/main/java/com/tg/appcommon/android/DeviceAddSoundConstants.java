/*
 * Builds CDN URLs for the voice prompts played during device setup and asks SoundPlayerManager to
 * prefetch them. Each prompt getter appends its file name to a base URL whose last path segment
 * comes from the device locale's language code, so the set of URLs changes with the system
 * language.
 */
package com.tg.appcommon.android;

import android.content.Context;

public class DeviceAddSoundConstants {


    public static String Scan(Context context) {
        return getSoundBaseUrl(context) + "/Scan.mp3";
    }

    public static String WifiReset(Context context) {
        return getSoundBaseUrl(context) + "";
    }

    public static String WifiScan(Context context) {
        return getSoundBaseUrl(context) + "";
    }

    public static String WifiList(Context context) {
        return getSoundBaseUrl(context) + "";
    }

    public static String WifiPower(Context context) {
        return getSoundBaseUrl(context) + "";
    }

    public static String WifiConnect(Context context) {
        return getSoundBaseUrl(context) + "";
    }

    public static String WifiChoose(Context context) {
        return getSoundBaseUrl(context) + "";
    }



    /**
     * Reads the language from the resources' current configuration and upper-cases it. It checks
     * that value and can swap in another segment before appending it to the CDN path. The result
     * has no trailing slash, so getters add their own.
     */
    public static String getSoundBaseUrl(Context context) {
        String country = context.getResources().getConfiguration().locale
                .getLanguage().toUpperCase();
        String language = country;
        if (country.toLowerCase().contains("")) {
            language = "";
        }
        return "https://static01-cdn.vendor.example/sound-app/" + language;
    }

    /**
     * Creates a SoundPlayerManager per prompt and requests a download for each of the seven URLs.
     * The false flag is passed unchanged to download.
     */
    public static void downloadAllAudio(Context context){
        SoundPlayerManager.create(context).download(Scan(context), false);
        SoundPlayerManager.create(context).download(WifiChoose(context), false);
        SoundPlayerManager.create(context).download(WifiConnect(context), false);
        SoundPlayerManager.create(context).download(WifiPower(context), false);
        SoundPlayerManager.create(context).download(WifiReset(context), false);
        SoundPlayerManager.create(context).download(WifiScan(context), false);
        SoundPlayerManager.create(context).download(WifiList(context), false);
    }
}
