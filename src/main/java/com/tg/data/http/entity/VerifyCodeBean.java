package com.tg.data.http.entity;

/** The result of sending a verification code. */
public class VerifyCodeBean implements java.io.Serializable {
    /** The account exists already; a captcha must be solved before the code is sent. */
    public boolean exist;
    public boolean captcha;

    public boolean isExist() {
        return exist;
    }

    public boolean isCaptcha() {
        return captcha;
    }
}
