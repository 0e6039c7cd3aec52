/*
 * Gives each list item except the last a gap of size pixels below it (vertical) or to its right
 * (horizontal), and paints the gap in one colour. getItemOffsets reserves the gap and onDraw fills
 * the same strip next to each visible child. Both use isLast to skip the last adapter position, so
 * gaps and paint line up. A colour of 0 keeps the gaps but paints nothing.
 */
package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a list, painted in a colour (0 leaves it transparent): below each
 * item but the last for a vertical decoration, after each item but the last for a horizontal one.
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean vertical;
    private final int size;
    private final Paint paint = new Paint();

    public CommItemDecoration(boolean vertical, int color, int size) {
        this.vertical = vertical;
        this.size = size;
        paint.setColor(color);
    }

    public static CommItemDecoration createVertical(int color, int size) {
        return new CommItemDecoration(true, color, size);
    }

    public static CommItemDecoration createHorizontal(int color, int size) {
        return new CommItemDecoration(false, color, size);
    }

    /** A one-pixel light grey line between rows. */
    public static CommItemDecoration createVertical(Context context) {
        // The FF alpha makes the line opaque, so onDraw paints it.
        return createVertical(0xFFE5E7EB, 1);
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // A list with no adapter, or a child with no adapter position, counts as last and gets no
        // gap. With 5 items, position 4 is the last one.
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (vertical) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the exact value 0 skips painting; any other colour is drawn.
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (vertical) {
                // The strip starts at the child's bottom edge and is size tall, which is the same
                // area getItemOffsets left below it.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
