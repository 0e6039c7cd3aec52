package com.tg.data.http.entity;

import java.io.Serializable;

/** How to follow the notification account in WeChat. */
public class WechatInfoBean implements Serializable {
    public String title;
    public String content;
    public String img_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }
}
