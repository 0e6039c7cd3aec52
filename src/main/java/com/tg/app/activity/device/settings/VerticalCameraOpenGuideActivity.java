/*
 * Shows a fixed guide screen on how to open the camera, with a toolbar title and a back button
 * that finishes the activity; start launches it from any Context.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseActivity;

public class VerticalCameraOpenGuideActivity extends BaseActivity {
    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public static void start(Context context){
        Intent intent = new Intent(context,VerticalCameraOpenGuideActivity.class);
        // No flags are added, so a non-Activity context may need FLAG_ACTIVITY_NEW_TASK for
        // startActivity to succeed.
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_vertical_camera_open_guide);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(getString(R.string.how_to_open_camera_tips));
        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }
}
