/*
 * Shows one device's page: its name, a line for its cloud storage state, and a list of its message
 * events over a window of recent days. newInstance stores the device and day count as arguments,
 * and onCreateView reads them back. onCreateView then wires a RecyclerView to the inner adapter,
 * fills the service line and starts loadEvents. loadEvents requests page 1 of the window on an io
 * thread and delivers the result on the main thread to showEvents. showEvents replaces the shared
 * events list wholesale and toggles the empty text. restart reruns the same load.
 */
package com.tg.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.base.BaseFragment;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.network.socket.http.TGHttp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The page of a passive doorbell or lock bell, which has no live view: its cloud service state
 * and its visits and alarms of the last days, newest first.
 */
public class PassiveDeviceFragment extends BaseFragment {
    static final String ARG_DEVICE = "ext_device_info";
    static final String ARG_DAYS = "ext_days";
    /** The message types of a lock bell; a doorbell also has its visitor and call records. */
    static final String[] LOCK_BELL_TYPES = {"doorbell", "lock_alarm", "lock_abnormal"};
    static final String[] DOORBELL_TYPES = {"doorbell", "lock_alarm", "lock_abnormal", "passby", "stay", "answered", "missed"};

    private DeviceItem device;
    /**
     * Window length in days, read from the arguments; 0 gives a window from now to now.
     */
    private int days;
    private TextView serviceText;
    private TextView emptyText;
    /**
     * The adapter's backing list; it is final and is only cleared and refilled in showEvents, so
     * the adapter always reads this same list.
     */
    private final List<MessageDataBean.ItemsBean> events = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passive_device_event, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The title falls back to tag when tag_name is null or empty; start_time is shown as
            // received, unformatted.
            MessageDataBean.ItemsBean event = events.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_passive_event_title)).setText(TextUtils.isEmpty(event.tag_name) ? event.tag : event.tag_name);
            ((TextView) holder.itemView.findViewById(R.id.tv_passive_event_time)).setText(event.start_time);
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    };

    /** The page of the device, with its events of the last days. */
    public static PassiveDeviceFragment newInstance(DeviceItem device, int days) {
        PassiveDeviceFragment fragment = new PassiveDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DEVICE, device);
        args.putInt(ARG_DAYS, days);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passive_device, container, false);
        // requireArguments throws an IllegalStateException if the fragment was made without
        // arguments; newInstance always sets them, but the device inside may be null.
        device = requireArguments().getParcelable(ARG_DEVICE);
        days = requireArguments().getInt(ARG_DAYS);
        serviceText = view.findViewById(R.id.tv_passive_device_service);
        emptyText = view.findViewById(R.id.tv_passive_device_empty);
        ((TextView) view.findViewById(R.id.tv_passive_device_name)).setText(device == null ? "" : device.name);
        RecyclerView list = view.findViewById(R.id.rv_passive_device_events);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Runs after serviceText is assigned; called earlier, updateServiceUI would return without
        // doing anything.
        updateServiceUI();
        loadEvents();
        return view;
    }

    /** Shows whether the device's cloud storage is on, off or expired. */
    public void updateServiceUI() {
        // Null until onCreateView has run, so an outside call made before the view exists is a
        // no-op.
        if (serviceText == null) {
            return;
        }
        ServiceStatusBean server = DeviceHelper.getServer(device);
        // An active cloud service wins. Otherwise the line shows expired only when a status exists
        // and reports itself expired; a null status, or one that is not expired, shows not
        // enabled.
        int text = DeviceHelper.hasCloudService(device) ? R.string.service_enabled
                : server != null && server.isExpired() ? R.string.service_expired : R.string.service_not_enabled;
        serviceText.setText(text);
    }

    /** Loads the events again, as the page comes back. */
    public void restart() {
        loadEvents();
    }

    private void loadEvents() {
        // Without a device nothing is requested, the list stays empty, and the empty text keeps
        // the layout's own visibility.
        if (device == null) {
            return;
        }
        // Timestamps are Unix seconds, sent as strings.
        long end = System.currentTimeMillis() / 1000;
        JSONObject params = new JSONObject();
        params.put("device_id", String.valueOf(device.id));
        params.put("uuid", device.uuid);
        // Only the first page is requested, so events beyond it are never shown.
        params.put("page", "1");
        // days is multiplied as a long, so large values do not overflow int. For example, days = 7
        // puts the start 604800 seconds before end.
        params.put("start_timestamp", String.valueOf(end - days * 86_400L));
        params.put("end_timestamp", String.valueOf(end));
        // Lock bells get the three-type list and other devices the longer one; the array is copied
        // into a new ArrayList before it goes into params.
        params.put("message_type", new ArrayList<>(Arrays.asList(DeviceHelper.isLockBell(device) ? LOCK_BELL_TYPES : DOORBELL_TYPES)));
        TGHttp.getInstance().getMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageDataBean>() {
                    @Override
                    protected void onSuccess(MessageDataBean content) {
                        // A null body is handled like a failure: the list ends up empty and the
                        // empty text is shown.
                        showEvents(content == null ? null : content.getItems());
                    }

                    @Override
                    protected void onResponseError(int errorCode, String errorInfo) {
                        // Errors clear any earlier events rather than keeping them, so the page
                        // never shows a stale list as current.
                        showEvents(null);
                    }

                    @Override
                    protected void onOtherError(String error) {
                        showEvents(null);
                    }
                });
    }

    private void showEvents(List<MessageDataBean.ItemsBean> items) {
        // Drops a response that arrives before onCreateView has set the views.
        if (emptyText == null) {
            return;
        }
        // Replaces rather than appends, so repeated restart calls do not duplicate rows.
        events.clear();
        if (items != null) {
            events.addAll(items);
        }
        // The whole list was swapped, so the adapter is told everything changed instead of being
        // given item ranges.
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
