package com.tg.data.http.entity;

/** The result of setting a password. */
public class SetPasswordBean implements java.io.Serializable {
    public String token;
}
