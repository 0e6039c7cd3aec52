package com.brirolin.module.upgrade;

import com.appbase.custom.base.AppVersionBean;

/** The outcome of asking the cloud for the app's latest version. */
public interface AppUpgradeRequestListener {
    void onSuccess(AppVersionBean result);

    void onFailed(String msg);
}
