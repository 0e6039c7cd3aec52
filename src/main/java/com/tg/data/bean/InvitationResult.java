package com.tg.data.bean;

/** Whether the invitation campaign is open. */
public class InvitationResult implements java.io.Serializable {
    public Integer open;

    public Integer getOpen() {
        return open;
    }
}
