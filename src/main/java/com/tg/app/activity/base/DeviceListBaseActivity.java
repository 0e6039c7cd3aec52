/*
 * Base home screen that shows the user's devices in a pull-to-refresh RecyclerView, with a
 * toolbar, a message button, a "more" popup and an empty-state add button. onCreate builds the
 * views and lets the subclass install an adapter through buildAdpater. It then calls the abstract
 * getCameraList, which also runs on pull-to-refresh, onRestart and onUpdate. The adapter, the
 * Glide image preloader, the multi-player launch and the message screen all read the shared
 * deviceList, and updateUI stops the spinner and chooses between the list and the empty layout.
 * Clicks funnel through onClick, and the "more" popup offers add-device, multi-screen and
 * display-mode actions.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.google.android.material.navigation.NavigationView;
import com.zaldefen.helper.GridPagerSnapHelper;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;
import com.tg.app.activity.device.MultiPlayerActivity;
import com.tg.app.activity.device.list.DeviceListPushConfig;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.view.grid.CirclePageIndicator;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.helper.BadgeHelper;
import com.tg.message.msg.MessageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses supply data loading, adapter choice and click handling through the abstract methods,
 * while this class owns the shared views and the popup.
 */
public abstract class DeviceListBaseActivity extends BaseActivity implements DeviceListPushConfig, View.OnClickListener, DeviceAdapter.OnItemClickListener, DeviceAdapter.OnDoorbellLoadListener, DeviceAdapter.OnNoItemClickListener, NavigationView.OnNavigationItemSelectedListener {
    protected ImageButton drawMenu;
    protected ImageButton btnMessage;
    protected ImageButton btnMore;
	protected ImageButton btnListAdd;
	protected ImageButton btnCardAdd;
    protected DrawerLayout mDrawerLayout;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected DeviceAdapter mAdapter;
    public CirclePageIndicator pageIndicator;
    public LinearLayoutManager layoutManager;
    /**
     * Devices shown by the adapter; a copy-on-write list, so readers iterating it never fail if it
     * is changed at the same time.
     */
    protected CopyOnWriteArrayList<DeviceItem> deviceList = new CopyOnWriteArrayList<>();
    public RelativeLayout emptyAddLayout;
    public int statusBarHeight;
    /**
     * When true, the more popup hides the multi-screen and display-mode entries, leaving only add
     * device.
     */
    protected boolean isLocalList = false;
    /**
     * True in vertical list mode; false is card mode, in which updateUI shows the page indicator.
     */
    protected boolean isListDisplay = true;
    /**
     * Passed to the adapter built by listAdapter.
     */
    protected HashMap<String, MessageDataBean> mDoorbellMaps = new HashMap<>();

    protected int devicePage = 1;

    public GridPagerSnapHelper snapHelper;
    public PopupWindow morePopupWindow;

