package com.tg.app.listener;

import android.os.Bundle;

/**
 * The steps of adding a device that a guide or progress screen reports to its host; the host
 * overrides the ones it follows.
 */
public interface OnAddDeviceListener {

    default void onClickBtnForDevice() {
    }

    default void onNoSoundBtnForDevice() {
    }

    default void onClickTimeout() {
    }

    default void onGenerateQRCode(String wifiSSID, String wifiPWD, String bindToken) {
    }

    default void onSearchDeviceBegin() {
    }

    default void onSearchDevice(Bundle bundle) {
    }

    default void onSearchFailed() {
    }

    default void onApSearchLoading() {
    }

    default void onDeviceConnecting(String uuid, int searchType) {
    }

    default void onSetDeviceName(long id, String uuid, int authStatus, String iccid, int simNotice) {
    }

    default void onSet4GDeviceName(long id, String uuid, int authStatus, String iccid, int simNotice) {
    }

    default void onAddDeviceFailed(int reason) {
    }

    default void onFinish(boolean fromLocal) {
    }
}
