/*
 * Builds the pad in code: a full-size pad image with four 24 dp arrow icons pinned to its edges on
 * top. It turns touches into PTZ commands for the listener inherited from PtzView. The command in
 * progress lives in the inherited ptzCmd, where -1 means none. The inherited isSendPTZCmd decides
 * at release whether a stop or a short command goes out, and both are reset at the end of each
 * gesture so the next press starts clean.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.tg.appcommon.android.TGLog;
import com.widget.CircleConsoleView;

/**
 * The pan-tilt pad: a round image with an arrow at each edge. Pressing a quarter of the pad
 * starts moving that way (a long command), sliding to another quarter switches to it (stop, then
 * the new long command), and releasing sends a stop, or a short command for a tap whose long
 * command the device has not taken (see {@link #setSendPTZCmd(boolean)}).
 */
public class PtzControlView extends PtzView {

    public static final String TAG = "PtzControlView";

    private final ImageView padImage;

    public PtzControlView(Context context) {
        this(context, null);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padImage = new ImageView(context);
        padImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        padImage.setImageResource(R.drawable.ptz_joy_stick);
        // Added first, so the arrow icons added afterwards draw on top of it.
        addView(padImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topIcon = arrow(context, R.drawable.ic_ptz_up, ALIGN_PARENT_TOP, CENTER_HORIZONTAL);
        downIcon = arrow(context, R.drawable.ic_ptz_down, ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL);
        leftIcon = arrow(context, R.drawable.ic_ptz_left, ALIGN_PARENT_START, CENTER_VERTICAL);
        rightIcon = arrow(context, R.drawable.ic_ptz_right, ALIGN_PARENT_END, CENTER_VERTICAL);
    }

    private ImageView arrow(Context context, @DrawableRes int drawable, int edge, int center) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawable);
        // 24 dp converted to pixels and truncated; at density 3 this is 72 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        // The edge rule pins the arrow to one side and the centre rule centres it along that side,
        // so the up arrow sits at the top centre.
        params.addRule(edge);
        params.addRule(center);
        addView(icon, params);
        return icon;
    }

    @Override
    public void setImageView(@DrawableRes int imageView) {
        // Replaces only the pad image; the arrows keep their icons.
        padImage.setImageResource(imageView);
    }

    /** The command for a quarter of the pad. */
    public static int commandOf(int direction) {
        switch (direction) {
            case CircleConsoleView.DIRECTION_TOP:
                return AVIOCTRL_PTZ_UP;
            case CircleConsoleView.DIRECTION_BOTTOM:
                return AVIOCTRL_PTZ_DOWN;
            case CircleConsoleView.DIRECTION_LEFT:
                return AVIOCTRL_PTZ_LEFT;
            case CircleConsoleView.DIRECTION_RIGHT:
                return AVIOCTRL_PTZ_RIGHT;
            default:
                // Any direction other than the four quarters maps to the stop command.
                return AVIOCTRL_PTZ_STOP;
        }
    }

    /** The command for a touch at x, y of the pad. */
    protected int commandAt(float x, float y) {
        return commandOf(CircleConsoleView.directionOf(x, y, getWidth(), getHeight()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without clickability or a listener the view falls back to default handling, so no
        // commands are sent.
        if (!isClickable() || onPtzControlTouchListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int cmd = commandAt(event.getX(), event.getY());
                // No command is in progress, so the first DOWN starts moving toward the touched
                // quarter.
                if (ptzCmd == -1) {
                    ptzCmd = cmd;
                    onPtzControlTouchListener.onLongCmd(ptzCmd);
                } else if (cmd != ptzCmd) {
                    ptzCmd = cmd;
                    onPtzControlTouchListener.onStopCmd();
                    onPtzControlTouchListener.onLongCmd(ptzCmd);
                }
                // Consuming DOWN is what keeps MOVE and UP coming to this view.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TGLog.d(TAG, "release isSendPTZCmd = " + isSendPTZCmd + " ptzCmd = " + ptzCmd);
                // A tap whose long command was never taken gets the short command for the last
                // quarter instead of a stop.
                if (isSendPTZCmd) {
                    onPtzControlTouchListener.onStopCmd();
                } else {
                    onPtzControlTouchListener.onShortCmd(ptzCmd);
                }
                isSendPTZCmd = false;
                // Back to -1, so the next DOWN counts as a fresh start.
                ptzCmd = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
