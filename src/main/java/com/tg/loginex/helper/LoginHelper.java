/*
 * Signs an account in against the cloud and keeps its session. login and bindUser post to the
 * cloud and pass the answer to onLoginResponse. On success it writes the user id, token, account
 * and encrypted password to preferences, hands the id and token to HttpConfigurations and the
 * app's global objects, and only then reports to the listener. The account and password fields are
 * filled either by initParam from preferences or by a successful sign-in. decryptPassword must
 * come after initParam, because crypt derives its key from the stored account.
 */
package com.tg.loginex.helper;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import androidx.core.util.Consumer;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.google.gson.JsonObject;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.http.entity.LoginBean;
import com.tg.icam.appcommon.android.PreferenceUtil;
import com.tg.icam.appcommon.android.TGApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs in with an account and password against the cloud and keeps the session: the user id,
 * token, account and the password (encrypted with a key of the account) in the app's settings.
 */
public class LoginHelper {
    public static final String PRE_USER_ID = "pre_user_id";
    public static final String PRE_TOKEN = "pre_token";
    public static final String PRE_USERNAME = "pre_username";
    public static final String PRE_USER_PASSWORD = "pre_user_password";
    public static final String PRE_AUTO_LOGIN = "pre_auto_login";
    public static final String PRE_AUTO_LOGIN_TYPE = "pre_auto_login_type";
    private static final String PRE_LOGIN_CHANNEL = "pre_login_channel";

    /**
     * Each caller in this package calls onFinish once, after either onSuccess or onError, so work
     * that must happen in both cases belongs there.
     */
    public interface LoginListener<T> {
        void onSuccess(T content);

        void onError(int errorCode, String errorInfo);

        void onFinish();
    }

    private String account;
    /**
     * Holds the encrypted text after initParam, and plain text after decryptPassword or a
     * successful sign-in.
     */
    private String password;
    private boolean autoLogin;
    private boolean autoLoginByWchar;
    private boolean mustClearAutoLoginFlag;

    private static Context context() {
        return TGApplication.getApplicationContext();
    }

    /** Reads the stored account, its encrypted password and the auto-login switches. */
    public void initParam() {
        Context c = context();
        account = PreferenceUtil.getString(c, PRE_USERNAME);
        password = PreferenceUtil.getString(c, PRE_USER_PASSWORD);
        autoLogin = PreferenceUtil.getBoolean(c, PRE_AUTO_LOGIN);
        autoLoginByWchar = PreferenceUtil.getBoolean(c, PRE_AUTO_LOGIN_TYPE);
    }

    /** Turns the stored password into plain text; one that cannot be read becomes empty. */
    public void decryptPassword() {
        // The account read by initParam is the key, so this must run after initParam.
        password = crypt(Cipher.DECRYPT_MODE, account, password);
    }

    /**
     * The fields change only when the answer carries a token. A null password signs in with
     * auto-login turned off and leaves the stored password as it was.
     */
    public void login(String account, String password, LoginListener<LoginBean> listener) {
        Http.create().path("/app/user/login")
                .param("account", account)
                .param("password", password)
                .post(response -> onLoginResponse(response, account, password, listener));
    }

    private void onLoginResponse(HttpResponse response, String account, String password, LoginListener<LoginBean> listener) {
        JsonObject data = response.asJsonObject();
        // A failed call, an empty body or a body without token all go to onError.
        if (response.isSuccess() && data != null && data.has("token")) {
            this.account = account;
            this.password = password;
            // The session is saved before onSuccess, so a listener that reads preferences or sends
            // further requests already sees the new token.
            saveSession(data, account, password);
            listener.onSuccess(response.parse(LoginBean.class));
        } else {
            Integer code = response.getCode();
            // A missing code is reported as -1.
            listener.onError(code == null ? -1 : code, response.getMessage());
        }
        listener.onFinish();
    }

