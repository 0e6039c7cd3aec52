package com.tg.appcommon.business;

/** The message module: its stores. */
public interface IMessageModule {
    /** The ObjectBox Box of message filters. */
    Object getMessageFilter();

    /** The ObjectBox Box of device settings. */
    Object getDeviceSettingsInfo();
}
