/*
 * Turns touches on a round joystick into pan-tilt commands for an OnPtzControlTouchListener. The
 * touch listener on the CircleConsoleView records the finger position and redraws, and the console
 * view reports a direction through onDirectionChanged. That method maps the direction to an
 * AVIOCTRL_PTZ_* code, swaps the stick image and sends long commands. On release the touch
 * listener sends a stop or a short command and clears ptzCmd. ptzCmd and isSendPTZCmd are
 * inherited from PtzView, and isSendPTZCmd is set from outside through setSendPTZCmd; the stick
 * image is sized later by a posted applyCircleSize.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.appcommon.android.TGLog;
import com.widget.CircleConsoleView;

public class PtzJoyStick extends PtzView implements CircleConsoleView.OnCircleConsoleViewTouchListener {
    public static final String TAG = "PtzJoyStick";

    public ImageView stickImage;
    public CircleConsoleView circleConsoleView;

    // logic for ptz
    public float[] touchPosition;

    public PtzJoyStick(Context context) {
        super(context);
        initView(context);
    }

    public PtzJoyStick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public PtzJoyStick(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Inflated with a null parent and then added, so the root's layout attributes in the XML
        // are not applied against this parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ptz_joy_stick, null);
        addView(view);
        stickImage = view.findViewById(R.id.iv_ptz_control);

        Log.i("PTZ_VIEW_TAG", "initView: start ...");
        // Runs only after stickImage is assigned, since resizeCircle returns early while it is
        // null.
        resizeCircle();

        circleConsoleView = (CircleConsoleView) view.findViewById(R.id.circleConsoleView);
        // Registers this view to receive onDirectionChanged calls from the console view.
        circleConsoleView.setHandleReaction(this);


        OnTouchListener onTouchListener = new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isClickable()) {
                    // not clickable: consume touches without reacting
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // A new array is made for each event, so an array a caller got earlier
                        // from getTouchPosition keeps the old point.
                        touchPosition = new float[2];
                        touchPosition[0] = event.getX();
                        touchPosition[1] = event.getY();
                        circleConsoleView.invalidate();
                        // Returning true consumes the event, so the rest of the gesture keeps
                        // arriving at this listener.
                        return true;
                    // On release or cancel, a long command that was reported as sent gets a stop.
                    // Otherwise the press is a tap and ptzCmd goes as a short command, -1 if no
                    // direction arrived. State is reset only when a listener is set.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The position is cleared before the redraw, so any direction reported
                        // after release shows the neutral stick image.
                        touchPosition = null;
                        stickImage.setImageResource(R.drawable.ptz_joy_stick);
                        circleConsoleView.invalidate();
                        TGLog.d(PtzControlView.TAG, "onStopCmd onPtzControlTouchListener = " + onPtzControlTouchListener + " isSendPTZCmd = " + isSendPTZCmd + " ptzCmd = " + ptzCmd);
                        if (onPtzControlTouchListener != null) {
                            if (isSendPTZCmd)
                            {
                                TGLog.d(PtzControlView.TAG, "onStopCmd ptzCmd");
                                onPtzControlTouchListener.onStopCmd();
                            } else {
                                TGLog.d(PtzControlView.TAG, "onShortCmd1 ptzCmd = " + ptzCmd);
                                onPtzControlTouchListener.onShortCmd(ptzCmd);
                            }
                            // Clearing ptzCmd to -1 makes onDirectionChanged treat the next press
                            // as a new command, not as a change from the last one.
                            isSendPTZCmd = false;
                            TGLog.d(PtzControlView.TAG, "isSendPTZCmd === " + false);
                            ptzCmd = -1;
                        }
                        return true;

                }
                // Actions other than down, move, up and cancel, such as extra pointers going down,
                // are not consumed.
                return false;
            }
        };
        circleConsoleView.setOnTouchListener(onTouchListener);
        circleConsoleView.setOnLongClickListener(v -> {
            TGLog.d(PtzControlView.TAG, "circleConsoleView.setOnLongClickListener onShortCmd");
            onPtzControlTouchListener.onShortCmd(ptzCmd);
            return false;
        });

        // Hidden here; a click on it goes to resetListener through onResetClick.
        View reset = view.findViewById(R.id.reset);
        reset.setVisibility(View.GONE);
        reset.setOnClickListener(this::onResetClick);
    }


    /**
     * Nothing is sent and the stick image does not change while no listener is set. A pressed
     * image is shown only while touchPosition is non-null, and any unknown direction maps to
     * AVIOCTRL_PTZ_STOP. If ptzCmd is -1, the command goes out as a long command. If it differs
     * from the active one, a stop goes first and then the new long command: up (1) then right
     * gives onStopCmd, then onLongCmd(6). The same direction again sends nothing, and the stored
     * ptzCmd is what a release sends as a short command.
     */
    @Override
    public void onDirectionChanged(int direction) {
        if (onPtzControlTouchListener == null) return;
        int cmd = AVIOCTRL_PTZ_STOP;
        switch (direction) {
            case CircleConsoleView.DIRECTION_TOP:
                if (touchPosition == null) {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick);
                } else {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick_top);
                }

                cmd = AVIOCTRL_PTZ_UP;
                break;
            case CircleConsoleView.DIRECTION_RIGHT:
                if (touchPosition == null) {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick);
                } else {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick_right);
                }
                cmd = AVIOCTRL_PTZ_RIGHT;
                break;
            case CircleConsoleView.DIRECTION_BOTTOM:
                if (touchPosition == null) {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick);
                } else {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick_down);
                }
                cmd = AVIOCTRL_PTZ_DOWN;
                break;
            case CircleConsoleView.DIRECTION_LEFT:
                if (touchPosition == null) {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick);
                } else {
                    stickImage.setImageResource(R.drawable.ptz_joy_stick_left);
                }
                cmd = AVIOCTRL_PTZ_LEFT;
                break;
            default:
                cmd = AVIOCTRL_PTZ_STOP;
                break;
        }
        TGLog.d(TAG, "cmd = " + cmd);
        if (ptzCmd == -1) {
            ptzCmd = cmd;
            TGLog.d(PtzControlView.TAG, "onLongCmd cmd =" + cmd);
            onPtzControlTouchListener.onLongCmd(ptzCmd);
        } else if (cmd != ptzCmd) {
            ptzCmd = cmd;
            TGLog.d(PtzControlView.TAG, "onLongCmd2 cmd =" + cmd);
            onPtzControlTouchListener.onStopCmd();
            onPtzControlTouchListener.onLongCmd(ptzCmd);
        }
    }


    /**
     * Returns the current finger position, or null while the stick is not pressed.
     */
    @Override
    public float[] getTouchPosition() {
        return touchPosition;
    }

    /**
     * Each time the view is made visible, the stick image is sized again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            resizeCircle();
        }
    }

    /**
     * Stick diameter in dp, used only when this view is wider and taller than it.
     */
    public static final int PRESET_CIRCLE_SIZE_DP = 200;
    private static final String PTZ_VIEW_TAG = "PTZ_VIEW_TAG";

    private void resizeCircle() {
        Log.i(PTZ_VIEW_TAG, "resizeCircle ... ");


        if (null == stickImage) {
            Log.i(PTZ_VIEW_TAG, "resizeCircle view is null");

            return;
        }
        // Posted to the UI thread's queue, so sizing runs after the constructor returns rather
        // than before anything has been measured.
        stickImage.post(this::applyCircleSize);
    }

    /**
     * Makes stickImage square. If dp2px turns 200 dp into 400 px, a 500x600 parent gives 400x400.
     * A 300x600 parent falls back to the image's own measured height, say 280, giving 280x280. An
     * image height of zero or less means it has not been measured yet, and nothing changes.
     */
    public final void applyCircleSize() {

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        int presetCircleSize = DimenUtil.dp2px(getContext(), (float) PRESET_CIRCLE_SIZE_DP);

        boolean shouldUsePreset = parentHeight > presetCircleSize && parentWidth > presetCircleSize;

        Log.i(PTZ_VIEW_TAG, "resizeCircle ...presetCircleSize  " + presetCircleSize);
        Log.i(PTZ_VIEW_TAG, "resizeCircle ...parent width " + parentWidth);
        Log.i(PTZ_VIEW_TAG, "resizeCircle ...parent height  " + parentHeight);
        Log.i(PTZ_VIEW_TAG, "resizeCircle ...shouldUsePreset  " + shouldUsePreset);

        int height = stickImage.getMeasuredHeight();

        if (height <= 0) {
            Log.i(PTZ_VIEW_TAG, "resizeCircle:height = 0 , skip ...");
            return;
        }

        Log.i(PTZ_VIEW_TAG, "resizeCircle: height = " + height);
        // LayoutParams resolves to RelativeLayout.LayoutParams through the superclass, so this
        // cast holds only while stickImage sits in a RelativeLayout.
        LayoutParams lp = (LayoutParams) stickImage.getLayoutParams();

        lp.width = shouldUsePreset ? presetCircleSize : height;
        lp.height = shouldUsePreset ? presetCircleSize : height;

        Log.i(PTZ_VIEW_TAG, "resizeCircle ...lp.width  " + lp.width);
        Log.i(PTZ_VIEW_TAG, "resizeCircle ...lp.height  " + lp.height);

        stickImage.setLayoutParams(lp);
        Log.i(PTZ_VIEW_TAG, "resizeCircle: margin = " + (int) ((lp.width) * 0.15));
    }


    public interface OnResetListener {
        void onReset();
    }

    public PtzJoyStick.OnResetListener resetListener;

    public void setOnResetListener(OnResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * Does nothing when no reset listener is set.
     */
    public final void onResetClick(View view) {
        if (resetListener != null) {
            resetListener.onReset();
        }
    }

}
