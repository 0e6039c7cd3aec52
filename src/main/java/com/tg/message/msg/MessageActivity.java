package com.tg.message.msg;

import android.os.Bundle;
import android.view.Window;

import com.base.BaseActivity;
import com.tg.message.R;

/**
 * The message centre: the alarm messages of the user's devices (those the opener put under the
 * global key "ext_event_devices"), or of the one device in ext_message_device.
 */
public class MessageActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        hideActionBar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_container, MessageFragment.newInstance(getIntent().getExtras(), true, false))
                    .commit();
        }
    }

    @Override
    public void initView() {
    }
}
