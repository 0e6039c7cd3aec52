package com.tg.data.http.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A service entrance icon of a device (cloud storage, AI, ...), with its service state. */
public class IconEntranceBean extends ServiceStatusBean {
    public String serviceType;
    public String text;
    public String textColor;
    public String backgroundColor;
    public boolean collapsed;
    public boolean purchased;
    public boolean rightArrow;
    /** Seconds since the epoch. */
    public long expiration;
    public Badge badge;
    public BackGroundStyle detailPageBackGroundStyle;

    public static class BackGroundStyle implements java.io.Serializable {
        public LinearGradients linearGradients;
    }

    public static class LinearGradients implements java.io.Serializable {
        public String startColor;
        public String endColor;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String backgroundColor() {
        return backgroundColor;
    }

    public boolean getCollapsed() {
        return collapsed;
    }

    public boolean getPurchased() {
        return purchased;
    }

    public boolean isRightArrowShowing() {
        return rightArrow;
    }

    public Badge getBadge() {
        return badge;
    }

    /** Days left until the expiration, a started day counting whole; 0 or less once it has passed. */
    public int remainingDays() {
        return (int) Math.ceil((expiration * 1000 - System.currentTimeMillis()) / 86400000d);
    }

    public String expirationDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(expiration * 1000));
    }
}
