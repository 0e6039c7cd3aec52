package com.tg.data.http.entity;

import java.io.Serializable;

/** A small label on a service entrance. */
public class Badge implements Serializable {
    public String text;
    public String textColor;
    public String bgColor;

    public String getText() {
        return text;
    }
}
