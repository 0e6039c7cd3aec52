package com.brirolin.module.add.ap;

import android.text.TextUtils;

/** A device's access point is a network whose name starts with the devices' AP name prefix. */
public class DefaultApMatchRule {
    private final String prefix;

    public DefaultApMatchRule(String prefix) {
        this.prefix = prefix;
    }

    public boolean match(String ssid) {
        return !TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(prefix) && ssid.startsWith(prefix);
    }
}
