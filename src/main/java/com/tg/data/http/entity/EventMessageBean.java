/*
 * Serializable holder of one time-line entry that keeps each time in two forms: the text
 * start_time and end_time, and the int startTimeSec and endTimeSec, plus eventTime. The class
 * never derives one form from the other, so whoever fills it must keep the two forms matching.
 */
package com.tg.data.http.entity;

/** One recording or event in the playback time line; times as "yyyy-MM-dd HH:mm:ss" and in seconds of the day. */
public class EventMessageBean implements java.io.Serializable {
    public int id;
    public String tag;
    public String tag_msg;
    public String tag_name;
    public String start_time;
    public String end_time;
    public String image_path;
    public String ossid;
    public String action;
    /**
     * For a time of 13:05:30 this holds 13*3600 + 5*60 + 30 = 47130. An int is ample, since a day
     * has 86400 seconds.
     */
    public int startTimeSec;
    public int endTimeSec;
    public int eventTime;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_msg() {
        return tag_msg;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getImage_path() {
        return image_path;
    }

    /**
     * ossid and action have getters but no setters, so they are set only directly or by
     * deserialization.
     */
    public String getOssid() {
        return ossid;
    }

    public String getAction() {
        return action;
    }

    public int getStartTimeSec() {
        return startTimeSec;
    }

    public int getEndTimeSec() {
        return endTimeSec;
    }

    public int getEventTime() {
        return eventTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_msg(String tag_msg) {
        this.tag_msg = tag_msg;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    /**
     * Setting startTimeSec does not update start_time, nor the reverse, so set both when changing
     * an entry's time.
     */
    public void setStartTimeSec(int startTimeSec) {
        this.startTimeSec = startTimeSec;
    }

    public void setEndTimeSec(int endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }
}
