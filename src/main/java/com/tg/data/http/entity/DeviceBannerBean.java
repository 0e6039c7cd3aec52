package com.tg.data.http.entity;

/** A banner shown over a device's messages: a message tip or a service tip. */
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

    public boolean isMessageTipType() {
        return "message_tip".equals(type);
    }

    public boolean isServiceTipType() {
        return "service_tip".equals(type);
    }
}
