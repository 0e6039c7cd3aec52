package com.tg.appcommon.event;

/** The native ad slots whose display is announced with AdShowedMsg. */
public enum AdType {
    DEVICE_LIST_NATIVE,
    MY_NATIVE,
    SETTING_NATIVE,
    MESSAGE_LIST_NATIVE
}
