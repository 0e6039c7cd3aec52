package com.tg.data.http.entity;

/** The result of sending a verification code. */
public class VerifyCodeBean implements java.io.Serializable {
    public boolean sent;
}
