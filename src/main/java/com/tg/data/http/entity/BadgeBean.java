package com.tg.data.http.entity;

/** The count shown on the app icon. */
public class BadgeBean implements java.io.Serializable {
    public int appBadgeNum;
    public int unreadMessageNum;
}
