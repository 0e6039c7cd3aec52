/*
 * Plays several cameras at once in a full-screen paged grid. onCreate reads the devices from the
 * intent. initView wires the toolbar buttons and, when the list is non-empty, calls
 * setupRecyclerView. That method drops passive devices, lays the rest out two rows by two columns
 * per page with snapping, and attaches a page indicator. Touches and page changes show the toolbar
 * and arrows, and handler message 0 hides them five seconds later. A screen wake lock is held
 * while the activity is resumed.
 */
package com.tg.app.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.zaldefen.helper.GridPagerSnapHelper;
import com.tg.app.R;
import com.tg.app.adapter.SinglePlayAdapter;
import com.tg.app.widget.SplitScreenPlayer;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.grid.BasePageIndicator;
import com.tg.app.view.grid.GridPagerUtils;
import com.tg.app.view.grid.OnPageChangeListener;
import com.tg.app.view.grid.TwoRowDataTransform;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import java.util.List;

public class MultiPlayerActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXT_DEVICE_TTEMS = "ext_device_items";
    public static final String LOG_TAG = "MultiPlayerActivity";

    /**
     * currentPage changes only in the indicator's onPageSelected callback; the arrow buttons ask
     * the indicator to move and rely on that callback.
     */
    public final int startPage = 0;
    public List<DeviceItem> deviceItems;
    public int currentPage = 0;

    public RelativeLayout toolbarLayout;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public BasePageIndicator pageIndicator;
    public PowerManager.WakeLock wakeLock;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 0) {
                updateControlsVisibility(false);
            }
        }
    };

    @Override
    public void initView() {
        previousButton = findViewById(R.id.btn_multi_player_previous);
        nextButton = findViewById(R.id.btn_multi_player_next);
        toolbarLayout = findViewById(R.id.rl_multi_player_toolbar);

        findViewById(R.id.btn_multi_player_back).setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // With no devices the grid, the indicator and the touch listener are never set up, so
        // pageIndicator stays null and the controls never appear.
        if(deviceItems != null && deviceItems.size() > 0) {
            setupRecyclerView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.btn_multi_player_back) {
            finish();
        } else if (id == R.id.btn_multi_player_next) {
            // Stops at the last page: with 3 pages and currentPage 2, the check 2 < 2 fails and
            // nothing moves; previous likewise stops at page 0.
            if(pageIndicator != null && currentPage < pageIndicator.pageCount() - 1) {
                pageIndicator.setCurrentItem(currentPage+1);
            }
        } else if (id == R.id.btn_multi_player_previous) {
            if(pageIndicator != null && currentPage > 0) {
                pageIndicator.setCurrentItem(currentPage-1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_player);
        hideActionBar();

        // Make it full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Must be read before initView, which decides from this list whether to build the grid.
        deviceItems = getIntent().getParcelableArrayListExtra(EXT_DEVICE_TTEMS);

        initView();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(powerManager != null) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; the lock is only
            // created here, while acquiring waits for onResume.
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    MultiPlayerActivity.class.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
        // The cells' players stop their cameras' streams when the page is left.
        RecyclerView players = findViewById(R.id.recyclerView);
        // Each child of the grid is cast to SplitScreenPlayer and stopped; a grid that was never
        // set up has no children, so the loop does nothing.
        for (int i = 0; i < players.getChildCount(); i++) {
            ((SplitScreenPlayer) players.getChildAt(i)).stop();
        }

        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable throwable) {
            // ignored
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable throwable) {
            // ignored
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // acquire has no timeout, so the lock is held until onPause or onDestroy releases it;
            // failures are swallowed so resuming goes on.
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Throwable throwable) {
            // ignored
        }
    }

    public final boolean onRecyclerTouch(View v, MotionEvent event) {
        updateControlsVisibility(true);

        // Returning false leaves the event to the RecyclerView, so swiping and snapping still
        // work.
        return false;
    }

    public final void updateControlsVisibility(boolean visible) {
        // Cancelling any pending hide first makes each touch or page change restart the
        // five-second countdown instead of stacking messages.
        handler.removeMessages(0);

        if(visible) {
            toolbarLayout.setVisibility(View.VISIBLE);

            // With 3 pages, page 0 shows only next, page 2 only previous, and page 1 both; with a
            // single page both are hidden. pageIndicator is set before any call with true, since
            // those come only from setupRecyclerView and its listeners.
            if(currentPage == 0) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);

                if(pageIndicator.pageCount() == 1) {
                    nextButton.setVisibility(View.GONE);
                }
            } else if(currentPage == pageIndicator.pageCount() - 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }

            handler.sendEmptyMessageDelayed(0, 5000);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

    }

    public final void removePassiveDevices() {
        if(deviceItems != null && deviceItems.size() > 0) {
            // Walks from the end so a removal never shifts an unvisited element; with [A, B] both
            // passive, B goes at i = 1, then A at i = 0.
            for(int i = deviceItems.size() - 1; i > -1; i--) {
                if(DeviceHelper.isPassiveDevice(deviceItems.get(i))) {
                    deviceItems.remove(i);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Two spans in a horizontal GridLayoutManager make two rows, so pages run sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2,
                GridLayoutManager.HORIZONTAL, false));
        GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper();
        gridPagerSnapHelper.setRow(2).setColumn(2);
        gridPagerSnapHelper.attachToRecyclerView(recyclerView);

        // 固定显示4个（2行2列）
        int screenWidth = getResources().getDisplayMetrics().widthPixels / 2;

        // 先移除非ActiveDevice设备
        removePassiveDevices();
        // deviceItems now refers to the transformed list that the adapter shows; passive devices
        // were removed beforehand, so they never reach the transform.
        deviceItems = GridPagerUtils.<DeviceItem>transformAndFillEmptyData(new TwoRowDataTransform(2), deviceItems);
        if (deviceItems != null) {
            TGLog.i(LOG_TAG, "deviceItems " + deviceItems.size());

        } else {
            TGLog.i(LOG_TAG, "deviceItems NULL");

        }

        SinglePlayAdapter adapter = new SinglePlayAdapter(this, deviceItems);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(Color.WHITE, 1));
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(Color.WHITE, 1));

        pageIndicator = findViewById(R.id.rv_rvg_pager_indicator);
        pageIndicator.setRecyclerView(recyclerView);
        pageIndicator.setPageColumn(2);

        pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateControlsVisibility(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        // Shows the controls once at startup, which also starts the auto-hide countdown.
        updateControlsVisibility(true);
    }
}
