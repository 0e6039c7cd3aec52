package com.tg.data.http.entity;

/** A banner over a device's screens: an ad, a service offer, a message tip or a service tip. */
public class DeviceBannerBean implements java.io.Serializable {
    public String type;
    public String icon;
    public String msg;
    public String msg_color;
    public String rich_text_msg;
    public String button_text;
    public String button_color;
    public String button_bg_color;
    public String view_bg_color;
    public String url;

    public boolean isAdType() {
        return "ad".equals(type);
    }

    public boolean isServiceType() {
        return "service".equals(type);
    }

    public boolean isMessageTipType() {
        return "message_tip".equals(type);
    }

    public boolean isServiceTipType() {
        return "service_tip".equals(type);
    }
}