    private static void saveSession(JsonObject data, String account, String password) {
        Context c = context();
        String token = data.get("token").getAsString();
        // A body without user_id stores 0 as the id.
        int userId = data.has("user_id") ? data.get("user_id").getAsInt() : 0;
        PreferenceUtil.setInt(c, PRE_USER_ID, userId);
        PreferenceUtil.setString(c, PRE_TOKEN, token);
        PreferenceUtil.setString(c, PRE_USERNAME, account);
        // Auto-login is on only when a password came with the sign-in; when the password is null,
        // the old encrypted one stays stored.
        PreferenceUtil.setBoolean(c, PRE_AUTO_LOGIN, password != null);
        if (password != null) {
            PreferenceUtil.setString(c, PRE_USER_PASSWORD, crypt(Cipher.ENCRYPT_MODE, account, password));
        }
        HttpConfigurations.getInstance().setUserId(userId);
        HttpConfigurations.getInstance().setUserToken(token);
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", token);
    }

    /**
     * Binds the account (with a verification code, and a password when one is set) to the
     * sign-in channel, and signs in with it.
     */
    public static void bindUser(String account, String password, String code, String channelId,
                                boolean existUser, LoginListener<LoginBean> listener) {
        // A throwaway LoginHelper runs the shared response path, so the session is saved exactly
        // as login saves it; the instance's fields are dropped afterwards.
        Http.create().path("/app/user/bind")
                .param("account", account)
                .param("password", password)
                .param("code", code)
                .param("channel_id", channelId)
                .param("exist_user", existUser)
                .post(response -> new LoginHelper().onLoginResponse(response, account, password, listener));
    }

    /** Hands consumer whether the cloud offers one-click sign-in. */
    public void getLoginConfig(Consumer<Boolean> consumer) {
        Http.create().path("/app/user/login/config").get(response -> {
            JsonObject data = response.asJsonObject();
            // False on a failed call, a missing body, a missing gy field or any gy other than 1.
            consumer.accept(response.isSuccess() && data != null && data.has("gy") && data.get("gy").getAsInt() == 1);
        });
    }

    /** Keeps a new password of the signed-in account. */
    public static void setPassword(String password) {
        Context c = context();
        String account = PreferenceUtil.getString(c, PRE_USERNAME);
        // Encrypted with the account stored now as the key, so decryptPassword reads it back only
        // while the same account stays under PRE_USERNAME.
        PreferenceUtil.setString(c, PRE_USER_PASSWORD, crypt(Cipher.ENCRYPT_MODE, account, password));
    }

    public static String getLastLoginChannel() {
        return PreferenceUtil.getString(context(), PRE_LOGIN_CHANNEL);
    }

    public static void saveLastLoginChannel(String channel) {
        PreferenceUtil.setString(context(), PRE_LOGIN_CHANNEL, channel);
    }

    /** An enabled button is fully opaque, a disabled one faded. */
    public static void setButtonEnable(View button, boolean enable) {
        button.setEnabled(enable);
        button.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * The key is the first 16 bytes of the SHA-256 of the account's UTF-8 text, used as AES-128 in
     * ECB mode with PKCS5 padding; the ciphertext is Base64 without line breaks. For example, a
     * 5-byte password pads to one 16-byte block, which Base64 writes as 24 characters.
     */
    private static String crypt(int mode, String account, String text) {
        // Null or empty text maps to empty in both directions, so an unset password stays unset.
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(account).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is also a GeneralSecurityException, so it must be caught
            // first; a missing algorithm then throws instead of quietly returning empty.
            throw new IllegalStateException(e);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            // A wrong key, broken padding or text that is not Base64 all give an empty string
            // rather than an exception.
            return "";
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isAutoLoginByWchar() {
        return autoLoginByWchar;
    }

    public boolean isMustClearAutoLoginFlag() {
        return mustClearAutoLoginFlag;
    }

    public void setMustClearAutoLoginFlag(boolean mustClearAutoLoginFlag) {
        this.mustClearAutoLoginFlag = mustClearAutoLoginFlag;
    }
}
