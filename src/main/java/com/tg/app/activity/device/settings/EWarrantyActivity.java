/*
 * Shows one text built from the DeviceItem extra: the type name passed in the intent, the model,
 * the uuid and a start day. Without a DeviceItem, only the toolbar title is set.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;

import java.text.DateFormat;
import java.util.Date;

/**
 * The electronic warranty card of a car device: its type, model and id, and the day its service
 * began.
 */
public class EWarrantyActivity extends BaseActivity {
    private DeviceItem deviceItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_e_warranty);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.setold_e_warranty);
        if (deviceItem == null) {
            return;
        }
        // gps_model is used when it is non-empty; otherwise mode is used.
        String model = TextUtils.isEmpty(deviceItem.gps_model) ? deviceItem.mode : deviceItem.gps_model;
        // start_time is taken as seconds and multiplied by 1000 for Date's milliseconds, so 60
        // becomes 60000. Zero or less leaves the day empty, and the date is formatted in the
        // default locale's date style.
        String since = deviceItem.start_time > 0
                ? DateFormat.getDateInstance().format(new Date(deviceItem.start_time * 1000)) : "";
        ((TextView) findViewById(R.id.warranty_card)).setText(getString(R.string.setold_e_warranty_card,
                getIntent().getStringExtra(DeviceInfoActivity.EXT_DEVICE_NAME_TYPE), model, deviceItem.uuid, since));
    }
}
