/*
 * Serializable holder of one event-tag filter entry, with plain getters and setters over public
 * fields and one check of its type.
 */
package com.tg.data.http.entity;

/** One kind of event the message list can be filtered by; status 1 when it may be shown. */
public class AlertMessageFilterBean implements java.io.Serializable {
    public String tag;
    public String tag_name;
    public String tag_type;
    public int status;
    public int save_days;
    public int lock_days;

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_type() {
        return tag_type;
    }

    public int getStatus() {
        return status;
    }

    public int getSave_days() {
        return save_days;
    }

    public int getLock_days() {
        return lock_days;
    }

    /**
     * Every field has a setter except tag_type, so the AI check can change only when tag_type is
     * assigned directly or filled by deserialization.
     */
    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSave_days(int save_days) {
        this.save_days = save_days;
    }

    public void setLock_days(int lock_days) {
        this.lock_days = lock_days;
    }

    /**
     * The constant is compared first, so a null tag_type gives false instead of throwing.
     */
    public boolean isAiType() {
        return "ai".equals(tag_type);
    }
}
