package com.tg.appcommon.business;

import android.app.Activity;

import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;

/** The message module: its stores and opening a message. */
public interface IMessageModule {
    /** The ObjectBox Box of message filters. */
    Object getMessageFilter();

    /** The ObjectBox Box of device settings. */
    Object getDeviceSettingsInfo();

    void onMessageItemClick(Activity activity, MessageDataBean.ItemsBean item, DeviceItem device, String desKey);

    void onMessageItemClick(Activity activity, MessageDataBean.ItemsBean item, DeviceItem device, String desKey, int playPosition);
}
