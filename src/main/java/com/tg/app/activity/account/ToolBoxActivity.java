/*
 * Shows the tools menu. initView titles the toolbar and binds four rows, each starting one screen
 * on a tap; two targets are class references and two are class names given as strings.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.activity.NoviceGuideActivity;
import com.tg.app.activity.VideoAutoPlayActivity;

/** The app's tools: the guide to adding a device, the app's permissions, help and feedback, the live view's auto play. */
public class ToolBoxActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_box);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.tool_box_title);
        findViewById(R.id.tool_novice_guide).setOnClickListener(v -> startActivity(new Intent(this, NoviceGuideActivity.class)));
        // Targets named by string are not checked by the compiler; if the manifest has no such
        // activity, startActivity throws ActivityNotFoundException.
        findViewById(R.id.tool_permission_settings).setOnClickListener(v ->
                startActivity(new Intent().setClassName(this, "com.tg.app.activity.account.PermissionSettingsActivity")));
        findViewById(R.id.tool_help_feedback).setOnClickListener(v ->
                startActivity(new Intent().setClassName(this, "com.tg.app.activity.account.HelpAndFeedbackActivity")));
        findViewById(R.id.tool_video_auto_play).setOnClickListener(v -> startActivity(new Intent(this, VideoAutoPlayActivity.class)));
    }
}
