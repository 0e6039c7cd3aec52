/*
 * View with no drawing of its own that counts taps down from five and reports each release to a
 * listener, along with whether the count reached zero. Each press cancels any pending reset and
 * schedules a new one for a second later. The count returns to five once a second passes after a
 * press with no further press.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.tg.appcommon.android.TGLog;

public class MoreClickView extends View {
    public int clickCount = DEFAULT_CLICK_COUNT;
    public setOnMoreClickListener moreClickListener;
    public static final int DEFAULT_CLICK_COUNT = 5;

    @SuppressLint("HandlerLeak")
    public final Handler resetHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = DEFAULT_CLICK_COUNT;
        }
    };

    public MoreClickView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //重置操作，指定时间没有点击则复位
            resetHandler.removeMessages( 0 );
            resetHandler.sendEmptyMessageDelayed( 0, 1000);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The count keeps falling below zero if tapping continues, so cancel is true only on
            // the release that reaches exactly zero, for example the fifth release within the
            // window.
            clickCount--;
            TGLog.d("onTouchEvent "+clickCount);
            if (moreClickListener != null) {
                moreClickListener.onClick(clickCount, clickCount == 0);
            }
        }
        // Returning true claims the whole gesture, so the ACTION_UP that does the counting is
        // delivered here.
        return true;
    }

    public MoreClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface setOnMoreClickListener {
        void onClick(int cancelCount, boolean cancel);
    }

    public void setOnMoreClickListener(setOnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }
}
