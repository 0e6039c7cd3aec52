/*
 * Lets the user choose one of three auto-play modes, stored as the int preference "autoPlayFlag"
 * with values 0, 1 or 2. A check image marks the current choice. initView reads the saved value
 * and shows it. Each row tap goes through updateAutoPlayFlag, which saves the new value and moves
 * the mark.
 */
package com.tg.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;

/**
 * @Description : 监控自动播放设置
 */
public class VideoAutoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows map to flags: gg_wifi to 0, wifi to 1 and close to 2.
     */
    RelativeLayout gg_wifi, wifi, close;
    /**
     * One check image per row, in the same order as the rows above.
     */
    ImageView g4g_wifi, wifi_choose, close_choose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_auto_play);
        getSupportActionBar().hide();

        initView();
    }

    private void initView() {
        int autoPlayFlag = PreferenceUtil.getInt(this, "autoPlayFlag");
        setToolbarTitle();
        gg_wifi = (RelativeLayout) findViewById(R.id.gg_wifi);
        wifi = (RelativeLayout) findViewById(R.id.wifi);
        close = (RelativeLayout) findViewById(R.id.close);
        gg_wifi.setOnClickListener(this);
        wifi.setOnClickListener(this);
        close.setOnClickListener(this);

        g4g_wifi = (ImageView) findViewById(R.id.g4g_wifi);
        wifi_choose = (ImageView) findViewById(R.id.wifi_choose);
        close_choose = (ImageView) findViewById(R.id.close_choose);
        // Also writes the value just read back to preferences. For a value outside 0 to 2 it is
        // stored, but no visibility is changed.
        updateAutoPlayFlag(autoPlayFlag);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    public final void setToolbarTitle() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.device_name);
        textView.setText(com.appbase.custom.R.string.video_auto_play);
    }

    @Override
    public void onClick(View v) {
        // Row taps save a new flag, and the toolbar back arrow closes the screen.
        int id = v.getId();
        if (id == R.id.gg_wifi) {
            updateAutoPlayFlag(0);
        } else if (id == R.id.wifi) {
            updateAutoPlayFlag(1);
        } else if (id == R.id.close) {
            updateAutoPlayFlag(2);
        } else if (id == R.id.back_toolbar) {
            finish();
        }
    }

    /**
     * Saves first, then shows the chosen row's mark and hides the other two. INVISIBLE rather than
     * GONE keeps each row's layout space.
     */
    public final void updateAutoPlayFlag(int autoPlayFlag) {
        PreferenceUtil.setInt(getBaseContext(), "autoPlayFlag", autoPlayFlag);
        if (autoPlayFlag == 0) {
            g4g_wifi.setVisibility(View.VISIBLE);
            wifi_choose.setVisibility(View.INVISIBLE);
            close_choose.setVisibility(View.INVISIBLE);
        } else if (autoPlayFlag == 1) {
            g4g_wifi.setVisibility(View.INVISIBLE);
            wifi_choose.setVisibility(View.VISIBLE);
            close_choose.setVisibility(View.INVISIBLE);
        } else if (autoPlayFlag == 2) {
            g4g_wifi.setVisibility(View.INVISIBLE);
            wifi_choose.setVisibility(View.INVISIBLE);
            close_choose.setVisibility(View.VISIBLE);
        }

    }
}