    /**
     * Pixel size Glide preloads device images at; requests made at a different size would not
     * reuse the preloaded entries.
     */
    public static final int PRELOAD_WIDTH = 640;
    public static final int PRELOAD_HEIGHT = 360;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brirolin_device_list);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(Color.WHITE);
        hideActionBar();
        // Runs before initView, which uses statusBarHeight as the toolbar's top margin.
        initStatusBarHeight();
        initView();
        swipeRefreshLayout = findViewById(R.id.swipe);
        // The spinner stays on until updateUI runs after the first load.
        swipeRefreshLayout.setRefreshing(true);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle has no toolbar, so it only syncs the drawer state; both content descriptions
        // reuse the same string.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, com.appbase.custom.R.string.open_gps_service_content, com.appbase.custom.R.string.open_gps_service_content);
        toggle.syncState();
        initDrawerNavigation();
        StatusBarUtil.setStatusBarTransparent(this);
        createAppDirectory();
        // Pull-to-refresh and the first load both go through the subclass's getCameraList.
        swipeRefreshLayout.setOnRefreshListener(this::getCameraList);
        getCameraList();
    }

    private void createAppDirectory() {
        // Builds external storage root plus the app name; mkdirs also creates any missing parent
        // folders.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(com.appbase.custom.R.string.app_name);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 初始化状态栏高度
     */
    private void initStatusBarHeight(){
        // Starts from the app's own dimension as a fallback, then uses the platform's
        // status_bar_height when it exists; getIdentifier returns 0 for a missing resource, hence
        // the > 0 test.
        statusBarHeight = (int) getResources().getDimension(com.appbase.custom.R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    //侧滑
    public final void initDrawerNavigation() { }

    //侧滑菜单
    public void onNavViewClick(View v) { }

    /**
     * Every item closes the start drawer and is reported as handled by returning true.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }
    //================================

    public abstract void buildAdpater();
    /**
     * Called on create, pull-to-refresh, onRestart and onUpdate; updateUI is what turns the
     * refresh spinner off afterwards.
     */
    public abstract void getCameraList();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the more popup so it is not left attached to a window that is no longer
        // visible.
        dismissMorePopup();
    }

    @Override
    public void initView() {
        // Pushes the toolbar down by the status bar height, since onCreate makes the status bar
        // transparent and content draws beneath it.
        RelativeLayout rl_devicelist_toolbar = findViewById(R.id.rl_devicelist_toolbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_devicelist_toolbar.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        rl_devicelist_toolbar.setLayoutParams(layoutParams);

        drawMenu = findViewById(R.id.draw_menu);

        btnMessage = findViewById(R.id.btn_brirolin_device_list_message);
        btnMore = findViewById(R.id.btn_device_list_more);

        recyclerView = findViewById(R.id.recycle);
        // The same manager is reused by listAdapter, which sets it vertical.
        layoutManager = new LinearLayoutManager(this);

        //预加载图片尺寸
        FixedPreloadSizeProvider<String> sizeProvider = new FixedPreloadSizeProvider<>(PRELOAD_WIDTH, PRELOAD_HEIGHT);
        // Glide looks 10 items ahead of the scroll position, asks this provider for each
        // position's image path and loads it at 640x360.
        DeviceImagePreloadProvider preloadModelProvider = new DeviceImagePreloadProvider();
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(
                Glide.with(this), preloadModelProvider, sizeProvider, 10);

        // Turning off change animations stops the item cross-fade when updateUI calls
        // notifyDataSetChanged.
        recyclerView.addOnScrollListener(preloader);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Vertical spacing of 10 dp between items.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DimenUtil.dp2px(this, 10)));
        btnListAdd = findViewById(R.id.btn_device_list_item_add_list);
		btnCardAdd = findViewById(R.id.btn_device_list_item_add_card);

        emptyAddLayout = findViewById(R.id.lin_device_list_empty_add);

        pageIndicator = findViewById(R.id.rv_rvg_pager_indicator);
        // Only sets the column count when devices are already present.
        if (deviceList != null && deviceList.size() > 0) {
            pageIndicator.setPageColumn(deviceList.size());
        }

        btnListAdd.setOnClickListener(this);
        btnCardAdd.setOnClickListener(this);
        drawMenu.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        // The subclass picks the adapter here, for example by calling listAdapter.
        buildAdpater();

        pageIndicator.setRecyclerView(recyclerView);
    }

    /**
     * Switches to list mode with a fresh DeviceListAdapter over the shared deviceList, routes
     * clicks and doorbell loading to this activity, hides the page indicator and detaches the snap
     * helper so scrolling is no longer paged.
     */
    public void listAdapter(){
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new DeviceListAdapter(this, deviceList);
        mAdapter.setDoorbellMaps(mDoorbellMaps);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this, this, null);
        mAdapter.setOnDoorbellLoadListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);

        pageIndicator.setVisibility(View.GONE);
        if (snapHelper != null) {
            // Attaching to null detaches the helper from its current RecyclerView.
            snapHelper.attachToRecyclerView(null);
        }

        isListDisplay = true;
    }

    /**
     * 列表为空时显示对应模式的添加按钮
     */
    public void emptyDisplay(boolean isList) {
        // The indicator is hidden in both modes because there are no pages to show.
        pageIndicator.setVisibility(View.GONE);
        if(isList){
            btnListAdd.setVisibility(View.VISIBLE);
            btnCardAdd.setVisibility(View.GONE);
        } else {
            btnListAdd.setVisibility(View.GONE);
            btnCardAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示
     */
    public void listDisplay(boolean isList) {
        // Always installs the list adapter and list mode; isList only decides which empty-state
        // add button appears when there are no devices.
        isListDisplay = true;
        listAdapter();

        if (deviceList.size() == 0) {
            emptyDisplay(isList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the device list
        // activity stays alive.
        moveTaskToBack(true);
    }

	@Override
    public void onClick(View v) {
        int id = v.getId();
        // The draw_menu button goes to the subclass's onBackClick, not to the drawer.
        if (id == R.id.draw_menu) {
            onBackClick();

        } else if (id == R.id.btn_brirolin_device_list_message) {
            Intent intentMessage = new Intent(this, MessageActivity.class); //消息中心
            // The message screen gets the current device list through the app's global object
            // store under ext_event_devices, so it is stored just before the activity starts.
            TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", deviceList);
            startActivity(intentMessage);
            uploadLog("message");
            BadgeHelper.getInstance().reportSpm("homepage_messageicon");

        } else if (id == R.id.btn_device_list_more) {
            showMorePopup();
            uploadLog("more");

        } else if (id == R.id.btn_device_list_item_add_list) {
            // Both empty-state add buttons share onViewClick.
            onViewClick();

        } else if (id == R.id.btn_device_list_item_add_card) {
            onViewClick();

        } else if (id == R.id.rl_nav_header_exit_sdk ||
                   id == R.id.rl_nav_header_account  ||
                   id == R.id.rl_nav_header_tool     ||
                   id == R.id.rl_nav_header_help     ||
                   id == R.id.rl_nav_header_about    ||
                   id == R.id.rl_nav_header_logout) {
            // Drawer header rows go to onNavViewClick, which is empty here.
            onNavViewClick(v);
        }
    }

    private void showMorePopup() {
        // The popup is inflated once and reused; later calls only refresh its labels, visibility
        // and listeners.
        if (morePopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_popwindow_device_list_more, null);

            morePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // measure(0, 0) passes UNSPECIFIED specs, so the content takes its natural size.
            view.measure(0, 0);
            morePopupWindow.setOutsideTouchable(true);
            // Focusable together with outside-touchable lets a tap outside the popup or Back
            // dismiss it.
            morePopupWindow.setFocusable(true);
        }

        ImageView btnMultiScreen = morePopupWindow.getContentView().findViewById(R.id.btn_icon_device_list_more_screen);
        TextView tvMultiScreen = morePopupWindow.getContentView().findViewById(R.id.tv_icon_device_list_more_screen);
        ImageView displayMode = morePopupWindow.getContentView().findViewById(R.id.btn_icon_device_list_more_display);
        TextView tvDisplay = morePopupWindow.getContentView().findViewById(R.id.tv_icon_device_list_more_display);

        //添加设备
        morePopupWindow.getContentView().findViewById(R.id.btn_icon_device_list_more_add).setOnClickListener(this::onMoreAddIconClick);
        morePopupWindow.getContentView().findViewById(R.id.tv_icon_device_list_more_add).setOnClickListener(this::onMoreAddTextClick);

        if (isLocalList) {
            morePopupWindow.getContentView().findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
            morePopupWindow.getContentView().findViewById(R.id.more_screen_layout).setVisibility(View.GONE);

            tvMultiScreen.setVisibility(View.GONE);
            btnMultiScreen.setVisibility(View.GONE);
            displayMode.setVisibility(View.GONE);
            tvDisplay.setVisibility(View.GONE);

        } else {
            morePopupWindow.getContentView().findViewById(R.id.card_mode_layout).setVisibility(View.VISIBLE);
            morePopupWindow.getContentView().findViewById(R.id.more_screen_layout).setVisibility(View.VISIBLE);
            // The entry offers the mode the user would switch to: the list icon and text while in
            // card mode, the card ones while in list mode.
            if (!isListDisplay) {
                displayMode.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_pop_list_mode);
                tvDisplay.setText(com.appbase.custom.R.string.more_display_list);
            } else {
                displayMode.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_pop_card_mode);
                tvDisplay.setText(com.appbase.custom.R.string.more_display_card);
            }

            View.OnClickListener multiClick = v -> onMultiPlayClick(v);
            View.OnClickListener displayModeClick = v -> onDisplayModeClick(v);
            btnMultiScreen.setOnClickListener(multiClick);
            tvMultiScreen.setOnClickListener(multiClick);
            displayMode.setOnClickListener(displayModeClick);
            tvDisplay.setOnClickListener(displayModeClick);
        }

        showPopupWindow();
    }

    private void onMoreAddIconClick(View view) {
        onAddDeviceClick();
    }

    private void onMultiPlayClick(View view) {
        openMultiPlayer();
        morePopupWindow.dismiss();
        uploadLog("more_multiplay");
    }

    private void onMoreAddTextClick(View view) {
        onAddDeviceClick();
    }

    /**
     * 设备多窗口播放
     */
    private void openMultiPlayer() {
        Intent intent = new Intent(getBaseContext(), MultiPlayerActivity.class);
        // Copied into an ArrayList because the extra takes an ArrayList of Parcelables.
        intent.putParcelableArrayListExtra("ext_device_items", new ArrayList<>(deviceList));
        startActivity(intent);
    }

    /**
     * 列表 宫格 样式切换
     *
     * @param view view
     */
    private void onDisplayModeClick(View view) {
        // Passes the opposite of the current mode to listDisplay; see there for what it installs.
        listDisplay(!isListDisplay);
        morePopupWindow.dismiss();
        uploadLog("more_display");
    }

    /**
     * 添加摄像机
     */
    private void onAddDeviceClick() {
        // Shared by the add icon and the add text.
        onViewClick();
        morePopupWindow.dismiss();
        uploadLog("more_adddevice");
    }

    /**
     * Returns the widest of the three labels' text bounds plus 5 dp, and showPopupWindow uses it
     * to shift the popup left. All three strings are measured with the multi-screen label's Paint.
     * Example: widths of 120, 180 and 150 px at density 2 give 180 + 10 = 190.
     */
    private int measureMorePopupWidth() {
        PopupWindow pop = morePopupWindow;
        View contentView = pop.getContentView();
        TextView tvMultiScreen = contentView.findViewById(R.id.tv_icon_device_list_more_screen);
        TextView tvDisplay = contentView.findViewById(R.id.tv_icon_device_list_more_display);
        TextView tvAddDevice = contentView.findViewById(R.id.tv_icon_device_list_more_add);

        int width = 0;
        Paint paint = tvMultiScreen.getPaint();
        Rect rect = new Rect();
        String samString = tvMultiScreen.getText().toString().trim();
        // getTextBounds writes the string's tight ink bounds into rect, which is reused for each
        // label.
        paint.getTextBounds(samString, 0, samString.length(), rect);
        width = Math.max(width, rect.width());
        TGLog.d("width = " + width);

        samString = tvDisplay.getText().toString().trim();
        paint.getTextBounds(samString, 0, samString.length(), rect);
        width = Math.max(width, rect.width());
        TGLog.d("width = " + width);

        samString = tvAddDevice.getText().toString().trim();
        paint.getTextBounds(samString, 0, samString.length(), rect);
        width = Math.max(width, rect.width());

        //+5
        width += DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 5);
        TGLog.d("width = " + width);
        return width;
    }

    /**
     * 在更多按钮下方显示弹窗
     */
    private void showPopupWindow() {
        // Example: a button at screen x 1000 and y 80, 96 px wide and 120 px high, with a
        // textWidth of 190, places the popup's top-left at x = 1000 - 48 - 190 = 762 and y = 200,
        // just below the button.
        int[] location = new int[2];
        View button = btnMore;
        button.getLocationOnScreen(location);

        int textWidth = measureMorePopupWidth();
        morePopupWindow.showAtLocation(button, Gravity.NO_GRAVITY,
                (location[0] - button.getWidth() / 2 ) - textWidth, location[1] + button.getHeight());
    }

    /**
     * 隐藏pop
     */
    private void dismissMorePopup() {
        // Does nothing before the popup is first built or when it is already hidden.
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    public abstract void onBackClick();

    @Override
    public abstract void onViewClick();

	@Override
    public abstract void onItemClick(int view, int position);

    public void openDevice(DeviceItem deviceItem, int position) {
        DeviceHelper.openDevice(this, deviceItem, position);
    }

	/**
	 * Ends a refresh. With devices it refreshes the adapter and indicator and shows the list, plus
	 * the indicator in card mode only. With none it hides the list and shows the empty add layout.
	 * It touches views, so it must run on the main thread.
	 */
	public void updateUI() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        if (deviceList.size() > 0) {
            // mAdapter exists by now because initView calls buildAdpater during onCreate.
            mAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyAddLayout.setVisibility(View.GONE);
            if (!isListDisplay) {
                pageIndicator.setVisibility(View.VISIBLE);
            }else {
            	pageIndicator.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyAddLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdate() {
        // A refresh request re-runs the device load.
        getCameraList();
    }

    /**
     * Inner class, so it reads the activity's current deviceList.
     */
    public class DeviceImagePreloadProvider implements ListPreloader.PreloadModelProvider<String> {
        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {

            // A position past the end, for example after the list shrinks, yields no preload
            // instead of throwing.
            if (position < deviceList.size()) {
                DeviceItem item = deviceList.get(position);
                return Collections.singletonList(item.image_path);
            }

            return Collections.emptyList();
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String item) {
            // The preload size comes from the FixedPreloadSizeProvider, not from this builder.
            return Glide.with(getBaseContext())
                    .load(item);
        }
    }


    public void uploadLog(String tag) {
        // Click events are reported under the device_list page with the given tag.
        LogUtils.onEventClickByName("device_list", tag);
    }



    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the device list each time the activity returns from being stopped.
        getCameraList();
    }
}
