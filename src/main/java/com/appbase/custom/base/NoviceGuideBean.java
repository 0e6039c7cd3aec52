package com.appbase.custom.base;

/** A page of the beginner's guide. */
public class NoviceGuideBean {
    public String title;
    public String tag;
    public int imgResId;
}
