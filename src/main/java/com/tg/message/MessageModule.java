package com.tg.message;

import android.app.Activity;
import android.content.Intent;

import com.tg.appcommon.business.IMessageModule;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.MessageFilter;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.MessageDataBean;

/**
 * The message module as the other modules reach it: its stores, and opening one alarm message on
 * its play page. Registered with TGModuleRouter at the start.
 */
public class MessageModule implements IMessageModule {
    @Override
    public Object getMessageFilter() {
        return ObjectBoxHelper.getBoxStore().boxFor(MessageFilter.class);
    }

    @Override
    public Object getDeviceSettingsInfo() {
        return ObjectBoxHelper.getDeviceSettingsInfo();
    }

    @Override
    public void onMessageItemClick(Activity activity, MessageDataBean.ItemsBean item, DeviceItem device, String desKey) {
        onMessageItemClick(activity, item, device, desKey, 0);
    }

    /** playPosition: the message's place among its device's messages, for the player's list. */
    @Override
    public void onMessageItemClick(Activity activity, MessageDataBean.ItemsBean item, DeviceItem device, String desKey, int playPosition) {
        if (activity == null || item == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, "com.tg.message.msg.NewMessagePlayActivity");
        intent.putExtra("ext_device_info", device);
        intent.putExtra("ext_event_message", item);
        intent.putExtra("ext_device_message_tag", item.getTag());
        intent.putExtra("ext_des_key", desKey);
        intent.putExtra("ext_play_position", playPosition);
        activity.startActivity(intent);
    }
}
