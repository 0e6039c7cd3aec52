package com.tg.data.http.entity;

/** A tip over the guard messages, with the page that removes its cause. */
public class MessageTipDataBean implements java.io.Serializable {
    public int mSwitch;
    public String tip;
    public String icon;
    public String btnText;
    public String url;
}
