/*
 * Lets the user name a newly bound device, then returns to the device list. onCreate hosts
 * SetDeviceNameFragment, built from the id, uuid, auth status and ICCID extras, and registers
 * itself as its listener. Both the fragment's finish callback and the toolbar's back button end in
 * onFinish, which restarts the device list in a fresh task.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.listener.OnAddDeviceListener;

/**
 * Names a device that was just bound: hosts SetDeviceNameFragment for the uuid, id, auth status
 * and ICCID that the binding screens pass, then opens the device list.
 */
public class ApSetNameActivity extends BaseActivity implements OnAddDeviceListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fragment_new);
        hideActionBar();
        initView();
        // Only on first creation; after a recreate the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Missing extras reach the fragment as 0 for numbers and null for strings.
            SetDeviceNameFragment fragment = SetDeviceNameFragment.newInstance(
                    intent.getLongExtra("device_id", 0),
                    intent.getStringExtra("device_uuid"),
                    intent.getIntExtra("authStatus", 0),
                    intent.getStringExtra("device_iccid"));
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_lan_add_container, fragment, "SetDeviceNameFragment")
                    .commit();
        }
    }

    @Override
    public void initView() {
        // Back skips naming and goes straight to the device list, the same way as a finished
        // naming.
        findViewById(R.id.back_toolbar_btn).setOnClickListener(v -> onFinish(false));
    }

    @Override
    public void onFinish(boolean fromLocal) {
        Intent intent = new Intent(getBaseContext(), DeviceListActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back cannot
        // return to the add screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
