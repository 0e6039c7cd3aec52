/*
 * Composes a playback panel from a time ruler, two event lists and a service/error panel, and
 * keeps them in sync. A classic list has a header and a footer spacer, and a new-style list has a
 * highlighted row and a blank footer row. When the ruler is dragged or settles, the time labels
 * update and the view works out which event covers the current time (eventIndex). scrollEventTime
 * then scrolls and selects the matching row in whichever list is active. In the other direction, a
 * click on a row or the end of a user drag on the classic list scrolls the ruler to that event's
 * start, and the ruler's change callback runs the selection logic again. All paths share the
 * events list, eventIndex, isJumpPending, touchMoving, playType and displayState. Call
 * setDeviceItem and setPlayType before setEventList, because isListMode and the visibility choices
 * read them.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.QuickAdapterHelper;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;
import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.PlaybackViewListener;
import com.tg.app.adapter.PlaybackEventAdapter;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.widget.ACLinearLayoutManager;
import com.tg.app.widget.ACRecyclerView;
import com.tg.app.widget.RecycleViewDivider;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.message.helper.WebViewItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the rule-time label, which initView and show register
 * and hide unregisters.
 */
public class ACPlayBackView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "ACPlayBackView";

    public ACPlayBackView(Context context) {
        super(context);
        initView(context);
    }

    public ACPlayBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ACPlayBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Context context;
    public TimeRuleView timeRuleView;
    public View horizontalLine;
    public ACCameraShowErrorView cloudErrorView;
    public RelativeLayout indicatorLayout;
    public TextView eventTextView;
    public TextView ruleTimeTextView;
    public ACRecyclerView eventListView;
    /**
     * Passed by reference to PlaybackEventAdapter in initView, so it is the classic list's backing
     * data. setEventList refills it in place rather than replacing it, and every change must be
     * followed by an adapter notify.
     */
    public final List<EventMessageBean> events = new ArrayList<>();
    /**
     * Read only by getEventTextForTime, to label car recordings that have no event, and handed on
     * to the ruler by setTimePartList.
     */
    public List<TimeRuleView.TimePart> timePartList = new ArrayList<>();
    public PlaybackEventAdapter eventAdapter;
    public TextView timeTextView;
    public final WebViewItemHelper webViewItemHelper = new WebViewItemHelper();
    public ACLinearLayoutManager layoutManager;
    /**
     * Set by setCurrentTimeJump and consumed by the next scrollEventTime, which then aligns the
     * covering event under the red line. Cleared by a row click, by the end of a list drag and by
     * scrollEventTime itself.
     */
    public boolean isJumpPending;
    /**
     * True once the user moves a finger on the classic list (onListTouch). The scroll listener
     * uses it to tell user drags from programmatic scrolls, and resets it on every idle state.
     */
    public Boolean touchMoving = false;
    /**
     * Compared against 0, 1 and 2 throughout. Type 2 always honours the configured list mode and
     * rounds the displayed time with getTimeFiveSec. Type 1 on a car device hides both lists. Type
     * 0 never drives scrollEventTime from the ruler.
     */
    public int playType = 0;
    /**
     * show() stores 1 and hide() stores 2. onConfigurationChanged stores the orientation constant,
     * so portrait (1) matches the shown state and landscape (2) matches the hidden state in every
     * check below.
     */
    public int displayState = 1;
    /**
     * Index into events of the event tied to the current ruler time, or -1 for none. Several paths
     * read and rewrite it, so it must stay within events or be -1.
     */
    public int eventIndex = -1;
    public boolean isLocal;
    /**
     * Row height in pixels used for scroll offsets. It comes from a dimen and is replaced by 140
     * dp in landscape.
     */
    public int itemHeight;
    public int dividerHeight;
    /**
     * Set by scrollStop and cleared by setEventList. While true, scrollEventTime leaves the
     * classic list where it is.
     */
    public boolean isStopScroll = false;
    public boolean isEventForward = false;
    public DeviceUIHelper deviceUIHelper;
    /**
     * Holds the stored display-mode value that isListMode compares with
     * EventDisplayMode.LIST_MODE.
     */
    public final ACPlayBackViewConfig config = new ACPlayBackViewConfig();
    public DeviceItem deviceItem;

    public RecyclerView newStyleListView;
    /**
     * Adapter position of the highlighted row in the new-style list. Events come first in the
     * concatenated adapter, so it equals the index in events.
     */
    public int selectedEventIndex = RecyclerView.NO_POSITION;

    /**
     * Repaints the previously highlighted row, then stores, repaints and scrolls to the new one.
     * Only an index inside events is stored, so passing NO_POSITION repaints the old row and
     * leaves the stored index as it is.
     */
    private void setNewStyleEventAdapterSelected(int selectedIndex) {
        if (selectedIndex == selectedEventIndex) {
            return;
        }

        int preIndex = selectedEventIndex;
        if (preIndex >= 0 && preIndex < events.size()) {
            newStyleAdapter.notifyItemChanged(preIndex);
        }

        if (selectedIndex >= 0 && selectedIndex < events.size()) {
            selectedEventIndex = selectedIndex;
            newStyleAdapter.notifyItemChanged(selectedIndex);
            newStyleListView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Row binder for the new-style list. It shows start time, a tag-derived name and a thumbnail,
     * and the row background marks selectedEventIndex.
     */
    public final BaseQuickAdapter<EventMessageBean, QuickViewHolder> newStyleAdapter =
            new BaseQuickAdapter<EventMessageBean, QuickViewHolder>() {
                @Override
                public void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable EventMessageBean data) {
                    if (data == null) {
                        return;
                    }

                    holder.setText(R.id.eventTime, DateUtil.formatTimeHHmm((data.getStartTimeSec())));
                    // The name label is written only when the event has a tag. Fallback order is
                    // tag_name, then tag_msg, then the generic unknown-event string.
                    if (!TextUtils.isEmpty(data.getTag())) {
                        String tagName;
                        if (!TextUtils.isEmpty(data.getTag_name())) {
                            tagName = data.getTag_name();
                        } else if (!TextUtils.isEmpty(data.getTag_msg())) {
                            tagName = data.getTag_msg();
                        } else {
                            tagName = StringUtils.getString(com.appbase.custom.R.string.message_event_unknown);
                        }
                        holder.setText(R.id.eventName, tagName);
                    }

                    ImageView imageView = holder.getView(R.id.eventImg);
                    // The thumbnail is visible only for play type 2 or new-app devices, but the
                    // load below still runs when it is hidden.
                    imageView.setVisibility(playType == 2 || DeviceItemHelper.isSupportNewApp(deviceItem, true) ? View.VISIBLE : View.GONE);
                    // A reused row's load of its earlier event is cancelled, so that it cannot
                    // land in this row later.
                    Object previousTarget = imageView.getTag(R.id.eventImg);
                    if (previousTarget instanceof CustomTarget) {
                        Glide.with(ACPlayBackView.this.context).clear((CustomTarget<?>) previousTarget);
                    }

                    // With no image path the default icon is shown and the bind returns here,
                    // which also skips the background colour step at the end.
                    String imageUrl = data.getImage_path();
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageView.setImageResource(R.drawable.ic_event_def);
                        return;
                    }
                    // Caches the transformed resource on disk, disables the crossfade, and uses
                    // the default icon both while loading and on error.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate()
                            .placeholder(R.drawable.ic_event_def)
                            .error(R.drawable.ic_event_def);

                    // Loads the same URL at half size as a quick preview, shown until the full
                    // request completes.
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(ACPlayBackView.this.context)
                            .load(imageUrl)
                            .apply(new RequestOptions().sizeMultiplier(0.5f));

                    // Read once per bind and captured by the target below, so a rotation change
                    // shows only after the row is bound again.
                    int rotation = DeviceHelper.getRotation(deviceItem);

                    // A custom target is used instead of into(imageView) so the bitmap can be
                    // rotated or cropped before it reaches the view. Corners are rounded with a 15
                    // px radius first.
                    CustomTarget<Drawable> target = Glide.with(ACPlayBackView.this.context)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest)
                            .apply(options)
                            .transform(new RoundedCorners(15))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap rotateBitmap = null;
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        // For vertical devices, a landscape or square bitmap is
                                        // rescaled to swapped dimensions, for example 640x360 to
                                        // 360x640. This stretches the image rather than rotating
                                        // it. The result is then passed to ImageCropByW with 16
                                        // and 9.
                                        if (DeviceItemHelper.isVerticalDevice(deviceItem) && bitmap != null) {
                                            if (bitmap.getHeight() <= bitmap.getWidth()) {
                                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getHeight(), bitmap.getWidth(), true);
                                            }
                                            rotateBitmap = ImageUtils.ImageCropByW(bitmap, false, 16, 9);
                                        } else {
                                            // No rotation means the drawable is used as delivered,
                                            // skipping any bitmap copy.
                                            if (rotation == 0) {
                                                imageView.setImageDrawable(resource);
                                                return;
                                            }
                                            rotateBitmap = ImageUtils.adjustPhotoRotation(bitmap, rotation);
                                            // Quarter-turn rotations swap the aspect, so the
                                            // rotated bitmap is cropped again with
                                            // ImageCropFromRotation and 5, 3.
                                            if (rotation == 90 || rotation == 270) {
                                                rotateBitmap = ImageUtils.ImageCropFromRotation(rotateBitmap, false, 5, 3);
                                            }
                                        }
                                        // If the image helpers return null, the untransformed
                                        // drawable is shown instead.
                                        if (rotateBitmap != null) {
                                            imageView.setImageBitmap(rotateBitmap);
                                        } else {
                                            imageView.setImageDrawable(resource);
                                        }
                                    } else {
                                        imageView.setImageDrawable(resource);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    imageView.setImageResource(R.drawable.ic_event_def);
                                }

                                // Nothing is reset on clear, so a recycled row keeps its last
                                // image until the next load delivers or fails.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // No-op
                                }
                            });
                    // Stores the target under the view's eventImg tag so the next bind of this
                    // view can cancel it.
                    imageView.setTag(R.id.eventImg, target);

                    // Uses the live adapter position rather than the position argument. A row that
                    // has lost its position keeps its old background.
                    int currentIndex = holder.getBindingAdapterPosition();
                    if (currentIndex != RecyclerView.NO_POSITION) {
                        holder.itemView.setBackgroundColor(currentIndex == selectedEventIndex ? Color.parseColor("#F3F9FF") : Color.parseColor("#DDEDFE"));
                    }

                }

                @NonNull
                @Override
                public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
                    return new QuickViewHolder(R.layout.item_record_video_event_list, parent);
                }
            };

    /**
     * Reports exactly one item regardless of data, so QuickAdapterHelper appends a single blank
     * row after the events. The row reuses the event row layout.
     */
    public final BaseQuickAdapter<EventMessageBean, QuickViewHolder> footerAdapter =
            new BaseQuickAdapter<EventMessageBean, QuickViewHolder>() {
                @Override
                public void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable EventMessageBean data) {
                    // Blank footer item, nothing to bind
                }

                @NonNull
                @Override
                public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
                    return new QuickViewHolder(R.layout.item_record_video_event_list, parent);
                }

                @Override
                public int getItemCount(@NonNull List<? extends EventMessageBean> data) {
                    return 1;
                }
            };

    /**
     * Runs from setEventList only while the classic list has no header, so the divider decoration
     * and the top spacer are added once. On the early car/type-1 return no header is added, and
     * the next setEventList tries again.
     */
    public void setupEventListView() {
        if (DeviceHelper.isCar(deviceItem) && playType == 1) {
            if (eventListView != null) {
                eventListView.setVisibility(GONE);
            }
            if (newStyleListView != null) {
                newStyleListView.setVisibility(GONE);
            }
            return;
        }
        if (!events.isEmpty()) {
            eventListView.setVisibility(VISIBLE);
        }

        eventListView.addItemDecoration(new RecycleViewDivider(context, DividerItemDecoration.VERTICAL));
        // Cached here because scroll offsets in scrollEventTime and scrollToCenter read
        // dividerHeight. It stays 0 until this line runs.
        dividerHeight = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_divider_height);

        int topSpace = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_time_margin_top);
        // The header spacer shifts every event one adapter position down. That is why positions
        // are converted with -1 in the scroll listener and +1 in scrollToRedLine.
        eventListView.addHeaderView(createSpacerView(topSpace));
    }

    /**
     * Its callback handles nothing. The only use in this code is clearing pending callbacks when a
     * row is clicked.
     */
    public final Handler handler = new Handler(msg -> false);

    /**
     * Set by a row click and forwarded once to onPlayTime, then reset. Only the first ruler change
     * after a click is reported as event-driven.
     */
    public boolean isEventScrolling = false;

    public OnPlaybackListener playbackListener;

    /**
     * canScrolled gates ruler dragging, list touch tracking and the time-label click. The other
     * methods report state the view cannot handle itself.
     */
    public interface OnPlaybackListener {

        void onNoServe();

        void onDeviceOff();

        boolean canScrolled();

        void onTimeChangedClick(String time);

        void onBuyClick();
    }

    /**
     * Receives the index settled on by scrollEventTime. This may be -1 or, when no event matches,
     * the count-based index from getIndexEvent.
     */
    public interface OnEventListener {

        void onEventChanged(int eventIndex);
    }

    public OnEventListener eventListener;

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    public PlaybackViewListener playbackViewListener;

    public void setPlaybackViewListener(PlaybackViewListener listener) {
        this.playbackViewListener = listener;
    }

    /**
     * Fired for every touch that reaches this view: onDown on ACTION_DOWN, and onUp on ACTION_UP
     * or ACTION_CANCEL.
     */
    public interface OnPlayBackViewEventListener {

        void onDown();

        void onUp();
    }

    public OnPlayBackViewEventListener playBackViewEventListener;

    public void setOnPlayBackViewEventListener(OnPlayBackViewEventListener listener) {
        this.playBackViewEventListener = listener;
    }

    public TimeRuleView getTimeRuleView() {
        return timeRuleView;
    }

    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Order matters here. eventAdapter must exist before setupTimeRuleListener, which registers
     * itemListener on it, and the classic list must be bound before its scroll listener is added.
     */
    public final void initView(Context context) {
        this.context = context;

        // Inflated without a parent, so layout params are set explicitly afterwards to fill this
        // view.
        View curView = LayoutInflater.from(context).inflate(R.layout.layout_playback_view, null);
        addView(curView);
        curView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        timeRuleView = curView.findViewById(R.id.playback_view_trvtime);
        ruleTimeTextView = curView.findViewById(R.id.tv_playback_view_rule_time);
        timeTextView = curView.findViewById(R.id.tv_playback_view_time);
        eventTextView = curView.findViewById(R.id.tv_playback_view_event_text);
        cloudErrorView = curView.findViewById(R.id.ll_playback_view_cloud_service_none);
        indicatorLayout = curView.findViewById(R.id.ll_playback_view_indicator);
        LinearLayoutManager timeLinearLayoutManager = new LinearLayoutManager(context);
        timeLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        eventListView = curView.findViewById(R.id.rv_playback_view_event_list);
        horizontalLine = curView.findViewById(R.id.horizontal_line);
        // Overrides smooth scrolling to snap the target row to the top edge, instead of the
        // default minimal scroll that may stop with the row at the bottom.
        layoutManager = new ACLinearLayoutManager(context) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, int position, int newState) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };

        eventListView.setLayoutManager(layoutManager);
        eventListView.setItemAnimator(new DefaultItemAnimator());
        eventListView.setHasFixedSize(true);
        // The adapter and this view share the events list and the web item helper. Closing a web
        // item calls back into closeWebview.
        eventAdapter = new PlaybackEventAdapter(context, events, webViewItemHelper);
        webViewItemHelper.setOnWebViewClickListener(this::closeWebview);
        eventListView.setAdapter(eventAdapter);
        itemHeight = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_event_view_height);
        setupTimeRuleListener();
        ruleTimeTextView.setOnClickListener(this);
        // When a user drag settles, the first fully visible row minus the header gives an event
        // index, clamped into range. For example, position 3 gives event 2, the header at position
        // 0 gives 0, and a position past the end gives the last event. The ruler is then moved to
        // that event's start.
        eventListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滑动
                        if (touchMoving && !events.isEmpty()) {
                            int index = layoutManager.findFirstCompletelyVisibleItemPosition() - 1;

                            if (index < 0) {
                                eventIndex = 0;
                            } else {
                                if (index >= events.size()) {
                                    eventIndex = events.size() - 1;
                                } else {
                                    eventIndex = index;
                                }
                            }
                            int startTime = events.get(eventIndex).getStartTimeSec();
                            isEventForward = true;
                            TGLog.d(TAG, " onScrollStateChanged :" + DateUtil.formatTimeHHmmss(startTime));
                            // Marks the move as manual so the ruler reports it as user-driven. The
                            // resulting onTimeChanged reselects the row.
                            timeRuleView.setCurTimeFrom("time_set_from_manual");
                            timeRuleView.scrolltoTime(convertEventTime(startTime));
                            // Cleared so the ruler change caused by this drag is not handled as a
                            // pending jump.
                            isJumpPending = false;
                        }

                        touchMoving = false;
                        TGLog.d(TAG, "onScrollStateChanged SCROLL_STATE_IDLE");
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only user drags pause playback and reveal the indicator. Programmatic scrolls
                // from scrollEventTime leave touchMoving false and do neither.
                if (touchMoving) {
                    if (playbackViewListener != null) {
                        playbackViewListener.onPlaybackPause();
                    }
                    makeIndicatorVisible();
                }
            }
        });

        newStyleListView = curView.findViewById(R.id.rv_event_list);
        // Concatenates event rows and the single footer row. Event positions stay equal to indices
        // in events because nothing precedes them.
        QuickAdapterHelper helper = new QuickAdapterHelper.Builder(newStyleAdapter)
                .build()
                .addAfterAdapter(footerAdapter);
        newStyleListView.setAdapter(helper.getAdapter());
        newStyleListView.setHasFixedSize(true);
        // New-style rows reuse the classic list's click handling, so both lists move the ruler the
        // same way.
        newStyleAdapter.setOnItemClickListener(this::onEventItemClick);

        // Evaluated with whatever device and play type are set at construction. show() and
        // changeEventDisplayMode apply the rule again later.
        horizontalLine.setVisibility(isListMode() ? GONE : VISIBLE);
    }

    /**
     * Shows the no-SD-card state. When local AP connection is enabled, the tip text is cleared.
     */
    public void setSdCardNone() {
        TGLog.trace(TAG);
        hideErrorImageIfSupported();
        cloudErrorView.setSdCardNone();
        horizontalLine.setVisibility(GONE);
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            cloudErrorView.setTextTip("");
        }

    }

    /**
     * Shows the no-recordings state and hides the ruler, since there is nothing to scrub.
     */
    public void setSdCardVideoNone() {
        hideErrorImageIfSupported();
        cloudErrorView.setVisibility(VISIBLE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(GONE);
        }
        cloudErrorView.setSdCardVideoNone();
        horizontalLine.setVisibility(GONE);
    }

    public void showIndicatorLayout() {
        indicatorLayout.setVisibility(VISIBLE);
    }

    /**
     * Same pattern as the other service panels: show the error panel, hide ruler, line and
     * indicator, then fill the panel. Only the final content call differs.
     */
    public void setFreeReceiveCloudShow() {
        cloudErrorView.setVisibility(VISIBLE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cloudErrorView.setFreeReceiveCloudInfo();
    }

    /**
     * Posts to the UI thread, so it may be called from background callbacks.
     */
    public void setBuyCloudServiceShow(boolean freeEnable, boolean isWifiDevice) {
        ViewUtils.runOnUiThread(() -> showCloudErrorInfo(freeEnable, isWifiDevice));
    }

    /**
     * Checks device kinds in a fixed order: car (expired or not), lamp or companion, lock bell,
     * door bell or bird feeder, then the general Wi-Fi case. The error image is hidden only in the
     * lamp and general branches, and only on devices that support it.
     */
    public final void showCloudErrorInfo(boolean freeEnable, boolean isWifiDevice) {
        if (DeviceHelper.isCar(deviceItem)) {
            if (DeviceHelper.isCarExpired(deviceItem)) {
                cloudErrorView.setCarErrorInfo();
            } else {
                cloudErrorView.setCarPrimaryErrorInfo();
            }
        } else if (DeviceHelper.isLamp(deviceItem) || DeviceHelper.isReadCompanionDevice(deviceItem)) {
            hideErrorImageIfSupported();
            cloudErrorView.setLampErrorInfo(DeviceHelper.hasLampServer(deviceItem));
        } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)
                || DeviceHelper.isBirdFeeder(deviceItem)) {
            cloudErrorView.setPassiveDeviceErrorInfo();
        } else {
            hideErrorImageIfSupported();
            cloudErrorView.setWifiErrorInfo(freeEnable, isWifiDevice);
        }
        if (timeRuleView != null) {
            timeRuleView.setVisibility(GONE);
        }
        cloudErrorView.setVisibility(VISIBLE);
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
    }

    public void setBuySimCloudServiceShow() {
        cloudErrorView.setVisibility(VISIBLE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cloudErrorView.setSimCloudErrorInfo();
    }

    public void setExpiredSimCloudServiceShow() {
        cloudErrorView.setVisibility(VISIBLE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cloudErrorView.setSimCloudExpiredInfo();
    }

    public void setBuyCloudServiceFromGoogle4gShow() {
        cloudErrorView.setVisibility(VISIBLE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cloudErrorView.setCloudFromGoogle4gInfo();
    }

    /**
     * Restores the ruler. The indicator and line show if any of five conditions holds. A missing
     * deviceUIHelper counts as already scrolled, so with no helper both always show.
     */
    public void setBuyCloudServiceHidden(boolean needShowIndicator) {
        cloudErrorView.setVisibility(GONE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(VISIBLE);
        }
        boolean isParkingRecord = false;
        boolean isParkingRecordFT9 = false;
        boolean isScrolled = deviceUIHelper == null || deviceUIHelper.isScrolled();
        if (DeviceHelper.isWifiDevice(deviceItem) && playType == 1) {
            isParkingRecord = true;
        }
        if (DeviceHelper.is4GSupportCloud(deviceItem) && DeviceHelper.is4GHasCloud(deviceItem) && playType == 2) {
            isParkingRecordFT9 = true;
        }
        if (needShowIndicator || isScrolled || isParkingRecord || isLocal || isParkingRecordFT9) {
            indicatorLayout.setVisibility(VISIBLE);
            horizontalLine.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
            horizontalLine.setVisibility(GONE);
        }
    }

    /**
     * Wires the ruler to this view. onScrolled fires during a drag and only previews the time.
     * onTimeChanged fires when the time settles and drives playback and event selection.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupTimeRuleListener() {
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public boolean canScrolled() {
                return playbackListener != null && playbackListener.canScrolled();
            }

            @Override
            public void onScrolled(int time) {
                if (playbackViewListener != null) {
                    playbackViewListener.onPlaybackPause();
                }
                // A device with is_open other than 1 in play type 1 reports device-off instead of
                // previewing. onTimeChanged applies the same check.
                if (deviceItem != null && deviceItem.is_open != 1 && playType == 1) {
                    playbackListener.onDeviceOff();
                } else {
                    boolean isCloud = DeviceHelper.hasServe(deviceItem, playType == 1);
                    boolean isPreStore = DeviceHelper.hasPrestore(deviceItem);
                    if (deviceUIHelper != null) {
                        deviceUIHelper.setIsScrolled(true);
                    }
                    TGLog.i(TAG, "onScrolled == ", "hasserver = " + isCloud);
                    // Play type 1 previews even without cloud or pre-store service. Otherwise a
                    // missing service is reported through onNoServe.
                    if (isCloud || isPreStore || playType == 1) {
                        makeIndicatorVisible();
                        String strDate = DateUtil.formatTimeHHmmss(time);
                        setRuleTime(strDate);
                        updateEventTextView(time);
                        if (playbackViewListener != null) {
                            playbackViewListener.onTimeScrolled(strDate);
                        }
                    } else {
                        if (playbackListener != null) {
                            playbackListener.onNoServe();
                        }
                    }
                }
            }

            @Override
            public void onTimeChanged(int time) {
                TGLog.i(TAG, "onTimeChanged0:" + time);
                TGLog.trace(TAG);
                if (deviceUIHelper != null) {
                    deviceUIHelper.setIsScrolled(true);
                }
                if (deviceItem != null && deviceItem.is_open != 1 && playType == 1) {
                    TGLog.i(TAG, "onTimeChanged1:" + time);
                    playbackListener.onDeviceOff();
                    isEventScrolling = false;
                } else {
                    boolean isPreStore = DeviceHelper.hasPrestore(deviceItem);
                    // Playback goes ahead when any of four conditions holds: service, pre-store, a
                    // Wi-Fi device in type 1, or local mode. The onScrolled check is narrower and
                    // does not include the Wi-Fi and local cases.
                    if (!DeviceHelper.hasServe(deviceItem, playType == 1) && !isPreStore
                            && !(DeviceHelper.isWifiDevice(deviceItem) && playType == 1) && !isLocal) {
                        if (playbackListener != null) {
                            TGLog.i(TAG, "onTimeChanged11:" + time);
                            playbackListener.onNoServe();
                        }
                    } else {
                        makeIndicatorVisible();
                        if (playbackViewListener != null) {
                            // Passes isEventScrolling before it is reset, so the listener can tell
                            // a row-click seek from a drag.
                            playbackViewListener.onPlayTime(time, timeRuleView.isFromAuto(), isEventScrolling);
                        }
                        isEventScrolling = false;

                        // An event covering the time wins. Otherwise the previous event is kept
                        // only within 10 s before its start. For example, with a start at 3600,
                        // time 3592 keeps it and time 3580 clears eventIndex to -1.
                        int eventV = isEventEndTimeOut(time);
                        if (eventV >= 0) {
                            eventIndex = eventV;
                        } else {
                            if (eventIndex < 0 || eventIndex >= events.size()) {
                                eventIndex = -1;
                            } else {
                                int startTime = events.get(eventIndex).getStartTimeSec();
                                if (time >= (startTime - 10) && time < startTime) {
                                    // 距事件起始点前10s内保持当前选中

                                    TGLog.d(TAG, "[onTimeChanged] " +
                                            "保持选中 | eventIndex=" + eventIndex +
                                            ", time=" + DateUtil.formatTimeHHmmss(time) +
                                            ", eventStart=" + DateUtil.formatTimeHHmmss(startTime));
                                } else {
                                    eventIndex = -1;
                                }
                            }
                        }

                        int displayTime = time;
                        // In play type 2 the labels show a rounded time from getTimeFiveSec, while
                        // scrollEventTime below still gets the exact time.
                        if (playType == 2) {
                            displayTime = DateUtil.getTimeFiveSec(time);
                        }

                        String strDate = DateUtil.formatTimeHHmmss(displayTime);
                        TGLog.i(TAG, "onTimeChanged3:" + displayTime + ", eventIndex = " + eventIndex + ", timeStr = " + strDate);
                        setRuleTime(strDate);
                        updateEventTextView(displayTime);
                        TGLog.i(TAG, "onTimeChanged4:" + eventIndex);
                        // List syncing from the ruler skips play type 0 and empty lists.
                        // isFromTimeChanged=true stops scrollEventTime from re-searching near the
                        // count index.
                        if (playType != 0 && !events.isEmpty()) {
                            TGLog.i(TAG, "onTimeChanged6:" + eventIndex);
                            scrollEventTime(time, false, true);
                        }
                    }
                }
            }
        });
        // The classic adapter's clicks and the list's touch tracking are attached here, after the
        // adapter exists.
        eventAdapter.setListener(itemListener);
        eventListView.setOnTouchListener(this::onListTouch);
    }

    /**
     * Always returns false so the list still scrolls normally. It only records a drag in
     * touchMoving, and not while the playback listener refuses scrolling, so such drags do not
     * move the ruler when they settle.
     */
    public final boolean onListTouch(View v, MotionEvent event) {
        if (playbackListener != null) {
            if (!playbackListener.canScrolled()) {
                return false;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchMoving = true;
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP on the list only reports an analytics event. touchMoving is cleared
                // later by the idle scroll state.
                LogUtils.matTrackCustomKVEvent(context, "play_back","PBD");
                break;
        }
        return false;
    }

    /**
     * Shared click path for both lists. It cancels any pending jump and handler callbacks and
     * pauses playback, even when the position is out of range, then moves the ruler to the event
     * start.
     */
    public final PlaybackEventAdapter.OnItemListener itemListener = new PlaybackEventAdapter.OnItemListener() {
        @Override
        public void onClick(int position) {
            isJumpPending = false;
            handler.removeCallbacksAndMessages(null);
            if (playbackViewListener != null) {
                playbackViewListener.onPlaybackPause();
            }

            if (position < 0 || position >= events.size()) {
                return;
            }

            // Converts the event's start_time into the ruler's seconds-of-day value with
            // getSecondDay, rather than using getStartTimeSec.
            int secondDay = DateUtil.getSecondDay(events.get(position).getStart_time());
            TGLog.i(TAG, "CloudPlayBackFragmentTAG", "点击:" + events.get(position).getStartTimeSec());
            eventIndex = position;
            isEventForward = true;
            // Flags the ruler change that follows as event-driven. onTimeChanged forwards this
            // flag once and clears it.
            isEventScrolling = true;
            timeRuleView.setCurTimeFrom("time_set_from_manual");
            timeRuleView.scrolltoTime(secondDay);
        }
    };

    /**
     * Posts removal to the UI thread because the web view callback may arrive elsewhere.
     */
    public final void closeWebview() {
        TGLog.i(TAG, "closeWebview");
        TGThreadPool.executeOnUiThread(this::removeWebItem);
    }

    /**
     * Hides both lists for car devices in type 1. Otherwise it only shows the classic list when
     * events exist and never hides it when empty.
     */
    public final void refreshListVisibility() {
        if (DeviceHelper.isCar(deviceItem) && playType == 1) {
            if (eventListView != null) {
                eventListView.setVisibility(GONE);
            }
            if (newStyleListView != null) {
                newStyleListView.setVisibility(GONE);
            }
            return;
        }

        if (!events.isEmpty()) {
            eventListView.setVisibility(VISIBLE);
        }
    }

    /**
     * Removes the entry at the adapter's web item index from the shared events list, after closing
     * the web item. A -1 or stale index is ignored. A full refresh follows the removal.
     */
    public final void removeWebItem() {
        int index = eventAdapter.getWebItemIndex();
        if (index <= -1 || index > events.size() - 1) {
            return;
        }
        EventMessageBean removeBean = events.get(index);
        eventAdapter.closeWebItem(webViewItemHelper);
        eventAdapter.notifyItemRemoved(index);
        events.remove(removeBean);
        eventAdapter.setPopWindowBean(null);
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * eventList must not be null, because addAll would throw. The classic list keeps using the
     * same events object. The new-style adapter gets its own copy, so later edits to events, as in
     * removeWebItem, do not reach it.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEventList(List<EventMessageBean> eventList) {
        TGLog.i(TAG, "事件模式" + isListMode());
        events.clear();
        events.addAll(eventList);
        logEventList();
        // In the shown state, list mode shows only the new-style list and classic mode shows the
        // classic list when there are events. In any other display state the classic list is
        // forced visible.
        if (displayState == 1) {
            if (isListMode()) {
                eventListView.setVisibility(GONE);
                newStyleListView.setVisibility(VISIBLE);
            } else {
                newStyleListView.setVisibility(GONE);
                if (eventList.isEmpty()) {
                    eventListView.setVisibility(GONE);
                } else {
                    eventListView.setVisibility(VISIBLE);
                }
            }
        } else {
            newStyleListView.setVisibility(GONE);
            eventListView.setVisibility(VISIBLE);
        }
        newStyleAdapter.submitList(new ArrayList<>(eventList));
        // A new list re-enables scrolling that scrollStop disabled.
        layoutManager.setScrollEnabled(true);
        isStopScroll = false;
        if (eventListView.getHeaderViewsCount() == 0) {
            setupEventListView();
        }
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Logs each event's start and end time, one line per event.
     */
    public final void logEventList() {
        if (events.isEmpty()) {
            return;
        }

        for (int i = 0; i < events.size(); i++) {
            EventMessageBean item = events.get(i);
            String line = String.format("startTime = %s, endTime = %s",
                    DateUtil.formatTimeHHmmss(item.getStartTimeSec()),
                    DateUtil.formatTimeHHmmss(item.getEndTimeSec()));
            TGLog.i(TAG, line);
        }
    }

    /**
     * Turns the rule-time label into plain text with no arrow and no click. The classic list's
     * visibility is not changed here.
     */
    public void hide() {
        TGLog.d(TAG, "hide == 1");
        displayState = 2;
        ruleTimeTextView.setCompoundDrawables(null, null, null, null);
        ruleTimeTextView.setOnClickListener(null);
        TGLog.i(TAG, "事件模式" + isListMode());
        if (isListMode()) {
            newStyleListView.setVisibility(GONE);
        }
    }

    /**
     * Restores the arrow and click on the label. In classic mode, refreshListVisibility decides
     * whether the list reappears.
     */
    public void show() {
        displayState = 1;
        Drawable drawableDown = ContextCompat.getDrawable(context, R.mipmap.playback_view_indicator_arrow);
        ruleTimeTextView.setCompoundDrawables(null, null, drawableDown, null);
        ruleTimeTextView.setOnClickListener(this);
        TGLog.i(TAG, "事件模式" + isListMode());
        if (isListMode()) {
            newStyleListView.setVisibility(VISIBLE);
            horizontalLine.setVisibility(GONE);
        } else {
            horizontalLine.setVisibility(VISIBLE);
            refreshListVisibility();
        }
    }

    /**
     * state is an orientation constant and is also stored as displayState. Landscape sets 140 dp
     * rows and a list width of 0 for type 1 or 130 dp otherwise. Portrait restores the dimen row
     * height, a 280 dp width, and hides the list for type 1.
     */
    public void onConfigurationChanged(int state) {
        displayState = state;
        ViewGroup.LayoutParams layoutParams;
        if (state == Configuration.ORIENTATION_LANDSCAPE) {
            eventListView.setVisibility(VISIBLE);
        }

        if (eventAdapter != null) {
            eventAdapter.setLandscape(state == Configuration.ORIENTATION_LANDSCAPE);
            eventAdapter.notifyDataSetChanged();
        }

        layoutParams = eventListView.getLayoutParams();
        if (state == Configuration.ORIENTATION_LANDSCAPE) {
            itemHeight =
                    DimenUtil.dp2px(context, 140);
            if (playType == 1) {

                layoutParams.width = DimenUtil.dp2px(context, 0);
            } else {
                layoutParams.width = DimenUtil.dp2px(context, 130);
            }
        } else {

            itemHeight = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_event_view_height);
            layoutParams.width = DimenUtil.dp2px(context, 280);
            if (playType == 1) {
                eventListView.setVisibility(GONE);
            } else {
                eventListView.setVisibility(VISIBLE);
            }
        }
        eventListView.setLayoutParams(layoutParams);
        timeRuleView.onConfigurationChanged(state);
    }

    /**
     * Also forwards the listener to the error panel, whose buttons report through it.
     */
    public void setOnPlaybackListener(OnPlaybackListener onPlaybackListener) {
        this.playbackListener = onPlaybackListener;
        if (cloudErrorView != null) {
            cloudErrorView.setOnPlaybackListener(onPlaybackListener);
        }
    }

    /**
     * Only updates the adapter. List-mode visibility is not recalculated until setEventList, show
     * or changeEventDisplayMode runs.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
        if (eventAdapter != null) {
            eventAdapter.setType(playType);
        }
    }

    /**
     * Identity mapping used wherever event start times are compared with ruler time, so a
     * conversion only needs changing here.
     */
    public final int convertEventTime(int time) {
        return time;
    }

    /**
     * Counts the events whose start is at or after curTime, or whose start is 0. The count starts
     * at -1 when nothing is selected and at 0 otherwise. With starts 100, 200 and 300 and curTime
     * 250, the result is 0 with no selection and 1 with one.
     */
    public int getIndexEvent(int curTime, int eventAdapterIndex) {
        int eventEndTime;
        int index = eventAdapterIndex == RecyclerView.NO_POSITION ? -1 : 0;
        for (EventMessageBean mAlarmBean : events) {

            eventEndTime = convertEventTime(mAlarmBean.getStartTimeSec());
            if (eventEndTime != 0 && curTime > eventEndTime) {
                continue;
            }
            index++;
        }

        TGLog.d(TAG, "[getIndexEvent] time=" + DateUtil.formatTimeHHmmss(curTime) +
                ", result=" + index);
        return index;
    }

    /**
     * Returns the first event whose start-to-end range contains curTime, both ends included, or
     * -1. With ranges 100-130 and 200-260, time 130 gives 0 and time 150 gives -1.
     */
    public int isEventEndTimeOut(int curTime) {
        int index = -1;

        if (!events.isEmpty()) {
            for (int i = 0; i < events.size(); i++) {
                EventMessageBean mAlarmBean = events.get(i);
                int startTime = convertEventTime(mAlarmBean.getStartTimeSec());
                int endTime = mAlarmBean.getEndTimeSec(); // 事件结束时间

                // 检查当前时间是否在事件时间段内（包含边界）
                if (startTime <= curTime && curTime <= endTime) {
                    index = i;
                    break;
                }
            }
        }

        TGLog.d(TAG, "[isEventEndTimeOut] time=" + DateUtil.formatTimeHHmmss(curTime) +
                ", 找到事件=" + index);

        return index;
    }

    /**
     * Checks only a window from startIndex-1 to endIndex, clipped to the list. With startIndex 3,
     * endIndex 4 and four events, it checks indices 2 and 3.
     */
    public int isEventEndTimeOutEx(int curTime, int startIndex, int endIndex) {
        if (!events.isEmpty()) {
            for (int i = Math.max(0, startIndex - 1); i <= Math.min(endIndex, events.size() - 1); i++) {
                EventMessageBean event = (i >= 0 && i < events.size()) ? events.get(i) : null;

                if (event != null && event.getStartTimeSec() <= curTime && curTime <= event.getEndTimeSec()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reconciles list position and selection with curTime. The order is: an optional jump
     * alignment, an early exit when nothing changed, then either the new-style highlight or the
     * classic list scroll and selection, and finally the listener notification.
     */
    public void scrollEventTime(int curTime, boolean isClick, boolean isFromTimeChanged) {
        TGLog.i(TAG, "[scrollEventTime] 开始 | time=" + DateUtil.formatTimeHHmmss(curTime)
                + ", isClick=" + isClick + ", isFromTimeChanged=" + isFromTimeChanged
        );

        if (events.isEmpty()) {
            TGLog.i(TAG, "[scrollEventTime] 事件列表为空，退出");
            return;
        }

        // The car event label is refreshed on the UI thread, even when the list sync below exits
        // early.
        TGThreadPool.executeOnUiThread(() -> updateEventTextOnUi(curTime));

        int selectedIndex = eventAdapter.getSelectedIndex();
        int index = getIndexEvent(curTime, selectedIndex);
        // Calls not coming from onTimeChanged look for a covering event in a small window around
        // the count index instead of scanning the whole list.
        if (!(isFromTimeChanged) && eventIndex == -1 && (index >= 0 && index <= events.size() - 1)) {
            eventIndex = isEventEndTimeOutEx(curTime, index, index + 1);
        }

        TGLog.i(TAG, "[scrollEventTime] 状态 | isFromJump=" + isJumpPending +
                ", index=" + index + ", eventIndex=" + eventIndex +
                ", selectedIndex=" + eventAdapter.getSelectedIndex()
        );

        // 如果是跳转，进入这里；
        if (!isListMode() && isJumpPending && !isClick) {
            int eventId = isEventEndTimeOut(curTime);
            TGLog.i(TAG, "[scrollEventTime] Jump模式 | 查找事件索引=" + eventId);
            if (eventId >= 0) {
                eventIndex = eventId;
                scrollToRedLine(eventId);
                setEventSelectedIndex(eventId);

                if (eventListener != null) {
                    eventListener.onEventChanged(eventId);
                }

                isJumpPending = false;
                return;
            }
            isJumpPending = false;
        }

        int firstVisibleItem, lastVisibleItem;
        // Skips all scrolling and notification when the adapter selection already equals both
        // index and eventIndex.
        if (eventAdapter.getSelectedIndex() == index && eventAdapter.getSelectedIndex() == eventIndex) {
            TGLog.i(TAG, "[scrollEventTime] 无需更新 | 当前选中=" + eventAdapter.getSelectedIndex());
            return;
        }

        EventMessageBean upDateEventBean = null;
        // New-style path: keep eventIndex while curTime is within 10 s before the event start
        // through its end. With start 500 and end 530, time 492 keeps it and time 540 clears it.
        // The highlight then follows.
        if (isListMode() && displayState != 2) {
            if (newStyleListView.getVisibility() == GONE && displayState != 2) {
                return;
            }
            // 如果拖动时间的时候，时间点处于前一条事件的10秒内，自动定位到前一条事件；界面显示事件；
            if (eventIndex >= 0) {
                if (eventIndex < events.size()) {
                    upDateEventBean = events.get(eventIndex);
                }

                if (upDateEventBean != null && curTime + 10 >= convertEventTime(upDateEventBean.getStartTimeSec()) && curTime <= upDateEventBean.getEndTimeSec()) {
                    index = eventIndex;
                    TGLog.i(TAG, "[scrollEventTime] ListMode修正index=" + index);
                } else {
                    eventIndex = -1;
                }
            }

            setNewStyleEventAdapterSelected(eventIndex == -1 ? RecyclerView.NO_POSITION : index);
        } else {
            // The classic path is frozen by scrollStop or by a hidden list. In that case the
            // listener is not notified either.
            if (isStopScroll || eventListView.getVisibility() == View.GONE) {
                TGLog.i(TAG, "[scrollEventTime] 滚动被阻止 | isStopScroll=" + isStopScroll);
                return;
            }
            String strDate = DateUtil.formatTimeHHmmss(curTime);
            ruleTimeTextView.setText(strDate);
            // Negative row height. For example, itemHeight 120 gives -120, and the halves used
            // below are -60.
            int itemHeightWithDivider = -itemHeight;

            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            TGLog.i(TAG, "[scrollEventTime] 滚动参数 | " +
                    "visibleRange=[" + firstVisibleItem + "-" + lastVisibleItem + "], " +
                    "targetIndex=" + index + ", " +
                    "eventIndex=" + eventIndex + ", " +
                    "listSize=" + events.size()
            );

            // 无事件重合的处理
            if (eventIndex == -1 && (index <= 0 || index >= events.size())) {
                int position = index >= events.size() ? index + 1 : index;
                scrollToBoundary(position);
                return;
            }

            // More than five rows away, it jumps first and centres smoothly 100 ms later. For
            // example, target 20 with first visible 3 is 17 rows away. Nearer targets scroll
            // smoothly.
            int viewOffset = index - firstVisibleItem;
            if (Math.abs(viewOffset) > 5) {
                TGLog.i(TAG, "[scrollEventTime] 大跨度滚动 | " +
                        "目标index=" + index + ", 距离=" + Math.abs(viewOffset));
                eventListView.scrollToPosition(index);
                final int targetIndex = index;
                TGThreadPool.executeOnUiThreadDelayed(
                        () -> scrollToCenter(targetIndex, itemHeightWithDivider),
                        100);
            } else {
                if (isClick) {
                    // A click scrolls to the clicked event itself with half the negative row
                    // height as offset.
                    layoutManager.smoothScrollToPositionWithOffset(eventListView, eventIndex, -1, itemHeightWithDivider / 2);
                } else {
                    if (eventListView.getVisibility() == VISIBLE) {
                        if (index >= events.size() && eventIndex == -1) {
                            layoutManager.smoothScrollToPositionWithOffset(eventListView, lastVisibleItem, -1, 0);
                        } else {
                            int endTime;
                            boolean hasEvent = true;
                            // As in list mode, the current event is kept during its 10 s lead-in
                            // and its duration. Otherwise a full search replaces it or clears it
                            // to -1.
                            if (eventIndex >= 0) {
                                if (eventIndex < events.size()) {
                                    upDateEventBean = events.get(eventIndex);
                                }

                                if (upDateEventBean != null && curTime + 10 >= convertEventTime(upDateEventBean.getStartTimeSec()) && curTime <= upDateEventBean.getEndTimeSec()) {
                                    index = eventIndex;
                                } else {
                                    int newEventIndex = isEventEndTimeOut(curTime);
                                    TGLog.i(TAG, "[scrollEventTime] 事件切换 | " +
                                            "旧事件=" + eventIndex +
                                            " → 新事件=" + newEventIndex +
                                            ", time=" + DateUtil.formatTimeHHmmss(curTime));

                                    if (newEventIndex < 0) {
                                        newEventIndex = -1;
                                        eventIndex = newEventIndex;
                                        hasEvent = false;
                                        // "没有事件 "模式下第一个事件的条目可见时条目需要从 dividerHeight/2 开始画；
                                    } else {
                                        eventIndex = newEventIndex;
                                        index = newEventIndex;
                                    }
                                }
                            } else {
                                int e = isEventEndTimeOut(curTime);
                                if (e < 0) {
                                    hasEvent = false;
                                } else {
                                    eventIndex = e;
                                    TGLog.i(TAG, "[scrollEventTime] 发现新事件 | eventIndex=" + eventIndex);
                                    index = e;
                                }
                            }

                            if (index >= 0 && index < events.size()) {
                                upDateEventBean = events.get(index);
                            } else {
                                upDateEventBean = null;
                            }

                            endTime = upDateEventBean == null ? 0 : upDateEventBean.getEndTimeSec();
                            if (upDateEventBean != null) {
                                TGLog.i(TAG, "[scrollEventTime] 当前事件 | index=" + index +
                                        ", 时间段=[" + DateUtil.formatTimeHHmmss(upDateEventBean.getStartTimeSec()) +
                                        " - " + DateUtil.formatTimeHHmmss(upDateEventBean.getEndTimeSec()) + "]");
                            }

                            // With no event, endTime is 0, so any positive time takes this branch.
                            // It scrolls to the count index with half the divider as offset and
                            // drops the selection.
                            if (curTime > endTime && !hasEvent) {
                                // 这种情况表示“没有事件 ”需要选中的事件则取消选中；
                                layoutManager.smoothScrollToPositionWithOffset(eventListView, index, -1, dividerHeight / 2);
                                index = -1;
                            } else {
                                int pos = index;
                                // The first row gets an extra divider subtracted. With itemHeight
                                // 120 and divider 10, row 0 uses -70 and other rows use -60. When
                                // eventIndex is -1, half the divider (5) is used instead.
                                if (pos == 0) {
                                    pos = itemHeightWithDivider / 2 - dividerHeight;
                                } else {
                                    pos = itemHeightWithDivider / 2;
                                }

                                int event = eventIndex == -1 ? dividerHeight / 2 : pos;
                                TGLog.i(TAG, "[scrollEventTime] 执行滚动 | targetIndex=" + index + ", eventIndex=" + eventIndex);
                                layoutManager.smoothScrollToPositionWithOffset(eventListView, index, -1, event);
                            }
                        }
                    }
                }
            }

            // With no event, or on a click, the selection follows eventIndex. Otherwise it follows
            // the possibly corrected index.
            int newSelectedIndex;
            if (eventIndex == -1 || isClick) {
                newSelectedIndex = eventIndex;
            } else {
                newSelectedIndex = index;
            }
            TGLog.i(TAG, "[scrollEventTime] 设置选中 | finalIndex=" + newSelectedIndex);
            setEventSelectedIndex(newSelectedIndex);
        }

        // Falls back to the count index when no event is current, so listeners may receive -1 or a
        // non-event index.
        if (eventListener != null) {
            if (eventIndex != -1) {
                eventListener.onEventChanged(eventIndex);
            } else {
                eventListener.onEventChanged(index);
            }
        }
    }

    /**
     * Instantly places the event's row, shifted by one for the header, at the red-line margin
     * minus a third of the row height. For example, margin 200 and row 120 give an offset of 160.
     */
    public final void scrollToRedLine(int eventIndex) {
        if (eventIndex < 0 || eventIndex >= events.size()) {
            TGLog.i(TAG, "[scrollToRedLine] 无效索引 | eventIndex=" + eventIndex +
                    ", listSize=" + events.size());
            return;
        }

        int rvPosition = eventIndex + 1;
        int redLineTop = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_time_margin_top);
        int itemTopOffset = redLineTop - (itemHeight / 3);

        TGLog.i(TAG, "[scrollToRedLine] eventIndex=" + eventIndex +
                ", rvPosition=" + rvPosition +
                ", redLineTop=" + redLineTop +
                ", itemHeight=" + itemHeight +
                ", itemTopOffset=" + itemTopOffset
        );

        layoutManager.scrollToPositionWithOffset(rvPosition, itemTopOffset);
    }

    /**
     * Runs after a 100 ms delay and reads eventIndex at that moment. It uses half the divider when
     * there is no event, otherwise half the negative row height.
     */
    public final void scrollToCenter(int mCenterPosition, int itemHeightWithDivider) {
        int headerHeight = eventIndex == -1 ? dividerHeight : itemHeightWithDivider;
        layoutManager.smoothScrollToPositionWithOffset(eventListView, mCenterPosition, -1, headerHeight / 2);
    }

    /**
     * A synthetic ACTION_CANCEL ends any drag in progress before the layout manager's scrolling is
     * disabled. setEventList undoes both.
     */
    public void scrollStop() {
        isStopScroll = true;
        eventListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        layoutManager.setScrollEnabled(false);
    }

    public final void makeIndicatorVisible() {
        if (indicatorLayout.getVisibility() != VISIBLE) {
            indicatorLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true when the cloud error panel is not visible.
     */
    public boolean haveServiceReminder() {
        return cloudErrorView.getVisibility() != VISIBLE;
    }

    /**
     * Marks the next scrollEventTime as a jump, so the covering event is aligned under the red
     * line instead of scrolled normally.
     */
    public void setCurrentTimeJump(int time, boolean updateTime) {
        isJumpPending = true;
        TGLog.i("PlayBackFragment-log", "time = " + time + "， updateTime = " + updateTime);
        String strDate = DateUtil.formatTimeHHmmss(time);
        ruleTimeTextView.setText(strDate);
        timeRuleView.setCurrentTime(time, updateTime);
    }

    /**
     * Updates the label and ruler without marking a jump or setting a time source.
     */
    public void setCurrentTime(int time, boolean updateTime) {
        TGLog.i("PlayBackFragment-log", "time = " + time + "， updateTime = " + updateTime);
        String strDate = DateUtil.formatTimeHHmmss(time);
        ruleTimeTextView.setText(strDate);
        timeRuleView.setCurrentTime(time, updateTime);
    }

    /**
     * Sets the source before the time so the ruler's callbacks report the new source.
     */
    public void setCurrentTime(int time, boolean updateTime, String curTimeFrom) {
        String strDate = DateUtil.formatTimeHHmmss(time);
        ruleTimeTextView.setText(strDate);
        timeRuleView.setCurTimeFrom(curTimeFrom);
        timeRuleView.setCurrentTime(time, updateTime);
    }

    /**
     * Writes both time labels. onScrolled and onTimeChanged use this to keep them equal.
     */
    public void setRuleTime(String time) {
        ruleTimeTextView.setText(time);
        timeTextView.setText(time);
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        if (eventAdapter != null) {
            eventAdapter.setDeviceItem(deviceItem);
        }
    }

    /**
     * Adds a footer spacer sized to this view's height minus the red-line margin. Unlike
     * onMeasure, this does not check for an existing footer.
     */
    public void addEventFooterView() {
        int redLineTop = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_time_margin_top);
        int top = getHeight() - redLineTop;
        eventListView.addFooterView(createSpacerView(top));
    }

    /**
     * Transparent, full-width spacer used for list headers and footers. LayoutParams here are
     * LinearLayout's.
     */
    public final LinearLayout createSpacerView(int height) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(0);
        LayoutParams endParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        linearLayout.setLayoutParams(endParams);
        return linearLayout;
    }

    /**
     * Wrapper so scrollEventTime can post the update as a Runnable.
     */
    public final void updateEventTextOnUi(int curTime) {
        updateEventTextView(curTime);
    }

    /**
     * The event label is used only for car devices in play type 1. For all other cases it stays
     * hidden.
     */
    public final void updateEventTextView(int curTime) {
        if (null == eventTextView) {
            return;
        }

        if (DeviceHelper.isCar(deviceItem) && playType == 1) {
            String text = getEventTextForTime(curTime);
            if (!TextUtils.isEmpty(text)) {
                setEventIcon(eventTextView, text);
                eventTextView.setText(text);
                eventTextView.setVisibility(VISIBLE);
            } else {
                eventTextView.setVisibility(GONE);
            }
        } else {
            eventTextView.setVisibility(GONE);
        }
    }

    /**
     * The first event containing the time gives the label. Failing that, for car type 1, the first
     * time part containing the time gives the regular-recording text if it has no event type. Time
     * parts are only consulted when events is non-empty.
     */
    public String getEventTextForTime(int time) {
        if (events != null && !events.isEmpty()) {
            String result;
            for (EventMessageBean mEventMessage : events) {
                if (mEventMessage.getStartTimeSec() <= time && time <= mEventMessage.getEndTimeSec()) {
                    result = getEventText(mEventMessage);
                    return result;
                }
            }
            if (DeviceHelper.isCar(deviceItem) && playType == 1) {
                if (timePartList != null && !timePartList.isEmpty()) {
                    for (TimeRuleView.TimePart tmp : timePartList) {
                        if (tmp.startTime <= time && time <= tmp.endTime) {
                            if (TextUtils.isEmpty(tmp.eventType)) {
                                result = context.getResources().getString(com.appbase.custom.R.string.text_regular_recording);
                                return result;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null whenever eventIndex is -1 or stale.
     */
    public EventMessageBean getPlayEvent() {
        if (eventIndex >= 0 && eventIndex < events.size()) {
            return events.get(eventIndex);
        }

        return null;
    }

    /**
     * In play type 2 the ruler is shown only with professional lamp, cloud or bird-feeder service.
     * Other types always show it. A non-empty part list also hides the error panel and forces the
     * ruler visible.
     */
    public void setTimePartList(List<TimeRuleView.TimePart> timePartList) {
        this.timePartList = timePartList;
        if (playType == 2) {
            if (DeviceHelper.hasLampServerProfessional(deviceItem)
                    || DeviceHelper.hasCloudService(deviceItem)
                    || DeviceHelper.hasBirdFeederServer(deviceItem)) {
                if (timeRuleView.getVisibility() != VISIBLE) {
                    timeRuleView.setVisibility(VISIBLE);
                }
            }
        } else {
            if (timeRuleView.getVisibility() != VISIBLE) {
                timeRuleView.setVisibility(VISIBLE);
            }
        }

        if (timePartList != null && !timePartList.isEmpty()) {
            cloudErrorView.setVisibility(GONE);
            if (timeRuleView != null)
                timeRuleView.setVisibility(VISIBLE);
        }

        if (timeRuleView != null) {
            timeRuleView.setTimePartList(timePartList);
        }
    }

    public void setTimeVisible(int visible) {
        timeTextView.setVisibility(visible);
    }

    /**
     * When the buy button is hidden, the error panel gets a 30 dp bottom margin. Its layout params
     * must be FrameLayout params, or the cast throws.
     */
    public void showBuyCloudServiceBtn(boolean show) {
        cloudErrorView.showBuyCloudServiceBtn(show);
        if (!show) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cloudErrorView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = DimenUtil.dp2px(context, 30);
                cloudErrorView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Calls notifyDataSetChanged only when the selection actually changes.
     */
    private void setEventSelectedIndex(int selectedIndex) {
        if (eventAdapter.getSelectedIndex() != selectedIndex) {
            eventAdapter.setSelectedIndex(selectedIndex);
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Smooth-scrolls when the target is at least three rows above the last visible row, otherwise
     * jumps. With the last visible row at 10, position 7 scrolls smoothly and position 8 jumps.
     */
    public final void scrollToItemNearby(int position) {
        if (position <= layoutManager.findLastVisibleItemPosition() - 3) {
            layoutManager.smoothScrollToPositionWithOffset(eventListView, position, -1, 0);
        } else {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Picks a coloured dot by comparing the text with localized strings. Unmatched text gets a
     * null drawable, which clears any previous icon.
     */
    public final void setEventIcon(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        Drawable drawable = null;
        String textParking = context.getResources().getString(com.appbase.custom.R.string.text_parking_recording);
        String textRegular = context.getResources().getString(com.appbase.custom.R.string.text_regular_recording);
        String textGsensor = context.getResources().getString(com.appbase.custom.R.string.event_gsensor);
        if (text.equals(textRegular)) {
            drawable = ContextCompat.getDrawable(context, com.module.commonui.R.drawable.ic_blue_point);
        } else if (text.equals(textGsensor)) {
            drawable = ContextCompat.getDrawable(context, com.module.commonui.R.drawable.ic_red_point);
        } else if (text.equals(textParking)) {
            drawable = ContextCompat.getDrawable(context, com.module.commonui.R.drawable.ic_yellow_point);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Known tags map to fixed strings: motion, body, other and sound give regular recording,
     * g-sensor gives the G-sensor text, and trip_end gives parking. Other tags fall back to
     * tag_name, then tag_msg, then regular recording. An empty tag returns null.
     */
    public final String getEventText(EventMessageBean messageBean) {
        if (messageBean == null) {
            return null;
        }

        String tag = messageBean.getTag();
        String text = null;

        if (TextUtils.isEmpty(tag)) {
            return text;
        }

        switch (tag) {
            case "motion":
            case "body":
            case "other":
            case "sound":
                text = context.getResources().getString(com.appbase.custom.R.string.text_regular_recording);
                break;
            case "g-sensor":
                text = context.getResources().getString(com.appbase.custom.R.string.event_gsensor);
                break;
            case "trip_end":
                text = context.getResources().getString(com.appbase.custom.R.string.text_parking_recording);
                break;
            default:
                if (!TextUtils.isEmpty(messageBean.getTag_name())) {
                    text = messageBean.getTag_name();
                } else if (!TextUtils.isEmpty(messageBean.getTag_msg())) {
                    text = messageBean.getTag_msg();
                } else {
                    text = context.getResources().getString(com.appbase.custom.R.string.text_regular_recording);
                }
                break;
        }

        return text;
    }

    public final void onEventItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        itemListener.onClick(position);
    }

    /**
     * Jumps only when no event is current, but always clears the classic selection.
     */
    public final void scrollToBoundary(int position) {
        if (eventIndex == -1) {
            eventListView.scrollToPosition(position);
        }
        TGLog.d(TAG, "[scrollBoundary] selectedIndex=" + eventAdapter.getSelectedIndex());
        if (eventAdapter.getSelectedIndex() != -1) {
            eventAdapter.setSelectedIndex(-1);
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Play type 2 always follows the stored mode, and type 1 follows it only on new-app devices.
     * Everything else is in list mode exactly when the device is purely low-power.
     */
    public boolean isListMode() {
        if (playType == 2) {
            return EventDisplayMode.of(config.getListMode()) == EventDisplayMode.LIST_MODE;
        } else if (playType == 1 && DeviceItemHelper.isSupportNewApp(deviceItem, true)) {
            return EventDisplayMode.of(config.getListMode()) == EventDisplayMode.LIST_MODE;
        }
        return DeviceItemHelper.isPureLowPowerDevice(deviceItem);
    }

    /**
     * Play type 2 always stores the mode and toggles the divider line. Other types store it only
     * for new-app devices and leave the line unchanged.
     */
    public void changeEventDisplayMode(EventDisplayMode mode) {
        if (playType == 2) {
            config.setListMode(mode.getValue());
            if (isListMode()) {
                eventListView.setVisibility(GONE);
                horizontalLine.setVisibility(GONE);
                newStyleListView.setVisibility(VISIBLE);
            } else {
                newStyleListView.setVisibility(GONE);
                horizontalLine.setVisibility(VISIBLE);
                refreshListVisibility();
            }
        } else {
            if (!DeviceItemHelper.isSupportNewApp(deviceItem, true)) {
                return;
            }
            config.setListMode(mode.getValue());
            if (isListMode()) {
                eventListView.setVisibility(GONE);
                newStyleListView.setVisibility(VISIBLE);
            } else {
                newStyleListView.setVisibility(GONE);
                refreshListVisibility();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The label only reports its time when scrolling is allowed. Without a listener, clicks do
        // nothing.
        if (playbackListener != null && playbackListener.canScrolled()
                && v.getId() == R.id.tv_playback_view_rule_time) {
            playbackListener.onTimeChangedClick(ruleTimeTextView.getText().toString().trim());
        }
    }

    /**
     * After measuring, adds the footer spacer once, when the height minus the red-line margin
     * exceeds 500 px. For example, 1400 - 200 gives a 1200 px footer, enough for the last rows to
     * scroll up to the top.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int footerOffset = getResources().getDimensionPixelOffset(com.appbase.custom.R.dimen.playback_time_margin_top);
        int miniHeight = getMeasuredHeight() - footerOffset;
        if (eventListView.getFooterViewsCount() == 0 && miniHeight > 500) {
            eventListView.addFooterView(createSpacerView(miniHeight));
        }
    }

    /**
     * Reports down and up/cancel before children see the event and never consumes it, so children
     * still receive the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TGLog.i(TAG, "事件触发" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (playBackViewEventListener != null) {
                    playBackViewEventListener.onDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playBackViewEventListener != null) {
                    playBackViewEventListener.onUp();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the panel's error image only for devices whose stored features enable vertical
     * multi-channel playback. It does nothing when no device is set.
     */
    public final void hideErrorImageIfSupported() {
        if (deviceItem != null
                && CameraViewHelper.supportMultiChannelsPlaybackVertical(
                DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid), deviceItem, getContext())) {
            cloudErrorView.hideErrorImage();
        }
    }
}
