/*
 * Shows a list of tagged device events as rows with a snapshot, an "HH:mm" time, an icon and a
 * label, and tracks one selected row. onCreateViewHolder keeps the parent's context, and
 * onBindViewHolder then uses it to load images and look up label strings. The tag picks both the
 * icon and the label, and the item's own tag message is used when no label is found. A click moves
 * selectedPosition, refreshes the old and new rows so only one row stays highlighted, and then
 * passes the position to the optional itemClickListener.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import java.util.List;

public class DoorBellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned in onCreateViewHolder from the parent, not by the constructor, so binding depends
     * on a holder having been created first, which RecyclerView does before any bind.
     */
    public Context context;
    /**
     * Rows are read from this list by position; a null list yields zero rows, so onBindViewHolder
     * is never asked for one.
     */
    public List<MessageDataBean.ItemsBean> items;

    //选中的position
    public int selectedPosition = -1;

    public DoorBellAdapter(List<MessageDataBean.ItemsBean> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the five child views of one inflated row so each bind reuses them instead of
     * searching the view tree again.
     */
    public class DoorBellEventHolder extends RecyclerView.ViewHolder{
        public RelativeLayout itemLayout;
        public ImageView eventImage;
        public ImageView eventIcon;
        public TextView nameText;
        public TextView datetimeText;

        public DoorBellEventHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(com.tg.app.R.id.doorbell_event_item_layout);
            eventImage = (ImageView) itemView.findViewById(com.tg.app.R.id.iv_doorbell_event_view);
            eventIcon = (ImageView) itemView.findViewById(com.tg.app.R.id.doorbell_event_item_image);
            nameText = (TextView) itemView.findViewById(com.tg.app.R.id.doorbell_event_item_name);
            datetimeText = (TextView) itemView.findViewById(com.tg.app.R.id.doorbell_event_item_datetime);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // onCreateViewHolder only ever returns DoorBellEventHolder, so every holder passes this
        // check.
        if(holder instanceof DoorBellEventHolder) {
            DoorBellEventHolder eventHolder = (DoorBellEventHolder)holder;
            MessageDataBean.ItemsBean item = items.get(position);

            //图片和时间
            if(!TextUtils.isEmpty(item.getImage_path())) {
                // When there is no image path the drawable is cleared, so a recycled row does not
                // keep the previous item's picture.
                ImageUtils.loadImage(context, eventHolder.eventImage, item.getImage_path(),false, false);
            } else {
                eventHolder.eventImage.setImageDrawable(null);
            }
            String start_time = item.getStart_time();
            // Takes characters 11 to 15; for a "yyyy-MM-dd HH:mm:ss" string that is the "HH:mm"
            // part. start_time must be non-null and at least 16 characters long, or this call
            // throws.
            String start_date = start_time.substring(11,16);
            eventHolder.datetimeText.setText(start_date);

            //内容
            if(!TextUtils.isEmpty(item.getTag())){
                String name = "";
                // Each listed tag sets an icon and a localized label. "missed" and "answered" set
                // only the icon, and any tag not listed sets neither, so name stays empty.
                switch (item.getTag()) {
                    case "set-off":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_car_setoff);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_start);
                        break;
                    case "speed-up":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_speed_up);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_speed_up);
                        break;
                    case "speed-down":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_speed_down);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_speed_down);
                        break;
                    case "pir":
                    case "motion":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_motion);
                        name = context.getResources().getString(com.appbase.custom.R.string.event_motion);
                        break;
                    case "body":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_body);
                        name = context.getResources().getString(com.appbase.custom.R.string.event_ai);
                        break;
                    case "sound":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_sound);
                        name = context.getResources().getString(com.appbase.custom.R.string.event_sound);
                        break;
                    case "efence-in":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.geofence_enter_small);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_geofence_enter);
                        break;
                    case "efence-out":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.geofence_exit_small);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_geofence_exit);
                        break;
                    case "g-sensor":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_gsensor);
                        name = context.getResources().getString(com.appbase.custom.R.string.event_gsensor);
                        break;
                    case "power-on":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_power_on);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_power_on);
                        break;
                    case "trip_end":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_power_on);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_park);
                        break;
                    case "short-linger":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_park);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_stop);
                        break;
                    case "stay":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_doorbell_stay);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_doorbell_stay);
                        break;
                    case "missed":
                    case "answered":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_doorbell_call);
                        break;
                    case "passby":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.person_small);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_doorbell_passby);
                        break;
                    case "lowbattery":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.lowbattery_tip);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_lowbattery);
                        break;
                    case "trip_start":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_event_car_setoff);
                        name = context.getResources().getString(com.appbase.custom.R.string.message_filter_event_setoff);
                        break;
                    case "humidH":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_humidity);
                        name = context.getResources().getString(com.appbase.custom.R.string.txt_high_humid_tip);
                        break;
                    case "humidL":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_humidity);
                        name = context.getResources().getString(com.appbase.custom.R.string.txt_low_humid_tip);
                        break;
                    case "tempH":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_temperature);
                        name = context.getResources().getString(com.appbase.custom.R.string.txt_high_temp_tip);
                        break;
                    case "tempL":
                        eventHolder.eventIcon.setBackgroundResource(R.mipmap.icon_temperature);
                        name = context.getResources().getString(com.appbase.custom.R.string.txt_low_temp_tip);
                        break;
                }
                // An empty label falls back to the item's tag message. For a "missed" item the row
                // therefore shows getTagMsg() next to the call icon.
                if(!StringUtils.isEmpty(name)) {
                    eventHolder.nameText.setText(name);
                }else{
                    eventHolder.nameText.setText(item.getTagMsg());
                }

                //选中状态
                eventHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old index is saved before it is overwritten, so both the old and the
                        // new row can be re-bound. Refreshing only the new row would leave two
                        // rows highlighted.
                        int tempPosition = selectedPosition;
                        //选中的position
                        selectedPosition = position;
                        // -1 means nothing was selected yet, so there is no old row to refresh.
                        if (tempPosition >= 0)
                            notifyItemChanged(tempPosition);
                        notifyItemChanged(selectedPosition);
                        if(itemClickListener != null) {
                            // Passes the position captured when the row was bound, not the
                            // holder's current adapter position.
                            itemClickListener.onClick(position);
                        }
                    }
                });

                //设置选中变色
                if(selectedPosition == position){
                    // The background is set on every bind, so a recycled holder never carries
                    // another row's highlight.
                    eventHolder.itemLayout.setBackgroundResource(com.tg.app.R.drawable.shape_doorbell_play_event_r10);
                } else {
                    eventHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // Rows with no tag get no icon (resource 0), their tag message, no click handler
                // and a transparent background. This clears whatever a recycled holder showed
                // before, and these rows cannot be selected.
                eventHolder.eventIcon.setBackgroundResource(0);
                eventHolder.nameText.setText(item.getTagMsg());
                eventHolder.itemLayout.setOnClickListener(null);
                eventHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // Inflated with no parent, so the row's root layout attributes are not applied from a
        // parent.
        View view = LayoutInflater.from(context).inflate(com.tg.app.R.layout.layout_door_bell_event_item, null);
        return new DoorBellEventHolder(view);
    }

    //设置选中
    public void setSelected(int position){
        // Only stores the index and triggers no notify call, so the caller must refresh the
        // affected rows for the highlight to change.
        selectedPosition = position;
    }

    /**
     * Receives the bound position of a tagged row after the selection has been updated.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }

    public OnItemClickListener itemClickListener;
    public void setItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }
}
