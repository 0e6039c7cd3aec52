/*
 * Shows a device's AI summary messages as full-height pages that snap one at a time. The static
 * launcher puts a copy of the items and the device list into the application's global store and
 * puts the device in the intent. initView reads the items back and builds the pager. The
 * scrollable flag, switched by pages through setRecyclerViewScrollable, is checked by the layout
 * manager each time it decides whether a vertical scroll is allowed.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;
import com.tg.message.adapter.SentryMessageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI summaries of a device, one page each, the tapped one first; swiping moves between them
 * unless a page's player is in full screen.
 */
public class AiSentryMessagePlayActivity extends BaseActivity {
    /**
     * The launcher writes under these global keys and initView reads from them, so both sides must
     * use the same keys.
     */
    private static final String KEY_MESSAGES = "ext_ai_sentry_messages";
    private static final String KEY_DEVICES = "ext_event_devices";

    private RecyclerView recyclerView;
    private boolean scrollable = true;

    public static void onMessageItemClick(Activity activity, List<MessageDataBean.ItemsBean> items, DeviceItem device, List<DeviceItem> devices) {
        // Null or empty input starts nothing.
        if (activity == null || items == null || items.isEmpty()) {
            return;
        }
        // A copy is stored, so later changes to the caller's list do not reach the pages.
        TGApplicationBase.getInstance().putOrReplaceGlobalObjectT(KEY_MESSAGES, new ArrayList<>(items));
        // The device list is stored as given, possibly null; this class never reads it back.
        TGApplicationBase.getInstance().putOrReplaceGlobalObjectT(KEY_DEVICES, devices);
        Intent intent = new Intent(activity, AiSentryMessagePlayActivity.class);
        intent.putExtra("ext_device_info", device);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_sentry_message_play);
        hideActionBar();
        initView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        // A missing entry gives null here, and the adapter then gets an empty list instead.
        List<MessageDataBean.ItemsBean> items = (List<MessageDataBean.ItemsBean>) TGApplicationBase.getInstance().getGlobalObjectT(KEY_MESSAGES);
        DeviceItem device = getIntent().getParcelableExtra("ext_device_info");
        recyclerView = findViewById(R.id.ai_sentry_pages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // While scrollable is false this returns false, so the list ignores vertical
                // drags.
                return scrollable && super.canScrollVertically();
            }
        });
        // The snap helper settles each fling on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new SentryMessageViewAdapter(this, items == null ? new ArrayList<>() : items, device, 0, recyclerView, true));
    }

    /** Full screen on a page stops the swiping between pages; leaving it allows it again. */
    public void setRecyclerViewScrollable(boolean scrollable) {
        // Nothing is redrawn; the flag takes effect at the next scroll check.
        this.scrollable = scrollable;
    }
}
