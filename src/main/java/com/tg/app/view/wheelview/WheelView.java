/*
 * A picker that draws up to five items, with the selected one in black in the middle and up to two
 * neighbours in grey on each side. A vertical drag moves the selection by one item for each fifth
 * of the view's height the finger travels from where it went down. The listener hears the result
 * only when the finger lifts and the index differs from the one at touch down.
 */
package com.tg.app.view.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A picker wheel: the selected item in the middle, its neighbours above and below; drag to turn. */
public class WheelView extends View {
    /**
     * Two rows above the middle and two below; it also sets each row's height as a fifth of the
     * view.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int selectedIndex;
    private float downY;
    private int downIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // The index is clamped into the list; an empty or null list gives 0.
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // At least 1 px, so the drag division has a non-zero divisor before the view has a height.
        return Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // Touches are not consumed while there is nothing to pick.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = selectedIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down selects earlier items. With a height of 500 a row is 100 px, so a
                // move of 160 px below the touch-down point rounds to 2 and selects two items
                // before the one at touch down.
                int index = downIndex - Math.round((event.getY() - downY) / itemHeight());
                selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports like a lift, so a drag that is taken away still delivers its last
                // clamped index.
                if (selectedIndex != downIndex && listener != null) {
                    listener.onItemSelected(selectedIndex, items.get(selectedIndex));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        paint.setTextSize(h * 0.5f);
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The baseline is moved down a third of the text size so that each row's text sits
            // near its row's centre.
            float y = getHeight() / 2f + i * h + paint.getTextSize() / 3f;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
    }
}
