/*
 * Lists playback events (EventMessageBean) as rows in portrait or landscape layouts, each showing
 * a Glide-loaded thumbnail, a label taken from the event's tag texts, its start time and its
 * duration. Each event maps to one of three view types: entries tagged "empty" use a plain holder
 * that shows a time-range message, and other entries use TimeViewHolder with the landscape layout
 * or a portrait layout chosen from the device item and type. selectedIndex marks the highlighted
 * row, shown at full opacity while the others are dimmed to 0.3, and row taps are passed by
 * position to OnItemListener. getWebItemIndex uses popWindowBean to find the "AD" row for the
 * pop-up cloud image. The orientation, device, type and selection setters only store values, so
 * the caller must refresh rows.
 */
package com.tg.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.DateUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.message.helper.WebViewItemHelper;

import java.util.List;

/**
 * 回放事件列表（支持竖版和横版）
 */
public class PlaybackEventAdapter extends RecyclerView.Adapter<PlaybackEventAdapter.EventSimpleViewHolder> {

    /**
     * 打印TAG
     */
    public static final String TAG = "PlaybackEventAdapter";


    /*
     * 横版view
     */
    public static final int VIEW_TYPE_LANDSCAPE = 888;

    /*
     * 竖版view
     */
    public static final int VIEW_TYPE_PORTRAIT = 999;

    /**
     * deviceItem and deviceType choose the portrait layout; for car devices with type 1 they also
     * set the g-sensor tag, add the duration to the label and narrow the row.
     */
    public DeviceItem deviceItem;
    public int deviceType;


    /**
     * 事件列表
     */
    public final List<EventMessageBean> events;

    /**
     * 是否横版
     */
    public boolean isLandscape;

    /**
     * 上下文
     */
    public final Context context;
    /**
     * 弹窗云图片数据
     */
    public PopWindowBean popWindowBean;

    public OnItemListener itemListener;

    public final WebViewItemHelper webViewHelper;
    /**
     * Index of the highlighted row; -1 matches no position, so every row is dimmed.
     */
    public int selectedIndex = -1;

    public PlaybackEventAdapter(Context context, List<EventMessageBean> events, WebViewItemHelper webViewItemHelper) {
        this.webViewHelper = webViewItemHelper;
        this.events = events;
        this.context = context;
    }

    public void setListener(OnItemListener listener) {
        this.itemListener = listener;
    }


    /**
     * Only stores the flag; getItemViewType reads it, so rows must be rebound and new holders
     * created before a change shows.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setType(int type) {
        this.deviceType = type;
    }

    /**
     * Taps are dropped silently when no listener is set.
     */
    private void onItemClick(int position, View view) {
        if (itemListener != null) {
            itemListener.onClick(position);
        }
    }

