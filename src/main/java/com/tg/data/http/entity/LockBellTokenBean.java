package com.tg.data.http.entity;

/** The token that opens a lock bell. */
public class LockBellTokenBean implements java.io.Serializable {
    public String token;
    public int owner_user_id;

    public String getToken() {
        return token;
    }
}
