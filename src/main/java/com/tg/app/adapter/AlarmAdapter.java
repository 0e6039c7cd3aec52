/*
 * Alarm-sound list adapter whose rows are built in code. Each row holds a play mark, the name cell
 * that stretches, and a tick. Binding writes the name, shows the tick from checkID, and wires the
 * three gestures to the listener using the holder's position at tap time. setCheckID redraws every
 * row, while setDeviceBellBeanList only swaps the reference and does not notify.
 */
package com.tg.app.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.DeviceBellBean;

import java.util.List;

/**
 * A device's alarm sounds: a tap chooses one, the play mark plays it, a long press asks to delete
 * it. The chosen sound (checkID) is marked, except when opened from the lamp, whose list only
 * previews sounds.
 */
public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When soundListFrom equals this value, every tick stays hidden whatever checkID holds.
     */
    public static final String FROM_LAMP = "ext_sound_list_from_lamp";

    public interface OnAlarmClickListener {
        void onItemDel(int position);

        void onItemCheck(int position);

        void onItemPlayClick(int position);
    }

    private List<DeviceBellBean> deviceBellBeanList;
    private final String soundListFrom;
    /**
     * Compared with each bean's id by TextUtils.equals, so a null checkID also matches a bean
     * whose id is null.
     */
    private String checkID;
    private OnAlarmClickListener onAlarmClickListener;

    public AlarmAdapter(List<DeviceBellBean> deviceBellBeanList, String soundListFrom) {
        this.deviceBellBeanList = deviceBellBeanList;
        this.soundListFrom = soundListFrom;
    }

    public void setDeviceBellBeanList(List<DeviceBellBean> deviceBellBeanList) {
        this.deviceBellBeanList = deviceBellBeanList;
    }

    /** Marks the chosen sound: the rows are drawn again, so the tick moves to it. */
    public void setCheckID(String checkID) {
        this.checkID = checkID;
        notifyDataSetChanged();
    }

    public void setOnAlarmClickListener(OnAlarmClickListener onAlarmClickListener) {
        this.onAlarmClickListener = onAlarmClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView play = new TextView(parent.getContext());
        play.setText("▶");
        // Right padding of 16 dp keeps the play mark apart from the name; at density 2.0 that is
        // 32 px.
        play.setPadding(0, 0, (int) (16 * parent.getResources().getDisplayMetrics().density), 0);
        // Index 1, the name cell, takes the spare width. onBindViewHolder reads the children back
        // by index 0, 1 and 2, so this order must not change.
        return new RecyclerView.ViewHolder(AdapterRows.row(parent.getContext(), 1, play,
                new TextView(parent.getContext()), AdapterRows.tick(parent.getContext()))) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        DeviceBellBean bean = deviceBellBeanList.get(position);
        ((TextView) row.getChildAt(1)).setText(TextUtils.isEmpty(bean.getDescription()) ? bean.getName() : bean.getDescription());
        boolean checked = !TextUtils.equals(FROM_LAMP, soundListFrom) && TextUtils.equals(checkID, bean.getId());
        // INVISIBLE rather than GONE keeps the tick's width, so the names line up whether a row is
        // marked or not.
        row.getChildAt(2).setVisibility(checked ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        if (onAlarmClickListener == null) {
            return;
        }
        // The position is read when the tap happens, so it follows moves; during a removal it is
        // NO_POSITION (-1).
        row.getChildAt(0).setOnClickListener(v -> onAlarmClickListener.onItemPlayClick(holder.getAdapterPosition()));
        row.setOnClickListener(v -> onAlarmClickListener.onItemCheck(holder.getAdapterPosition()));
        row.setOnLongClickListener(v -> {
            onAlarmClickListener.onItemDel(holder.getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return deviceBellBeanList == null ? 0 : deviceBellBeanList.size();
    }
}
