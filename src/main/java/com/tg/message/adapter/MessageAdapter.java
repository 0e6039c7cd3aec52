/*
 * Binds a list of alarm messages to a RecyclerView with two kinds of row: message rows built in
 * code by MessageHolder, and web card rows that load a page through the shared WebViewItemHelper.
 * The items list is held as given, so a caller that changes it must notify the adapter. Edit mode,
 * the ticked ids in selectedList and the highlighted currentPlayIndex are read at bind time.
 * setEdit and setSelectedList do not refresh the rows, while setCurrentPlayIndex does. Ticks and
 * clicks go out through OnMessageItemListener, and the adapter never changes selectedList itself.
 */
package com.tg.message.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.message.consts.MsgConsts;
import com.tg.message.helper.WebViewItemHelper;
import com.tg.message.msg.MessageDisplay;
import com.tg.message.msg.MessageDisplayMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm messages of a list: each row shows the event, its device and time and its picture;
 * in edit mode each row can be ticked for deletion. A row of dataType 3 or 4 holds the cloud's web
 * card (popWindowBean's page) instead of a message.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows pass getAdapterPosition(), which can be RecyclerView.NO_POSITION while a row is being
     * removed.
     */
    public interface OnMessageItemListener {
        void onAnyItemLongClick();

        /** id: the message's id; checked: ticked for deletion. */
        void onCheckedChange(int position, String id, boolean checked);

        void onClick(int position);
    }

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_WEB = 1;

    private final Activity activity;
    private final DeviceItem device;
    private final List<DeviceItem> devices;
    private final WebViewItemHelper webViewHelper;
    private final List<MessageDataBean.ItemsBean> items;
    /**
     * Ids of ticked rows, each as String.valueOf the message id; the caller updates it in reply to
     * onCheckedChange.
     */
    private List<String> selectedList = new ArrayList<>();
    private OnMessageItemListener listener;
    /**
     * -1 highlights no row, since positions start at 0.
     */
    private int currentPlayIndex;
    private boolean edit;
    private PopWindowBean popWindowBean;
    /**
     * The WebView now loaded with the card; onBindViewHolder compares against it, so rebinding the
     * same view does not reload the page.
     */
    private WebView webView;

    public MessageAdapter(Activity activity, DeviceItem device, List<DeviceItem> devices, WebViewItemHelper webViewHelper, List<MessageDataBean.ItemsBean> items) {
        this.activity = activity;
        this.device = device;
        this.devices = devices;
        this.webViewHelper = webViewHelper;
        this.items = items;
        this.currentPlayIndex = -1;
    }

    /**
     * Without devices or a WebViewItemHelper, names come only from device or the item, and web
     * card rows stay blank.
     */
    public MessageAdapter(Activity activity, DeviceItem device, List<MessageDataBean.ItemsBean> items, int currentPlayIndex) {
        this(activity, device, null, null, items);
        this.currentPlayIndex = currentPlayIndex;
    }

    /** Messages whose media need no paid service: the tags outside the service's list. */
    public static boolean isFreeMsg(String tag) {
        return !MsgConsts.INSTANCE.getTags().contains(tag);
    }

    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
    }

    public void setOnMessageItemListener(OnMessageItemListener listener) {
        this.listener = listener;
    }

    public void setCurrentPlayIndex(int currentPlayIndex) {
        this.currentPlayIndex = currentPlayIndex;
        notifyDataSetChanged();
    }

    /**
     * Rows show or hide their check boxes only after the caller notifies the adapter.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    public PopWindowBean getPopWindowBean() {
        return popWindowBean;
    }

    public void setPopWindowBean(PopWindowBean popWindowBean) {
        this.popWindowBean = popWindowBean;
    }

    /** The position of the web card row, or -1. */
    public int getWebItemIndex() {
        // Returns the first matching position only.
        for (int i = 0; i < items.size(); i++) {
            if (isWebRow(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clearing webView makes the next bind of a card row load the page again, even into the same
     * view.
     */
    public void closeWebItem() {
        if (webViewHelper != null) {
            webViewHelper.removeView();
        }
        webView = null;
    }

    public void release() {
        closeWebItem();
    }

    private static boolean isWebRow(MessageDataBean.ItemsBean item) {
        // A null item counts as a message row.
        return item != null && (item.getDataType() == 3 || item.getDataType() == 4);
    }

    @Override
    public int getItemViewType(int position) {
        return isWebRow(items.get(position)) ? TYPE_WEB : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_WEB) {
            WebView view = new WebView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) { };
        }
        return new MessageHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageDataBean.ItemsBean item = items.get(position);
        if (holder instanceof MessageHolder) {
            ((MessageHolder) holder).bind(item, position);
        } else if (popWindowBean != null && webViewHelper != null && holder.itemView != webView) {
            webView = (WebView) holder.itemView;
            webViewHelper.setContext(activity);
            webViewHelper.setWebView(webView);
            webViewHelper.setWebUrl(popWindowBean.content_url);
            webViewHelper.initWeb(true, true, popWindowBean.popup_transparent);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Order: the item's nickname, then the adapter's single device (which names every row when
     * set), then the entry of devices with the item's uuid, else empty.
     */
    private String deviceName(MessageDataBean.ItemsBean item) {
        if (!TextUtils.isEmpty(item.getNickname())) {
            return item.getNickname();
        }
        if (device != null) {
            return device.name;
        }
        if (devices != null) {
            for (DeviceItem d : devices) {
                if (d != null && TextUtils.equals(d.uuid, item.uuid)) {
                    return d.name;
                }
            }
        }
        return "";
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView picture;
        final TextView event;
        final TextView info;

        MessageHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // These sizes are raw pixels, not dp.
            row.setPadding(24, 16, 24, 16);
            check = new CheckBox(parent.getContext());
            row.addView(check);
            picture = new ImageView(parent.getContext());
            picture.setBackgroundColor(Color.parseColor("#B0BEC5"));
            // The grey background shows while the picture loads or when there is none.
            row.addView(picture, new LinearLayout.LayoutParams(160, 90));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(24, 0, 0, 0);
            event = new TextView(parent.getContext());
            event.setTextColor(Color.BLACK);
            info = new TextView(parent.getContext());
            info.setTextColor(Color.DKGRAY);
            texts.addView(event);
            texts.addView(info);
            row.addView(texts);
        }

        void bind(MessageDataBean.ItemsBean item, int position) {
            String id = String.valueOf(item.getId());
            MessageDisplay display = MessageDisplayMapping.get(item.getTag());
            // Label order: the server's tag name, then the string resource mapped to the tag, then
            // the raw tag.
            if (!TextUtils.isEmpty(item.getTagName())) {
                event.setText(item.getTagName());
            } else if (display != null) {
                event.setText(display.msgLabelResId);
            } else {
                event.setText(item.getTag());
            }
            info.setText(deviceName(item) + "  " + (item.getStart_time() == null ? "" : item.getStart_time()));
            if (!TextUtils.isEmpty(item.getImage_path())) {
                Glide.with(picture).load(item.getImage_path()).into(picture);
            } else {
                // Clears a picture left by the message this recycled row showed before.
                picture.setImageDrawable(null);
            }
            itemView.setBackgroundColor(position == currentPlayIndex ? Color.parseColor("#E3F2FD") : Color.WHITE);
            // The old listener holds the previous message's id, so it is removed before
            // setChecked; otherwise restoring a recycled row's tick would report a change for the
            // wrong message.
            check.setOnCheckedChangeListener(null);
            check.setVisibility(edit ? View.VISIBLE : View.GONE);
            check.setChecked(selectedList.contains(id));
            check.setOnCheckedChangeListener((button, checked) -> {
                if (listener != null) {
                    // getAdapterPosition gives the row's current place, which may differ from
                    // position after rows above it are inserted or removed.
                    listener.onCheckedChange(getAdapterPosition(), id, checked);
                }
            });
            itemView.setOnClickListener(v -> {
                if (edit) {
                    // In edit mode a tap only toggles the box, which reaches the listener as
                    // onCheckedChange, not onClick.
                    check.toggle();
                } else if (listener != null) {
                    listener.onClick(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onAnyItemLongClick();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }
}
