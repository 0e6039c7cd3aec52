package com.tg.loginex.helper;

import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LockBellTokenBean;

/** The user password of a lock bell, kept by the cloud as a hash. */
public class LockBellUserHelper {
    public static void lockBellSetPwd(String uuid, String passwordHash, LoginHelper.LoginListener<EmptyBean> listener) {
        LoginVerify.call("/app/device/lock-bell/password/set", LoginVerify.params("uuid", uuid, "password", passwordHash),
                EmptyBean.class, listener);
    }

    /** Trades the password for a token that opens the lock. */
    public static void getLockBellPassword(String uuid, String password, LoginHelper.LoginListener<LockBellTokenBean> listener) {
        LoginVerify.call("/app/device/lock-bell/token", LoginVerify.params("uuid", uuid, "password", password),
                LockBellTokenBean.class, listener);
    }
}
