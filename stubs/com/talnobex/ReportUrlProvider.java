/*
 * Stand-in for part of the iQiyi ad SDK: where reports go when the cloud config names no URL.
 * The SDK's report server can't be had here: the setting "ad.report.url" names one.
 */
package com.talnobex;

public class ReportUrlProvider {
    public static String getDefaultUrl() {
        return System.getProperty("ad.report.url", "");
    }
}
