/*
 * Base RelativeLayout for PTZ controls. It holds the touch listener, the current command and the
 * sent flag, which subclasses such as PtzJoyStick read and change during a press. The
 * AVIOCTRL_PTZ_* codes are the values handed to the listener, and ptzCmd -1 means no command.
 * Landscape mode hides the four direction icons, which stay null unless a subclass assigns them.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tg.appcommon.android.TGLog;

public class PtzView extends RelativeLayout {
    protected boolean mIsLandscape;
    protected ImageView topIcon;
    protected ImageView downIcon;
    protected ImageView leftIcon;
    protected ImageView rightIcon;

    protected OnPtzControlTouchListener onPtzControlTouchListener;
    /**
     * Set from outside through setSendPTZCmd; on release PtzJoyStick sends a stop when this is
     * true and a short command otherwise, then clears it.
     */
    protected boolean isSendPTZCmd = false;//是否成功发送过ptz 长按指令
    /**
     * -1 means no direction command is active; any other value is one of the AVIOCTRL_PTZ_* codes.
     */
    protected int ptzCmd = -1;


    // 控制PTZ命令
    public static final int AVIOCTRL_PTZ_STOP = 0;
    public static final int AVIOCTRL_PTZ_UP = 1;
    public static final int AVIOCTRL_PTZ_DOWN = 2;
    public static final int AVIOCTRL_PTZ_LEFT = 3;
    public static final int AVIOCTRL_PTZ_RIGHT = 6;

    public PtzView(Context context) {
        super(context);

    }

    public PtzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Landscape hides the direction icons as INVISIBLE, so they keep their space; portrait shows
     * them.
     */
    public void setLandscape(boolean landscape) {
        mIsLandscape = landscape;
        setDirectionIconsVisible(!landscape);
    }

    public void setImageView(@DrawableRes int imageView) {

    }


    public void setSendPTZCmd(boolean sendPTZCmd) {
        isSendPTZCmd = sendPTZCmd;
        TGLog.d(PtzControlView.TAG, "setSendPTZCmd ："+isSendPTZCmd);
    }


    /**
     * 控制方向icon的显示隐藏
     *
     * @param visible true shows the direction icons, false makes them invisible
     */
    public final void setDirectionIconsVisible(boolean visible) {
        // Each icon is null-checked, so a subclass that never assigns some icons can still call
        // this.
        if (visible) {
            if (topIcon != null) {
                topIcon.setVisibility(View.VISIBLE);
            }
            if (downIcon != null) {
                downIcon.setVisibility(View.VISIBLE);
            }
            if (leftIcon != null) {
                leftIcon.setVisibility(View.VISIBLE);
            }
            if (rightIcon != null) {
                rightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (topIcon != null) {
                topIcon.setVisibility(INVISIBLE);
            }
            if (downIcon != null) {
                downIcon.setVisibility(INVISIBLE);
            }
            if (leftIcon != null) {
                leftIcon.setVisibility(INVISIBLE);
            }
            if (rightIcon != null) {
                rightIcon.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * With a null listener PtzJoyStick sends no commands and does not reset ptzCmd or the sent
     * flag on release.
     */
    public void setOnPtzControlTouchListener(OnPtzControlTouchListener onPtzControlTouchListener) {
        this.onPtzControlTouchListener = onPtzControlTouchListener;
    }

    /**
     * PTZ Touch监听
     */
    public interface OnPtzControlTouchListener {
        /**
         * Sent when a direction starts or changes while the stick is held; a change is preceded by
         * onStopCmd.
         */
        void onLongCmd(int ptzCmd);
        /**
         * Sent on release when no long command was marked as sent; the value is -1 if no direction
         * arrived.
         */
        void onShortCmd(int ptzCmd);
        /**
         * Ends the running long command, on release or before a change of direction.
         */
        void onStopCmd();
    }

}
