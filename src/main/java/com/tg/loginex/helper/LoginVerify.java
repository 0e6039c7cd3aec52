package com.tg.loginex.helper;

import com.brirolin.core.backend.service.request.Http;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.data.http.entity.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

/** Verification codes and passwords of the account, against the cloud. */
public class LoginVerify {
    /** Posts params to path and hands the answer's data, as clazz, to listener. */
    static <T> void call(String path, Map<String, Object> params, Class<T> clazz, LoginHelper.LoginListener<T> listener) {
        Http.create().path(path).params(params).post(response -> {
            if (response.isSuccess()) {
                listener.onSuccess(response.parse(clazz));
            } else {
                Integer code = response.getCode();
                listener.onError(code == null ? -1 : code, response.getMessage());
            }
            listener.onFinish();
        });
    }

    static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Sends a code to the account (phone or e-mail) for operationType (register, forget, ...). */
    public static void getVerNum(String account, String operationType, String startType, String channelId,
                                 String captchaVerify, LoginHelper.LoginListener<VerifyCodeBean> listener) {
        call("/app/user/captcha/send", params("account", account, "type", operationType, "start_type", startType,
                "channel_id", channelId, "captcha_verify", captchaVerify), VerifyCodeBean.class, listener);
    }

    public static void verify(String account, String code, String operationType, LoginHelper.LoginListener<String> listener) {
        call("/app/user/captcha/verify", params("account", account, "code", code, "type", operationType), String.class, listener);
    }

    /** Checks the signed-in user's current password. */
    public static void verifyPwd(String password, LoginHelper.LoginListener<EmptyBean> listener) {
        call("/app/user/password/verify", params("password", password), EmptyBean.class, listener);
    }

    public static void changePwd(String oldPassword, String newPassword, LoginHelper.LoginListener<EmptyBean> listener) {
        call("/app/user/password/change", params("old_password", oldPassword, "password", newPassword), EmptyBean.class, listener);
    }

    /** Sets a new password with a code sent to the account. */
    public static void forgetPwd(String account, String newPassword, String code, LoginHelper.LoginListener<String> listener) {
        call("/app/user/password/reset", params("account", account, "password", newPassword, "code", code), String.class, listener);
    }

    /** Registers the account with its password and the code sent to it. */
    public static void setPasswordByRegister(String account, String password, String code,
                                             LoginHelper.LoginListener<SetPasswordBean> listener) {
        call("/app/user/register", params("account", account, "password", password, "code", code), SetPasswordBean.class, listener);
    }
}
