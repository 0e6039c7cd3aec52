package com.tg.message;

import android.app.Activity;
import android.content.Intent;

import com.tg.appcommon.business.IMessageModule;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.MessageFilter;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.MessageDataBean;

/**
 * The message module as the other modules reach it: its stores, and opening one alarm message on
 * its play page (for a camera of several lenses, its detail page). Registered with TGModuleRouter
 * at the start.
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
        if (DeviceItemHelper.supportMultiChannels(device)) {
            // A camera of several lenses plays the message on its detail page, one player a lens.
            DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(device.uuid);
            int channels = feature == null ? 2 : feature.channels;
            intent.setClassName(activity, channels >= 4 ? "com.tg.app.activity.FourVideoMsgDetailActivity"
                    : "com.tg.app.activity.ThreeVideoMsgDetailActivity");
            intent.putExtra("PARAM_CHANNEL_NUMBER", Math.max(channels, 2));
        }
        intent.putExtra("ext_device_info", device);
        intent.putExtra("ext_event_message", item);
        intent.putExtra("ext_device_message_tag", item.getTag());
        intent.putExtra("ext_des_key", desKey);
        intent.putExtra("ext_play_position", playPosition);
        activity.startActivity(intent);
    }
}
