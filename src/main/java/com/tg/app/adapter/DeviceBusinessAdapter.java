/*
 * Adapter for a device's menu entries. Each DataItem is drawn either from cloud data, using the
 * text and a Glide-loaded icon from a ServiceStatusData, or from the local tables that nameOf and
 * iconOf pick by tag. Among local entries, only the current cloud storage tag can borrow
 * serviceStatusDataForMore. A tap passes the bound DataItem itself, not its position, to the
 * listener.
 */
package com.tg.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceBusinessActivity.DataItem;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.ServiceStatusData;

import java.util.List;

/**
 * The entries of a device's menu: each a mark and a name, by its tag, or for an entry the cloud
 * gives, its own icon and text.
 */
public class DeviceBusinessAdapter extends RecyclerView.Adapter<DeviceBusinessAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(DataItem dataItem);
    }

    private final List<DataItem> items;
    private DeviceItem deviceItem;
    private OnItemClickListener listener;
    /**
     * Consulted only for non-server items tagged tag_cloud_service_storage. Its setter does not
     * notify, so a new value shows at the next bind.
     */
    private ServiceStatusData serviceStatusDataForMore;

    /**
     * Keeps the caller's list without copying it; changes show once the caller notifies.
     */
    public DeviceBusinessAdapter(List<DataItem> items) {
        this.items = items;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    /** What the cloud says of the cloud storage entry of the menu: its text and icon. */
    public void setServiceStatusDataForMore(ServiceStatusData data) {
        serviceStatusDataForMore = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a tag to its name string. Where two tags stand for one entry they share a result, and
     * an unknown tag gives 0.
     */
    static int nameOf(int tag) {
        switch (tag) {
            // Both alert tags get the same name.
            case DataItem.tag_alert_message:
            case DataItem.tag_alert_message2:
                return R.string.device_business_alert_message;
            // The current and the old cloud storage tags get the same name.
            case DataItem.tag_cloud_service_storage:
            case DataItem.tag_cloud_service_storage_old:
                return R.string.device_business_cloud_storage;
            case DataItem.tag_cloud_service_package:
                return R.string.device_business_ai_service;
            case DataItem.tag_4g_service:
                return R.string.device_business_4g_service;
            case DataItem.tag_settings:
                return R.string.device_function_settings;
            case DataItem.tag_share:
                return R.string.device_function_share;
            case DataItem.tag_car_service:
                return R.string.device_business_car_service;
            case DataItem.tag_car_track:
                return R.string.device_business_car_track;
            case DataItem.tag_car_video:
                return R.string.device_business_car_video;
            case DataItem.tag_upgrade:
                return R.string.device_settings_firmware;
            case DataItem.tag_electric_car_fence:
                return R.string.device_business_electric_fence;
            case DataItem.tag_lock_bell_log:
                return R.string.device_business_lock_log;
            case DataItem.tag_call_settings:
                return R.string.device_business_call_settings;
            case DataItem.tag_study:
                return R.string.device_business_study;
            case DataItem.tag_study_service:
                return R.string.device_business_study_service;
            case DataItem.tag_customer_service:
                return R.string.device_business_customer_service;
            case DataItem.tag_pic_bird_service:
                return R.string.device_business_pic_bird;
            case DataItem.tag_bird_stats_service:
                return R.string.device_business_bird_stats;
            case DataItem.tag_wechat:
                return R.string.device_business_wechat;
            case DataItem.tag_message_snapshot:
                return R.string.device_business_snapshot;
            case DataItem.tag_camera:
                return R.string.camera;
            case DataItem.tag_feed_history:
                return R.string.device_business_feed_history;
            case DataItem.tag_water:
                return R.string.device_business_water;
            // 0 is never a generated resource id, so it can mean no name; onBindViewHolder turns
            // it into empty text.
            default:
                return 0;
        }
    }

    /**
     * Maps the same tags as nameOf to drawables, so a new tag needs a case in both switches.
     * Unlike nameOf, an unknown tag still gets an image, never 0.
     */
    static int iconOf(int tag) {
        switch (tag) {
            case DataItem.tag_alert_message:
            case DataItem.tag_alert_message2:
                return R.drawable.ic_device_business_alert_message;
            case DataItem.tag_cloud_service_storage:
            case DataItem.tag_cloud_service_storage_old:
                return R.drawable.ic_device_business_cloud_storage;
            case DataItem.tag_cloud_service_package:
                return R.drawable.ic_device_business_ai_service;
            case DataItem.tag_4g_service:
                return R.drawable.ic_device_business_4g_service;
            case DataItem.tag_settings:
                return R.drawable.ic_device_business_settings;
            case DataItem.tag_share:
                return R.drawable.ic_device_business_share;
            case DataItem.tag_car_service:
                return R.drawable.ic_device_business_car_service;
            case DataItem.tag_car_track:
                return R.drawable.ic_device_business_car_track;
            case DataItem.tag_car_video:
                return R.drawable.ic_device_business_car_video;
            case DataItem.tag_upgrade:
                return R.drawable.ic_device_business_upgrade;
            case DataItem.tag_electric_car_fence:
                return R.drawable.ic_device_business_electric_fence;
            case DataItem.tag_lock_bell_log:
                return R.drawable.ic_device_business_lock_log;
            case DataItem.tag_call_settings:
                return R.drawable.ic_device_business_call_settings;
            case DataItem.tag_study:
                return R.drawable.ic_device_business_study;
            case DataItem.tag_study_service:
                return R.drawable.ic_device_business_study_service;
            case DataItem.tag_customer_service:
                return R.drawable.ic_device_business_customer_service;
            case DataItem.tag_pic_bird_service:
                return R.drawable.ic_device_business_pic_bird;
            case DataItem.tag_bird_stats_service:
                return R.drawable.ic_device_business_bird_stats;
            case DataItem.tag_wechat:
                return R.drawable.ic_device_business_wechat;
            case DataItem.tag_message_snapshot:
                return R.drawable.ic_device_business_snapshot;
            case DataItem.tag_camera:
                return R.drawable.ic_device_business_camera;
            case DataItem.tag_feed_history:
                return R.drawable.ic_device_business_feed_history;
            case DataItem.tag_water:
                return R.drawable.ic_device_business_water;
            // The same placeholder Glide shows while a cloud icon loads.
            default:
                return R.drawable.ic_device_business_placeholder;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent keeps
        // the layout's params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_business, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DataItem item = items.get(position);
        // A server entry uses its own data. A local entry tagged tag_cloud_service_storage borrows
        // serviceStatusDataForMore, which may be null. A local tag_cloud_service_storage_old
        // entry, or any other tag, gets null and so uses the local tables.
        ServiceStatusData server = item.isServerData ? item.serviceStatusData
                : item.tag == DataItem.tag_cloud_service_storage ? serviceStatusDataForMore : null;
        // Cloud data with an empty message falls back to the local tables; e.g. a server entry
        // whose msg is empty shows its tag's name and icon.
        if (server != null && !TextUtils.isEmpty(server.getMsg())) {
            holder.name.setText(server.getMsg());
            // The placeholder shows while the remote icon loads.
            Glide.with(holder.icon).load(server.getIcon()).placeholder(R.drawable.ic_device_business_placeholder).into(holder.icon);
        } else {
            int name = nameOf(item.tag);
            // getString needs a real id, so 0 becomes empty text instead of a call that would
            // throw Resources.NotFoundException.
            holder.name.setText(name == 0 ? "" : holder.itemView.getContext().getString(name));
            // Cancels any load still pending from an earlier server row on this recycled holder;
            // otherwise it could land on the icon after the local image is set.
            Glide.with(holder.icon).clear(holder.icon);
            // iconOf never returns 0, so every local row shows an image.
            holder.icon.setImageResource(iconOf(item.tag));
        }
        // The item is captured at bind time, so a tap sends the DataItem this row was last bound
        // to.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_device_business_icon);
            name = view.findViewById(R.id.tv_device_business_name);
        }
    }
}
