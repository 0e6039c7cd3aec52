package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.widget.SplitScreenPlayer;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;

import java.util.List;

/**
 * The cells of the multi-player grid, two rows high and half the screen wide: each plays the live
 * view of one device in a SplitScreenPlayer; a cell that fills up the last page stays empty.
 */
public class SinglePlayAdapter extends RecyclerView.Adapter<SinglePlayAdapter.Holder> {
    private final Context context;
    private final List<DeviceItem> items;

    public SinglePlayAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SplitScreenPlayer player = new SplitScreenPlayer(context);
        player.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 2, parent.getHeight() / 2));
        // The player tells of its first frame, a failed connection or its sleep; its cell then shows what it has.
        player.setListener(position -> player.updateUI());
        return new Holder(player);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeviceItem item = items.get(position);
        boolean empty = item == null || item.uuid == null;
        holder.player.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        if (empty) {
            return;
        }
        holder.player.setPosition(position);
        holder.player.setDeviceItem(item);
        DeviceItemHelper.connect(item, true);
        holder.player.setCamera(CameraHub.getInstance().getCamera(item.uuid));
        holder.player.play();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        holder.player.stop();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SplitScreenPlayer player;

        Holder(SplitScreenPlayer player) {
            super(player);
            this.player = player;
        }
    }
}
