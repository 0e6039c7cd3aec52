/*
 * Adapter for the motion grid's 25 cells. onCreateViewHolder sizes each cell from itemHeight, and
 * onBindViewHolder paints it from the shared map. A tap flips the map entry in place, redraws that
 * cell and then tells the outer listener. The map is the caller's own object, which getAreaList
 * hands back, so the caller reads the taps from it.
 */
package com.tg.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * The 5 by 5 grid over the picture where motion is watched for: a tap turns a cell on or off;
 * the map holds each cell's state by its number, row by row.
 */
public class DetectionAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int GRID = 5;
    /**
     * Translucent blue, alpha 0x66 (about 40 percent), for a cell that is on.
     */
    private static final int SELECTED = Color.argb(0x66, 0x36, 0x75, 0xDB);

    private final Map<Integer, Boolean> areaList;
    private View.OnClickListener onClickListener;

    public DetectionAreaAdapter(Map<Integer, Boolean> areaList) {
        this.areaList = areaList;
    }

    public Map<Integer, Boolean> getAreaList() {
        return areaList;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** A cell's height: a fifth of the list's. */
    protected int itemHeight(ViewGroup parent) {
        // Integer division; e.g. a 503 px list gives 100 px cells and leaves 3 px over, while a
        // list not yet laid out has height 0.
        return parent.getHeight() / GRID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = new View(parent.getContext());
        // Width fills the slot; the height is fixed once, when the holder is created.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight(parent)));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View cell = holder.itemView;
        cell.setBackgroundColor(isSelected(position) ? SELECTED : Color.TRANSPARENT);
        cell.setOnClickListener(v -> {
            // Cell numbers run 0 to 24 row by row; e.g. row 2, column 3 is 2 × 5 + 3 = 13.
            int cellNumber = holder.getAdapterPosition();
            // A missing entry counts as off, so the first tap on a cell stores true.
            areaList.put(cellNumber, !isSelected(cellNumber));
            // Only this cell is redrawn; the outer listener runs after the map already holds the
            // new state.
            notifyItemChanged(cellNumber);
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    private boolean isSelected(int position) {
        // Boolean.TRUE.equals treats null and false alike.
        return Boolean.TRUE.equals(areaList.get(position));
    }

    @Override
    public int getItemCount() {
        return GRID * GRID;
    }
}
