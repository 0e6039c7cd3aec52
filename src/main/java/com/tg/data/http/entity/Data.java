package com.tg.data.http.entity;

/** What a service entrance shows: icon, message, colours and its page. */
public class Data implements java.io.Serializable {
    public String icon;
    public String msg;
    public String msgColor;
    public String bgColor;
    public String url;

    public String getIcon() {
        return icon;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getUrl() {
        return url;
    }
}
