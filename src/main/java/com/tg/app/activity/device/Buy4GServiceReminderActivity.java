/*
 * Reminds the user that a 4G camera needs a data plan. launch passes the device id, type and uuid
 * as extras. initView sets the message and two buttons: later only closes, while buy looks up the
 * stored device by id and, if found, hands it to DeviceSettingHelper's SIM service jump before
 * closing. Of the three extras, only the id is read back here.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;

import io.objectbox.Box;

/**
 * Shown after a 4G camera is added: the camera needs a data plan, which the buy button opens;
 * later closes the reminder.
 */
public class Buy4GServiceReminderActivity extends BaseActivity {
    public static final String EXT_DEVICE_ID = "ext_device_id";
    public static final String EXT_DEVICE_TYPE = "ext_device_type";
    public static final String EXT_DEVICE_UUID = "ext_device_uuid";

    public static void launch(Activity activity, long deviceId, String deviceType, String deviceUuid) {
        // A null caller starts nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, Buy4GServiceReminderActivity.class);
        intent.putExtra(EXT_DEVICE_ID, deviceId);
        intent.putExtra(EXT_DEVICE_TYPE, deviceType);
        intent.putExtra(EXT_DEVICE_UUID, deviceUuid);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buy_4g_service_reminder);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.buy_4g_message)).setText(R.string.buy_4g_service_message);
        findViewById(R.id.buy_4g_later).setOnClickListener(v -> finish());
        findViewById(R.id.buy_4g_buy).setOnClickListener(v -> {
            // A missing id extra reads as 0, which finds a device only if one is stored with id 0;
            // otherwise the buy button just closes.
            DeviceItem deviceItem = findDevice(getIntent().getLongExtra(EXT_DEVICE_ID, 0));
            if (deviceItem != null) {
                DeviceSettingHelper.doJump(this, DeviceSettingHelper.TYPE_SIM_SERVICE, null, deviceItem);
            }
            // The reminder closes whether or not the jump happened, so a device missing from the
            // store leaves the user on the previous screen.
            finish();
        });
    }

    /** The stored device of that id, or null when none is stored. */
    public static DeviceItem findDevice(long deviceId) {
        // If ObjectBoxUtil gives no box, the result is the same as finding no device.
        Box<DeviceItem> box = ObjectBoxUtil.getDeviceItem();
        if (box == null) {
            return null;
        }
        // findFirst returns null when no stored device has this id.
        return box.query().equal(DeviceItem_.id, deviceId).build().findFirst();
    }
}
