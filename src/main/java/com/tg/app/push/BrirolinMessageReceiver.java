package com.tg.app.push;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Opens what a tapped push notification is about: the alarm message it announced. */
public class BrirolinMessageReceiver {
    /**
     * With its device known, the message opens on its play page; otherwise the message centre
     * opens, where the devices' messages are listed once they are loaded.
     */
    public static void openNotificationActivity(Activity activity, PushEventBean event, DeviceItem device, boolean fromNotification, String extraMap) {
        if (activity == null || event == null) {
            return;
        }
        if (device == null || TextUtils.isEmpty(event.tag)) {
            Intent intent = new Intent().setClassName(activity, "com.tg.message.msg.MessageActivity");
            intent.putExtra("ext_from_notification", fromNotification);
            activity.startActivity(intent);
            return;
        }
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.uuid = event.uuid;
        item.device_id = String.valueOf(event.device_id);
        item.startTs = event.start_ts;
        item.setTag(event.tag);
        item.setStart_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(event.start_ts * 1000)));
        TGBusiness.getMessageModule().onMessageItemClick(activity, item, device, device.des_key);
    }
}
