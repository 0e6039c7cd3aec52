package com.tg.message.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves space pixels below every item of a list, so that its items stand apart. */
public class RecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerViewSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = space;
    }
}
