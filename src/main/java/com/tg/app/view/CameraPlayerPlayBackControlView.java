/*
 * Shows a two-button playback control where one button stands for pause and the other for resume,
 * and reports taps to one listener as a boolean. Every constructor inflates the layout through
 * initView, so the button fields are set before showPause or showResume can touch them. Those two
 * methods make the whole view visible and show exactly one of the buttons. Taps reach onControl
 * with true from the pause button and false from the resume button.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.appcommon.android.TGLog;

public class CameraPlayerPlayBackControlView extends LinearLayout {
    public static final String TAG = "CameraPlayerPlayBackControlView";

    /**
     * Set by initView from the inflated layout; showPause and showResume dereference both buttons.
     */
    public ImageButton playPauseButton;
    public ImageButton playResumeButton;

    /**
     * Single receiver for taps; while it is null, taps are ignored.
     */
    public OnControlClickListener clickListener;

    public interface OnControlClickListener {
        void onControl(boolean isPause);
    }

    public CameraPlayerPlayBackControlView(Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerPlayBackControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerPlayBackControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Makes the container visible as well, so a caller that hid the whole view only needs this
     * call to bring it back with the pause button showing.
     */
    public void showPause() {
        setVisibility(VISIBLE);
        TGLog.d(TAG, "showPlaybackControl showPause");
        playPauseButton.setVisibility(VISIBLE);
        playResumeButton.setVisibility(GONE);
    }


    public void showResume() {
        TGLog.d(TAG, "showPlaybackControl showResume");
        setVisibility(VISIBLE);
        playPauseButton.setVisibility(GONE);
        playResumeButton.setVisibility(VISIBLE);
    }

    /**
     * Bound in initView as the pause button's click handler; reports isPause = true.
     */
    public final void onPlayPauseClick(View v) {
        if (clickListener != null) {
            clickListener.onControl(true);
        }
    }

    /**
     * Bound in initView as the resume button's click handler; reports isPause = false.
     */
    public final void onPlayResumeClick(View v) {
        if (clickListener != null) {
            clickListener.onControl(false);
        }
    }

    /**
     * Inflates the layout into this view and looks up both buttons by id, then wires their taps to
     * the two handlers above.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_playback_control_view, this);
        playPauseButton = view.findViewById(R.id.ib_camera_player_playback_control_play_pause);
        playResumeButton = view.findViewById(R.id.ib_camera_player_playback_control_play_resume);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        playResumeButton.setOnClickListener(this::onPlayResumeClick);
    }

    /**
     * Replaces any earlier listener; passing null turns tap reporting off.
     */
    public void setClickListener(OnControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
