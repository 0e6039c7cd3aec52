package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * What the app module offers the other modules: its screens and its app-wide state. The app
 * registers its implementation with TGModuleRouter at its start.
 */
public interface IAppModule {
    /** An activity of the app has come to the front. */
    void foreground(Activity activity);

    void onEventClickByName(String page, String name);

    void notifyMessage(int type, String from);

    void getDeviceIds();

    boolean isThirdPartyApp();

    boolean canShowHotAd(Activity activity, String tag);

    String showAdPassBuy();

    int getPlayerIndex(String uuid);

    void goToDeviceListPage(Activity activity);

    void goToDeviceListPage(Activity activity, Bundle extras);

    void jump2LocalDeviceListActivity(Activity activity);

    void gotoAddDeviceHomePage(Activity activity);

    void showWebPopWindow(Activity activity, boolean autoClose, String url);

    void openGoogleCommentPage(Activity activity);

    void shareDevice(Activity activity, long deviceId, String uuid);

    void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from);

    void navBluetoothDeviceSetWiFi(String address);
}
