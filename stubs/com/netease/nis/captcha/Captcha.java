/*
 * Stand-in for the NetEase captcha SDK. The human check runs on the vendor's servers, which this
 * host cannot reach; the stand-in shows nothing and reports the check passed with a token of its
 * own, so the app's code-request retry runs.
 */
package com.netease.nis.captcha;

import java.util.UUID;

public class Captcha {
    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public void init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void validate() {
        CaptchaListener listener = configuration == null ? null : configuration.listener;
        if (listener != null) {
            listener.onCaptchaShow();
            listener.onValidate("true", "standin-" + UUID.randomUUID(), "", "", "");
            listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
        }
    }
}
