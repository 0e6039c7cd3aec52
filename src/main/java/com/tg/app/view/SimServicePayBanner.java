package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

/** The banner over the live view of a 4G camera with a SIM card: it tells the SIM service's state and opens its page. */
public class SimServicePayBanner extends AppCompatTextView {
    /** DeviceSettingHelper.TYPE_SIM_SERVICE: the SIM service page. */
    private static final int TYPE_SIM_SERVICE = 18;

    private DeviceItem deviceItem;

    public SimServicePayBanner(Context context) {
        this(context, null);
    }

    public SimServicePayBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> ActivityHelper.openWebService(getContext(), deviceItem, TYPE_SIM_SERVICE));
    }

    public void updateView(DeviceItem device) {
        deviceItem = device;
        setText(DeviceHelper.is4GExpired(device, true) ? R.string.sim_service_expired : R.string.open_sim_service);
        setVisibility(VISIBLE);
    }
}
