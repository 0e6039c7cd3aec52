package com.tg.app.activity.account;

import android.os.Bundle;

import com.tg.app.activity.CloudServiceActivity;

/** The help centre's feedback page, where a problem is described and sent. */
public class FeedBackActivity extends CloudServiceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("key_weburl")) {
            getIntent().putExtra("key_weburl", "#/pages/help/feedback");
        }
        super.onCreate(savedInstanceState);
    }
}
