/*
 * Shows a list of bell sounds from DeviceBellBean entries, one inflated row per entry. Each row
 * shows the entry's description as its title, a play icon, and a voice icon and delete button
 * whose visibility depends on the entry's name and id. Taps are only forwarded: a row tap calls
 * the listener's onItemCheck and a delete-button tap calls onItemDel, each with the row's
 * position, so the owner must change the list and notify the adapter itself. setDeviceBellBeanList
 * swaps the list reference without a refresh, while setCheckID stores the given id in checkId and
 * then redraws all rows.
 */
package com.tg.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.commonui.R;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.List;

public class PetSoundAdapter extends RecyclerView.Adapter<PetSoundAdapter.AlarmViewHolder> {

    public List<DeviceBellBean> beanList;
    public OnAlarmClickListener alarmListener;
    
    public String checkId;

    /**
     * Position categories returned by getItemViewType; LIST_ONLY is checked first, so a one-item
     * list is never reported as first or tail.
     */
    public static final int LIST_FIRST = 0;
    public static final int LIST_TAIL = 2;
    public static final int LIST_MID = 1;
    public static final int LIST_ONLY = 3;

    public static final String ALARM_DEFAULT = "0";

    public PetSoundAdapter(List<DeviceBellBean> beanList) {
        this.beanList = beanList;
    }

    public void setDeviceBellBeanList(List<DeviceBellBean> beanList) {
        this.beanList = beanList;
    }

    public void setOnAlarmClickListener(OnAlarmClickListener alarmListener) {
        this.alarmListener = alarmListener;
    }

    /**
     * Taps are dropped silently while no listener is set; the view argument is not passed on.
     */
    private void onCheckClick(int position, View view) {
        if (alarmListener != null) {
            alarmListener.onItemCheck(position);
        }
    }

    private void onDelClick(int position, View view) {
        if (alarmListener != null) {
            alarmListener.onItemDel(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until a list is supplied.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three entries, positions 0, 1 and 2 give LIST_FIRST, LIST_MID and
        // LIST_TAIL; with one entry, position 0 gives LIST_ONLY; a null list gives LIST_MID for
        // any position.
        if (beanList != null) {
            if (beanList.size() == 1) {
                return LIST_ONLY;
            } else if (position == 0) {
                return LIST_FIRST;
            } else if (position == beanList.size() - 1) {
                return LIST_TAIL;
            }
        }
        return LIST_MID;
    }

    public void setCheckID(String checkID) {
        this.checkId = checkID;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        DeviceBellBean bean = beanList.get(position);
        holder.tvTitle.setText(bean.getDescription());
        holder.ivPlay.setVisibility(View.VISIBLE);
        holder.ivPlay.setImageResource(R.mipmap.alarm_play);
        // The voice icon appears only for entries whose name is non-null and non-empty.
        holder.voiceIcon.setVisibility(bean.getName() == null || bean.getName().isEmpty() ? View.GONE : View.VISIBLE);

        // The id string is parsed as an integer; entries with an id of zero or more never show the
        // delete button, and negative ids show it only when they also have a name.
        if (Integer.parseInt(bean.getId()) >= 0) {
            holder.btnCustom.setVisibility(View.GONE);
        } else {
            holder.btnCustom.setVisibility(bean.getName() == null || bean.getName().isEmpty() ? View.GONE : View.VISIBLE);
        }
        // Both listeners capture the position from bind time, so after an insert or removal the
        // owner must rebind rows for the reported positions to match the list.
        holder.btnCustom.setOnClickListener(v -> {
            onDelClick(position, v);
        });
        holder.itemView.setOnClickListener(v -> {
            onCheckClick(position, v);
        });
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.tg.app.R.layout.layout_pet_sound_item, parent, false);
        return new AlarmViewHolder(view);
    }

    public static class AlarmViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivPlay;
        ImageView btnCustom;
        ImageView voiceIcon;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(com.tg.app.R.id.tv_alarm_item_title);
            ivPlay = itemView.findViewById(com.tg.app.R.id.iv_alarm_item_play);
            btnCustom = itemView.findViewById(com.tg.app.R.id.btn_alert_sound_custom);
            voiceIcon = itemView.findViewById(com.tg.app.R.id.voiceIcon);
        }
    }

    public interface OnAlarmClickListener {
        void onItemCheck(int position);

        void onItemDel(int position);
    }

}
