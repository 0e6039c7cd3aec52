// Stand-in for the StickyDecoration library (com.gavin.com.library, not served by a registry this
// build reaches): a sticky group header over a list, each item's group named by a listener, the
// header pushed up by the next group's first item; called members only.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    public interface GroupListener {
        String getGroupName(int position);
    }

    private final GroupListener listener;
    private final Paint groupPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int groupHeight;
    private int textSideMargin;

    private StickyDecoration(GroupListener listener) {
        this.listener = listener;
    }

    private String groupOf(int position) {
        return position < 0 ? null : listener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || !TextUtils.equals(groupOf(position), groupOf(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean header = position != RecyclerView.NO_POSITION && !TextUtils.isEmpty(groupOf(position)) && isFirstInGroup(position);
        outRect.set(0, header ? groupHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        String drawn = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String group = position == RecyclerView.NO_POSITION ? null : groupOf(position);
            if (TextUtils.isEmpty(group) || (i > 0 && !isFirstInGroup(position)) || TextUtils.equals(group, drawn)) {
                continue;
            }
            drawn = group;
            int bottom = Math.max(groupHeight, child.getTop());
            if (i == 0) {
                bottom = groupHeight;
                int next = position + 1;
                if (next < parent.getAdapter().getItemCount() && !TextUtils.equals(group, groupOf(next))) {
                    bottom = Math.min(groupHeight, child.getBottom());
                }
            }
            c.drawRect(parent.getPaddingLeft(), bottom - groupHeight, parent.getWidth() - parent.getPaddingRight(), bottom, groupPaint);
            c.drawText(group, textSideMargin, bottom - groupHeight / 3f, textPaint);
        }
    }

    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.groupPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            decoration.textPaint.setTextSize(size);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
