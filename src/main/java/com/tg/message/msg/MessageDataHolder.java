package com.tg.message.msg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.message.consts.MsgHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The alarm message a page shows and its device: what the page is (getDisplayType), whether the
 * message is paid for, how its video is reached, and which service offers it makes.
 */
public class MessageDataHolder {
    /** Text only: a notice or a sensor reading, without media. */
    public static final int DISPLAY_NOTICE = 100;
    /** A video message. */
    public static final int DISPLAY_VIDEO = 200;
    /** A vehicle's position message, shown on the map. */
    public static final int DISPLAY_LOCATION = 300;
    /** An AI summary. */
    public static final int DISPLAY_AI_SUMMARY = 400;
    /** A picture message of a device that records pictures only. */
    public static final int DISPLAY_IMAGE = 500;

    public interface DeviceItemChangeListener {
        void onDeviceItemChange(DeviceItem deviceItem);
    }

    private final Activity activity;
    public DeviceItem mDeviceItem;
    public MessageDataBean.ItemsBean eventMessage;
    private String desKey;
    private boolean share;
    private int position;
    private DeviceItemChangeListener deviceItemChangeListener;

    public MessageDataHolder(Activity activity) {
        this.activity = activity;
    }

    /** From the page's intent: ext_device_info, ext_event_message, ext_des_key, ext_device_share. */
    public void init(Intent intent, Runnable ready) {
        position = intent.getIntExtra("ext_play_position", 0);
        desKey = intent.getStringExtra("ext_des_key");
        share = intent.getBooleanExtra("ext_device_share", false);
        init(activity, position, (MessageDataBean.ItemsBean) intent.getSerializableExtra("ext_event_message"),
                intent.getParcelableExtra("ext_device_info"), ready);
    }

    public void init(Activity activity, int position, MessageDataBean.ItemsBean item, DeviceItem deviceItem, Runnable ready) {
        this.position = position;
        this.eventMessage = item;
        setDeviceItem(deviceItem);
        if (ready != null) {
            ready.run();
        }
    }

    public void setOnDeviceItemChange(DeviceItemChangeListener listener) {
        this.deviceItemChangeListener = listener;
    }

    private void setDeviceItem(DeviceItem deviceItem) {
        mDeviceItem = deviceItem;
        if (deviceItemChangeListener != null) {
            deviceItemChangeListener.onDeviceItemChange(deviceItem);
        }
    }

    public DeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    public MessageDataBean.ItemsBean getEventMessage() {
        return eventMessage;
    }

    public int getPosition() {
        return position;
    }

    public int getDisplayType() {
        String tag = eventMessage == null ? null : eventMessage.getTag();
        if (TextUtils.equals(tag, "ai_summary")) {
            return DISPLAY_AI_SUMMARY;
        }
        if (eventMessage != null && !TextUtils.isEmpty(eventMessage.getPos())) {
            return DISPLAY_LOCATION;
        }
        if (MessageDisplayMapping.isNoMediaEvent(tag)) {
            return DISPLAY_NOTICE;
        }
        if (mDeviceItem != null && DeviceItemHelper.INSTANCE.onlyPicture(mDeviceItem.attrs)) {
            return DISPLAY_IMAGE;
        }
        return DISPLAY_VIDEO;
    }

    /** The key the device encrypts its recordings with. */
    public String getDesKey() {
        if (!TextUtils.isEmpty(desKey)) {
            return desKey;
        }
        return mDeviceItem != null ? mDeviceItem.des_key : null;
    }

    public void finishPage(Activity page) {
        page.finish();
    }

    public boolean isPay() {
        return eventMessage != null && mDeviceItem != null && MsgHelper.INSTANCE.isPay(eventMessage, mDeviceItem);
    }

    public DeviceSettingsInfo getDeviceSettingsInfo() {
        if (mDeviceItem == null) {
            return null;
        }
        return ObjectBoxHelper.getDeviceSettingsInfo().query().equal(DeviceSettingsInfo_.uuid, mDeviceItem.uuid).build().findFirst();
    }

    /** A message whose clip is stored in the cloud (its ossId) has it downloaded and played, with cloud storage or without. */
    public boolean shouldDownloadVideo() {
        return eventMessage != null && !TextUtils.isEmpty(eventMessage.getOssId());
    }

    /** The whole recording around a message is in cloud storage only for a device with the service. */
    public boolean shouldShowFullVideoEntry() {
        return mDeviceItem != null && DeviceItemHelper.INSTANCE.hasServe(mDeviceItem) && getDisplayType() == DISPLAY_VIDEO;
    }

    public boolean shouldShowCloudServiceAd() {
        return shouldShowCloudServiceAd(true);
    }

    /** A device without cloud storage is offered it; a shared one only when sharedToo. */
    public boolean shouldShowCloudServiceAd(boolean sharedToo) {
        if (mDeviceItem == null) {
            return false;
        }
        return !DeviceItemHelper.INSTANCE.hasServe(mDeviceItem) && (sharedToo || !mDeviceItem.isShare());
    }

    public boolean noDeviceInfo() {
        return mDeviceItem == null;
    }

    /** Whether the message's device was shared with the user, when the page has no device item. */
    public boolean getShare() {
        return share;
    }

    /** The device's cloud storage keeps pre-stored recordings for some days (without the service). */
    public static boolean hasPrestore(DeviceItem device) {
        ServiceStatusBean server = device == null ? null : device.server_data;
        return server != null && server.preview_days > 0;
    }

    /** The message began within the pre-store time that is free to watch (save_seconds back from now). */
    public static boolean inPrestoreFree(DeviceItem device, String startTime) {
        if (!hasPrestore(device) || TextUtils.isEmpty(startTime)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (!TextUtils.isEmpty(device.timezone)) {
            format.setTimeZone(TimeZone.getTimeZone(device.timezone));
        }
        try {
            long start = format.parse(startTime).getTime();
            return start >= System.currentTimeMillis() - device.server_data.save_seconds * 1000L;
        } catch (ParseException e) {
            return false;
        }
    }
}