    /**
     * 关闭云图片页面
     *
     * @param webView webView
     */
    public void closeWebItem(WebViewItemHelper webView) {
        // Removal is delegated to the helper that is passed in, which need not be webViewHelper;
        // null is ignored.
        if (webView != null) {
            webView.removeView();
        }
    }


    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries tagged "empty" use the placeholder layout's resource id as their view type, and
        // this is checked before orientation, so they look the same in both orientations.
        if (TextUtils.equals(events.get(position).getTag(), "empty")) {
            return R.layout.playback_event_view_ai_empty;
        }
        return isLandscape ? VIEW_TYPE_LANDSCAPE : VIEW_TYPE_PORTRAIT;
    }

    /**
     * 获取需要展示云图片的索引
     *
     * @return 索引
     */
    public int getWebItemIndex() {
        // item_number is a 1-based row number. Example: with 10 events and item_number 3, index 2
        // is returned if that event is tagged "AD"; with item_number 12 the last index, 9, is
        // checked instead. A null bean, an item_number of 0 or less, an empty list or a non-"AD"
        // event at the checked index all give -1.
        if (popWindowBean != null && popWindowBean.item_number > 0 && !events.isEmpty()) {
            if (popWindowBean.item_number >= events.size()) {
                if ("AD".equals(events.get(events.size() - 1).getTag())) {
                    return events.size() - 1;
                } else {
                    return -1;
                }
            } else {
                if ("AD".equals(events.get(popWindowBean.item_number - 1).getTag())) {
                    return popWindowBean.item_number - 1;
                } else {
                    return -1;
                }
            }
        } else {
            return -1;
        }
    }

    public final String formatDuration(int seconds) {
        StringBuilder duration = new StringBuilder();
        // Minutes are not capped at an hour, and the modulo chain reduces to seconds % 60.
        // Example: 125 gives "2'5''", 60 gives "1'", 3725 gives "62'5''", and 0 or negative input
        // gives an empty string.
        int minutes = seconds / 60;
        seconds = seconds % 3600 % 60;
        if (minutes > 0) {
            duration.append(minutes).append("\'");
        }
        if (seconds > 0) {
            duration.append(seconds).append("\'\'");
        }
        return duration.toString();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull EventSimpleViewHolder holder, int position) {
        EventMessageBean event = events.get(position);
        String mUrl = event.getImage_path();
        int secIn = 0;

        ViewGroup.MarginLayoutParams ivlp = (ViewGroup.MarginLayoutParams) holder.ivImage.getLayoutParams();
        ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) holder.relLayout.getLayoutParams();
        // TimeViewHolder covers both landscape and portrait event rows; only the empty placeholder
        // uses the plain holder.
        boolean isTimeHolder = holder instanceof TimeViewHolder;
        //加载列表
        if (isTimeHolder) {
            TimeViewHolder viewHolder = (TimeViewHolder) holder;
            //图片
            if (StringUtils.isEmpty(mUrl)) {
                // INVISIBLE rather than GONE keeps the thumbnail's space, so the text lines up
                // with rows that have an image.
                viewHolder.ivImage.setVisibility(View.INVISIBLE);
            } else {
                try {
                    // The virtual mipmap shows while loading and on failure; an exception thrown
                    // while starting the request is caught and logged, so the rest of the row is
                    // still bound.
                    Glide.with(context).load(event.getImage_path()).apply(new RequestOptions().error(R.mipmap.virtual).placeholder(R.mipmap.virtual)).into(viewHolder.ivImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.ivImage.setVisibility(View.VISIBLE);
            }
            //文言
            if (DeviceHelper.isCar(deviceItem)) {
                if (deviceType == 1) {
                    events.get(position).setTag("g-sensor");
                }
            }
            viewHolder.totalTimeText.setVisibility(View.VISIBLE);
            // Duration in seconds between the start and end time strings, used for the duration
            // text and the car label.
            secIn = DateUtils.getSecondsDifference(event.getStart_time(), event.getEnd_time());
            // The label defaults to the unknown-event string and keeps it when the tag is empty;
            // otherwise tag_msg is preferred, then tag_name.
            String mMessageTxt = context.getResources().getString(com.appbase.custom.R.string.message_event_unknown);
            EventMessageBean bean = events.get(position);
            if (bean == null) {
                return;
            }
            if (!TextUtils.isEmpty(bean.getTag())) {
                if (!TextUtils.isEmpty(bean.getTag_msg())) {
                    mMessageTxt = bean.getTag_msg();
                } else if (!TextUtils.isEmpty(bean.getTag_name())) {
                    mMessageTxt = bean.getTag_name();
                } else {
                    mMessageTxt = context.getResources().getString(com.appbase.custom.R.string.message_event_unknown);
                }
                if (!StringUtils.isEmpty(mMessageTxt)) {
                    if (DeviceHelper.isCar(deviceItem) && deviceType == 1) {
                        String text = mMessageTxt + " " + formatDuration(secIn);
                        viewHolder.tvName.setText(text);
                    } else {
                        viewHolder.tvName.setText(mMessageTxt);
                    }
                } else {
                    viewHolder.tvName.setText(formatDuration(secIn));
                }
            }
            // This block sets the final label: car devices with type 1 get the label followed by
            // the formatted duration, others get the label alone, and an empty label falls back to
            // the duration.
            if (!StringUtils.isEmpty(mMessageTxt)) {
                if (DeviceHelper.isCar(deviceItem) && deviceType == 1) {
                    String text = mMessageTxt + " " + formatDuration(secIn);
                    viewHolder.tvName.setText(text);
                } else {
                    viewHolder.tvName.setText(mMessageTxt);
                }
            } else {
                viewHolder.tvName.setText(formatDuration(secIn));
            }
            //时间
            viewHolder.totalTimeText.setText(formatDuration(secIn));
            viewHolder.timeText.setText(DateUtil.formatTimeHHmmss(event.getStartTimeSec()));

            // Car type 1 rows get a 10dp left margin, a 10dp gap after the image and an 80dp image
            // width, with the thumbnail and duration text made invisible but still taking space;
            // the selection step below adjusts the same params again.
            if (DeviceHelper.isCar(deviceItem)) {
                if (deviceType == 1) {
                    rlp.leftMargin = DimenUtil.dp2px(context, 10f);
                    ivlp.rightMargin = DimenUtil.dp2px(context, 10f);
                    ivlp.width = DimenUtil.dp2px(context, 80f);
                    viewHolder.ivImage.setVisibility(View.INVISIBLE);
                    viewHolder.totalTimeText.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // Placeholder rows take characters 11 to 15 of the start and end time strings, so
            // those strings must be at least 16 characters long.
            String startTime = event.getStart_time().substring(11, 16);
            String endTime;
            // The first row, when its id is 1000, shows a localized text instead of an end time.
            if (position == 0 && event.getId() == 1000) {
                endTime = context.getResources().getString(com.appbase.custom.R.string.message_event_ai_empty_today_last);
            } else {
                endTime = event.getEnd_time().substring(11, 16);
            }
            holder.tvName.setText(context.getResources().getString(com.appbase.custom.R.string.message_event_ai_empty, startTime, endTime));
        }

        // In portrait, the selected row sits flush left at full opacity with a 10dp gap after the
        // thumbnail on event rows, while other rows are indented 20dp and dimmed; the changed
        // params are set again so the layout updates. Landscape rows change only their opacity.
        if (!isLandscape) {
            if (selectedIndex == position) {
                rlp.leftMargin = DimenUtil.dp2px(context, 0f);
                ivlp.rightMargin = DimenUtil.dp2px(context, isTimeHolder ? 10f : 0f);
                holder.relLayout.setAlpha(1f);
            } else {
                rlp.leftMargin = DimenUtil.dp2px(context, 20f);
                ivlp.rightMargin = DimenUtil.dp2px(context, 0f);
                holder.relLayout.setAlpha(0.3f);
            }
            holder.relLayout.setLayoutParams(rlp);
            holder.ivImage.setLayoutParams(ivlp);
        } else {
            if (selectedIndex == position) {
                holder.relLayout.setAlpha(1f);
            } else {
                holder.relLayout.setAlpha(0.3f);
            }
        }
        // The position is captured at bind time, so the listener gets the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(position, v);
        });
    }

    @NonNull
    @Override
    public EventSimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Landscape rows use a single layout; placeholder rows return the plain holder at once;
        // portrait rows use the standard layout unless the device does not support the new app and
        // is a car of type 1, which gets the 4g layout. All inflation uses the constructor's
        // context rather than the parent's.
        if (viewType == VIEW_TYPE_LANDSCAPE) {
            //横版view
            view = LayoutInflater.from(context).inflate(R.layout.playback_event_view_lanscape, parent, false);
        } else if (viewType == R.layout.playback_event_view_ai_empty) {
            view = LayoutInflater.from(context).inflate(R.layout.playback_event_view_ai_empty, parent, false);
            return new EventSimpleViewHolder(view);
        } else {
            if (DeviceItemHelper.isSupportNewApp(deviceItem, true)) {
                view = LayoutInflater.from(context).inflate(R.layout.playback_event_view, parent, false);
            } else {
                if (DeviceHelper.isCar(deviceItem)) {
                    if (deviceType == 1) {
                        view = LayoutInflater.from(context).inflate(R.layout.playback_event_view_4g, parent, false);
                    } else {
                        view = LayoutInflater.from(context).inflate(R.layout.playback_event_view, parent, false);
                    }
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.playback_event_view, parent, false);
                }
            }

        }
        return new TimeViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull EventSimpleViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request on recycle stops a late image from landing on a row that is
        // reused for another event.
        if (holder instanceof TimeViewHolder) {
            TimeViewHolder vh = (TimeViewHolder) holder;
            if (vh.ivImage != null) {
                Glide.with(context).clear(vh.ivImage);
            }
        }
    }

    /**
     * Holds the views both row kinds share; the same ids are looked up in every layout, including
     * the placeholder.
     */
    public static class EventSimpleViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView ivImage;
        RelativeLayout relLayout;
        TextView tvName;

        public EventSimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_playback_event_view);
            relLayout = itemView.findViewById(R.id.rel_playback_event_view);
            tvName = itemView.findViewById(R.id.tv_playback_event_view_name);
        }
    }

    /**
     * Adds the start-time and duration text views that only event rows use.
     */
    public class TimeViewHolder extends EventSimpleViewHolder {
        public TextView timeText;
        public TextView totalTimeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_playback_event_view_time);
            totalTimeText = itemView.findViewById(R.id.tv_playback_event_view_time_total);
        }
    }

    public PopWindowBean getPopWindowBean() {
        return popWindowBean;
    }

    /**
     * 设置弹窗云图片数据
     *
     * @param popWindowBean 弹窗云图片数据
     */
    public void setPopWindowBean(PopWindowBean popWindowBean) {
        this.popWindowBean = popWindowBean;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; rows change their look on their next bind.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public interface OnItemListener {
        void onClick(int position);
    }


}
