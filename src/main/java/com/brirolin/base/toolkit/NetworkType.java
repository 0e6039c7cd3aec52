/*
 * The three connection states that NetworkUtil.getNetworkType reports: Wi-Fi, mobile, or none.
 */
package com.brirolin.base.toolkit;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NO
}
