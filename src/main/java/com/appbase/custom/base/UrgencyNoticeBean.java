package com.appbase.custom.base;

/** The urgent notice shown over the device list. */
public class UrgencyNoticeBean {
    private String urgency_notice;

    public String getUrgency_notice() {
        return urgency_notice;
    }

    public void setUrgency_notice(String urgency_notice) {
        this.urgency_notice = urgency_notice;
    }
}
