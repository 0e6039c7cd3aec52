/*
 * Checks MsgHelper.INSTANCE.isPay for messages whose paid flag is set. message builds an item with
 * isPay 1 and a UTC start_time a given number of seconds in the past. deviceWithPrestore pairs it
 * with a UTC device whose server_data has preview_days 3 and save_seconds 3600. A message 600
 * seconds old counts as paid and one 7200 seconds old does not; with preview_days set to 0, the
 * 7200-second message counts as paid again.
 */
package com.tg.message.consts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Which alarm messages are paid to watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgHelperTest {
    private static MessageDataBean.ItemsBean message(String tag, long secondsAgo) {
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.tag = tag;
        item.isPay = 1;
        // Formatting in UTC with Locale.US matches the device's "UTC" timezone, so the message's
        // age in seconds is the same whatever zone and locale the test machine uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        item.start_time = format.format(new Date(System.currentTimeMillis() - secondsAgo * 1000));
        return item;
    }

    private static DeviceItem deviceWithPrestore() {
        DeviceItem device = new DeviceItem();
        device.timezone = "UTC";
        device.server_data = new ServiceStatusBean();
        // These are the settings the checks below straddle: 600 seconds is inside the 3600-second
        // window and 7200 seconds is past it.
        device.server_data.preview_days = 3;
        device.server_data.save_seconds = 3600;
        return device;
    }

    @Test
    public void prestoredMessageIsPaidOnlyWithinTheFreeWindow() {
        DeviceItem device = deviceWithPrestore();
        assertTrue(MsgHelper.INSTANCE.isPay(message("motion", 600), device));
        assertFalse(MsgHelper.INSTANCE.isPay(message("motion", 7200), device));
        // Without pre-store the paid flag alone decides.
        device.server_data.preview_days = 0;
        assertTrue(MsgHelper.INSTANCE.isPay(message("motion", 7200), device));
    }
}
