/* Stand-in for the NetEase captcha SDK: the captcha's events. */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onCaptchaShow();

    void onValidate(String result, String validate, String message, String param, String param1);

    void onError(int errorCode, String errorStr);

    void onClose(Captcha.CloseType closeType);
}
