/*
 * Serializable holder of a web page's message: device name, picture, time, whether it can be
 * played, plus a tag and a summary, each in its own nested object.
 */
package com.tg.data.http.entity;

/** A message handed over by a web page. */
public class H5MsgBean implements java.io.Serializable {
    public Tag tag;
    public String device_name;
    public String image;
    public long time;
    public boolean can_play;
    public Summary summary;

    public Tag getTag() {
        return tag;
    }

    public static class Tag implements java.io.Serializable {
        public String tag;
    }

    public static class Summary implements java.io.Serializable {
        public String title;
        public String simple_description;
    }
}
