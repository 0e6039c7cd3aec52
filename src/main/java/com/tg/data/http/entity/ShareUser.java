/*
 * Serializable record of one user a device is shared with: numeric id, phone, email and nickname,
 * each read through a plain getter.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** A user a device is shared with. */
public class ShareUser implements Serializable {
    public long id;
    public String phone;
    public String email;
    public String nickname;

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }
}
