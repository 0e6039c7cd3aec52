package com.tg.data.http.entity;

/** A popup the server asks the app to show over a screen. */
public class PopWindowBean implements java.io.Serializable {
    public boolean show;
    public boolean can_close;
    public boolean popup_transparent;
    public long gap;
    public int item_number;
    public String content_url;
    public String popup_height;
    public String popup_margin;
    public String popup_position;
    public String popup_type;
}
