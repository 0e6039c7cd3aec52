/*
 * Shows the beginner's guide as a vertical list of titles, each with a picture underneath. At most
 * one picture is shown at a time, and openPosition records which one it is. A tap on a title opens
 * its picture or closes it. Only the row that changed is rebound, plus the row that was open
 * before.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.base.NoviceGuideBean;

import java.util.List;

/** The beginner's guide: one title per page; a tap on a title opens or closes its picture. */
public class NoviceGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<NoviceGuideBean> guideList;
    /**
     * -1 means no picture is open.
     */
    private int openPosition = -1;

    public NoviceGuideAdapter(Context context, List<NoviceGuideBean> guideList) {
        this.context = context;
        this.guideList = guideList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        // 16 dp is converted to pixels; at density 2 that is 32 px of padding on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        page.addView(title);
        ImageView image = new ImageView(context);
        // With adjustViewBounds and wrap_content height, the picture keeps its aspect ratio across
        // the full row width.
        image.setAdjustViewBounds(true);
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binding expects the title as child 0 and the picture as child 1.
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout page = (LinearLayout) holder.itemView;
        NoviceGuideBean bean = guideList.get(position);
        ((TextView) page.getChildAt(0)).setText(bean.title);
        ImageView image = (ImageView) page.getChildAt(1);
        image.setImageResource(bean.imgResId);
        // GONE lets a closed page shrink to the height of its title alone.
        image.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        page.getChildAt(0).setOnClickListener(v -> {
            // The position is read at tap time so that it matches the current list, not the
            // position from when the row was bound.
            int clicked = holder.getAdapterPosition();
            int previous = openPosition;
            // A tap on the open page closes it (-1); a tap on any other page opens that one
            // instead.
            openPosition = clicked == openPosition ? -1 : clicked;
            notifyItemChanged(clicked);
            // The page that was open before is rebound so that it closes. For example, with page 2
            // open, a tap on page 5 rebinds pages 5 and 2; a second tap on page 5 rebinds page 5
            // only.
            if (previous >= 0 && previous != clicked) {
                notifyItemChanged(previous);
            }
        });
    }

    @Override
    public int getItemCount() {
        return guideList.size();
    }
}
