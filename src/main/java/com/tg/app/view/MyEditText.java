/*
 * Edit text that keeps the cursor at the end of its text and ignores rapid repeated taps. Any
 * selection change is moved back to the end, and a touch-down within 500 ms of the previous one is
 * consumed before the base class sees it.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    public long lastClickTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Tapping elsewhere or selecting a range snaps back to a collapsed cursor after the last
        // character.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            long currentTime = System.currentTimeMillis();

            if (currentTime - lastClickTime < 500) {
                // The timestamp advances on swallowed taps too, so downs at 0, 300 and 700 ms drop
                // both later taps, each gap being under 500. Only the down event is checked; later
                // events of a dropped gesture still reach super.
                lastClickTime = currentTime;
                return true;
            } else {
                lastClickTime = currentTime;
            }

        }
        return super.onTouchEvent(event);
    }
}
