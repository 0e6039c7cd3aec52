package com.tg.data.http.entity;

/** The session a login opens: its token and the user it belongs to. */
public class LoginBean implements java.io.Serializable {
    public String token;
    public long user_id;
    public String account;
    public String nickname;

    public String getToken() {
        return token;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }
}
