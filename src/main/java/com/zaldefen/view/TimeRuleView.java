/*
 * Maps seconds to pixels around the cursor with timeToX: the current time sits at the centre, and
 * any other time lies (time - currentTime) / secondsPerPx away from it. secondsPerPx is cached and
 * cleared when the size or orientation changes. Drags turn pixel distance back into seconds, and
 * onDraw paints the parts, the ten-minute ticks and the cursor from the same mapping. currentTime
 * is clamped to 0..MAX_TIME on every change.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The playback time ruler of one day: seconds 0 to 86399 run from left to right, the cursor
 * stands in the middle, and the recorded parts are drawn under it. Dragging moves the day under
 * the cursor (onScrolled while dragging, onTimeChanged when released).
 */
public class TimeRuleView extends View {

    /**
     * 86399, the last second of the day.
     */
    public static final int MAX_TIME = 24 * 3600 - 1;
    private static final String TIME_SET_FROM_AUTO = "time_set_from_auto";
    private static final String TRIP_END = "trip_end";

    /** One recorded part of the day, in seconds from midnight. */
    public static class TimePart {
        public int startTime;
        public int endTime;
        public String eventType;
        public String ossId;
        public int eventTime;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TimePart)) return false;
            TimePart part = (TimePart) o;
            // Two parts are equal when they cover the same seconds, whatever their event type or
            // other fields.
            return startTime == part.startTime && endTime == part.endTime;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so a part from 0 to 59 hashes to 59.
            return 31 * startTime + endTime;
        }
    }

    public interface OnTimeChangedListener {
        boolean canScrolled();

        void onScrolled(int time);

        void onTimeChanged(int time);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<TimePart> timePartList = new ArrayList<>();
    private OnTimeChangedListener listener;
    private int currentTime;
    /**
     * Records where the current time came from. A drag sets it to the manual value, and isFromAuto
     * compares it with the auto value.
     */
    private String curTimeFrom;
    /** Seconds shown by one pixel: the ruler shows 4 hours across in portrait, 2 in landscape. */
    private float secondsPerPx;
    private int state = Configuration.ORIENTATION_PORTRAIT;
    private float lastX;
    private boolean dragging;

    public TimeRuleView(Context context) {
        this(context, null);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setTimePartList(List<TimePart> timePartList) {
        // Null becomes an empty list; otherwise the caller's own list is kept, not a copy.
        this.timePartList = timePartList == null ? new ArrayList<>() : timePartList;
        invalidate();
    }

    public int getCurrentTime() {
        return currentTime;
    }

    /** Moves the cursor to time; with updateTime the listener is told to play from there. */
    public void setCurrentTime(int time, boolean updateTime) {
        // Out-of-range times are pinned to the day: 90000 becomes 86399 and -5 becomes 0.
        currentTime = clamp(time);
        invalidate();
        if (updateTime && listener != null) {
            listener.onTimeChanged(currentTime);
        }
    }

    /** Moves the ruler to time, as a drag released there would. */
    public void scrolltoTime(int time) {
        setCurrentTime(time, true);
    }

    public void setCurTimeFrom(String curTimeFrom) {
        this.curTimeFrom = curTimeFrom;
    }

    public boolean isFromAuto() {
        return TIME_SET_FROM_AUTO.equals(curTimeFrom);
    }

    /** True when time lies in a parking (time-lapse) part. */
    public boolean isCarEvent(int time) {
        // Loops over a copy taken at call time, as onDraw does; both ends of a part count as
        // inside it.
        for (TimePart part : new ArrayList<>(timePartList)) {
            if (part.startTime <= time && time <= part.endTime && TRIP_END.equals(part.eventType)) {
                return true;
            }
        }
        return false;
    }

    public void onConfigurationChanged(int state) {
        this.state = state;
        // Cleared so the next use recomputes the scale for the new orientation.
        secondsPerPx = 0;
        invalidate();
    }

    private float secondsPerPx() {
        if (secondsPerPx <= 0) {
            int hours = state == Configuration.ORIENTATION_LANDSCAPE ? 2 : 4;
            // Before layout the width is 0, and max(1, ...) keeps the division finite;
            // onSizeChanged clears that value once a real width arrives. With a width of 1080 in
            // portrait, 4 * 3600 / 1080 gives about 13.33 seconds per pixel.
            secondsPerPx = hours * 3600f / Math.max(1, getWidth());
        }
        return secondsPerPx;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        secondsPerPx = 0;
    }

    private static int clamp(int time) {
        return Math.max(0, Math.min(MAX_TIME, time));
    }

    private float timeToX(int time) {
        // At 13.33 s/px on a 1080 px view with currentTime 36000, time 36000 lands at x 540 and
        // time 37200 at x 630.
        return getWidth() / 2f + (time - currentTime) / secondsPerPx();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false at DOWN means the rest of this gesture is not delivered here.
                if (listener != null && !listener.canScrolled()) {
                    return false;
                }
                lastX = event.getX();
                dragging = false;
                // Keeps the parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left gives a positive delta and moves later in the day; at 13.33 s/px a
                // 3 px move gives 40 s.
                int delta = Math.round((lastX - event.getX()) * secondsPerPx());
                if (delta != 0) {
                    // lastX moves only once a whole second is reached, so tiny moves add up
                    // instead of being lost to rounding.
                    lastX = event.getX();
                    dragging = true;
                    // Marks the time as set by hand, so isFromAuto now returns false.
                    curTimeFrom = "time_set_from_manual";
                    currentTime = clamp(currentTime + delta);
                    invalidate();
                    if (listener != null) {
                        listener.onScrolled(currentTime);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement reports nothing; only a real drag ends with
                // onTimeChanged.
                if (dragging && listener != null) {
                    listener.onTimeChanged(currentTime);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.parseColor("#F5F5F5"));
        // Recorded parts: plain recording in blue, events in orange, parking in green.
        paint.setStyle(Paint.Style.FILL);
        for (TimePart part : new ArrayList<>(timePartList)) {
            if (TextUtils.isEmpty(part.eventType)) {
                paint.setColor(Color.parseColor("#8FB8F5"));
            } else if (TRIP_END.equals(part.eventType)) {
                paint.setColor(Color.parseColor("#7CCB8A"));
            } else {
                paint.setColor(Color.parseColor("#F5A75B"));
            }
            // endTime + 1 takes the rectangle to the end of the part's last second. A part from 0
            // to 59 is therefore 60 seconds wide, about 4.5 px at 13.33 s/px.
            canvas.drawRect(timeToX(part.startTime), h * 0.3f, timeToX(part.endTime + 1), h, paint);
        }
        // Ticks every 10 minutes, labelled every hour.
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        // Finds the first ten-minute mark at or before the left edge. At 10:00 on a 1080 px view,
        // 36000 - 540 * 13.33 = 28800, already a multiple of 600, so the ticks start at 08:00. The
        // floor at 0 keeps early-morning views from starting before midnight.
        int first = Math.max(0, (int) (currentTime - w / 2f * secondsPerPx()) / 600 * 600);
        // Runs up to 86400 inclusive so the day's closing tick, labelled 24:00, is drawn, and
        // stops once a tick passes the right edge.
        for (int t = first; t <= MAX_TIME + 1 && timeToX(t) <= w; t += 600) {
            float x = timeToX(t);
            boolean hour = t % 3600 == 0;
            canvas.drawLine(x, 0, x, hour ? h * 0.25f : h * 0.12f, paint);
            if (hour) {
                // Locale.US keeps the digits ASCII whatever the device language is.
                canvas.drawText(String.format(Locale.US, "%02d:00", t / 3600), x + 2 * density,
                        h * 0.25f, paint);
            }
        }
        // Cursor.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2 * density);
        // The cursor is drawn last so it stays above the parts and ticks.
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
    }
}
