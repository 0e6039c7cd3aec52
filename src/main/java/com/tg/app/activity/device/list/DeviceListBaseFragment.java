/*
 * Renders the device-list home screen and serves as the base class for the concrete list screens.
 * It inflates a layout chosen by distribution channel and wires the toolbar, side drawer, "more"
 * popup, banner pager and ad containers. It then asks the subclass for devices through
 * getCameraList and shows the result in updateUI. Subclasses load the data, handle item clicks and
 * the back key, open the add-device flow and build the adapter, while this class owns deviceList
 * and deviceFullList, which the adapter, banner, image preloader and other screens read. An
 * app-status listener registered in onCreateView turns background and foreground transitions into
 * hot-start ad loads and a self-rescheduling background load on mainHandler. onDestroy cancels
 * that load and unregisters the listener.
 */
package com.tg.app.activity.device.list;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.anythink.debug.api.ATDebuggerUITest;
import com.appbase.custom.app.AppStatusChangeListener;
import com.base.BaseFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.dotview.DotTextView;
import com.zaldefen.bannerview.BannerViewPager;
import com.zaldefen.bannerview.ViewBindingSampleAdapter;
import com.zaldefen.helper.GridPagerSnapHelper;
import com.zaldefen.view.PullLoadMore;
import com.zaldefen.view.TGSwipeRefreshLayout;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.HotStartAdActivity;
import com.tg.app.activity.device.MultiPlayerActivity;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.InterstitialAdHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.TGWebUrlHelper;
import com.tg.app.widget.CommItemDecoration;
import com.tg.app.widget.LastHorizontalServiceStatusList;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdType;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.message.helper.BadgeHelper;
import com.tg.message.helper.MessageAdHelper;
import com.tg.message.helper.TGAdDeviceListNative;
import com.tg.message.msg.MessageActivity;

import com.tg.app.WebViewHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device list base fragment
 *
 */
public abstract class DeviceListBaseFragment extends BaseFragment
    implements View.OnClickListener, DeviceAdapter.OnItemClickListener, DeviceAdapter.OnDoorbellLoadListener,
    WebViewHelper.OnPermissionListener, DeviceAdapter.OnNoItemClickListener {
  protected static final String TAG = "TGAdvertLog_DeviceListBaseFragment";
  /**
   * Argument key read in onCreate. When it is false, the toolbar is hidden, the swipe layout gets
   * its own top margin, and no MineViewContainer is created for the drawer.
   */
  protected static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";
  /**
   * The list that the adapter, the Glide preloader, the banner indicator and the multi-player
   * intent read. In list mode addDeviceListNativeAd appends synthetic rows to it: itemType 2 is
   * the add-device row and itemType 9 is the ad row. It is a copy-on-write list, so a reader
   * iterating it keeps a stable snapshot while the list is replaced.
   */
  protected CopyOnWriteArrayList<DeviceItem> deviceList = new CopyOnWriteArrayList<>();
  /**
   * Preferred source when devices are handed to the message screen. deviceList is used instead
   * only when this list is empty.
   */
  protected CopyOnWriteArrayList<DeviceItem> deviceFullList = new CopyOnWriteArrayList<>();
  /**
   * When true, the more menu hides its card-mode and multi-screen entries.
   */
  protected boolean isLocalList = false;
  /**
   * True selects the vertical list with its add-device and ad rows. False selects the banner pager
   * path. This flag decides banner visibility, the popup label, and whether
   * adjustSwipeRefreshLayoutParams re-anchors the list above the ad.
   */
  protected boolean isListDisplay = true;
  public PopupWindow morePopupWindow;

  /**
   * Doorbell message data keyed by string. It is handed by reference to each new list adapter
   * through setDoorbellMaps.
   */
  protected HashMap<String, MessageDataBean> mDoorbellMaps = new HashMap<>();
  /**
   * Reset to 1 by pull-to-refresh before the list is requested again.
   */
  protected int devicePage = 1;
  public int pageSize = 100;
  /**
   * -1 means not yet computed. updateUI sets it on its first call, subtracting trailing synthetic
   * rows. It is only recomputed if something resets it to -1.
   */
  protected int deviceCount = -1;

  protected boolean shouldShowTopBar = true;
  protected View rootView;
  protected TGSwipeRefreshLayout swipeRefreshLayout;
  protected RecyclerView recyclerView;
  protected View addDeviceHelper;
  protected ImageButton drawMenu;
  protected ImageButton btnMessage;
  protected ImageButton btnMore;
  PullLoadMore pullLoadMore;
  protected LinearLayout linearLayout, llShadowLayout;
  protected RelativeLayout llMessageLayout;
  protected DeviceAdapter mAdapter;
  public RelativeLayout emptyAddLayout;// 未添加设备布局
  protected ImageButton btnListAdd;
  protected ImageButton btnCardAdd;
  protected DrawerLayout mDrawerLayout;
  public MineViewContainer mineViewContainer;
  protected LastHorizontalServiceStatusList mHorServiceStatusList;
  protected DotTextView dotView;
  public RelativeLayout rlAdViewContainer;
  public BannerViewPager<Integer> bannerViewPager;
  public GridPagerSnapHelper gridSnapHelper;

  /**
   * 底部扩展容器
   */
  protected FrameLayout bottomExtraContainer;
  /**
   * 底部第二个Tab的根视图
   */
  protected View bottomTabSecondRoot;
  public ViewGroup adRelativeLayout;
  public ViewGroup splashAdContainer;
  public ViewGroup splashAdLogo;
  public FrameLayout adViewFrame;
  public NoAdTextView noAdView;
  public FrameLayout navViewContainer;
  /**
   * Stays 0 until the drawer is first opened. While it is 0, ad sizing falls back to the screen
   * width minus 100dp.
   */
  public int navViewWidth = 0;
  public ViewPager2 bannerPager;
  protected boolean firstRequestDone = false;
  /**
   * Filled by initStatusBarHeight and used as the top margin of the toolbar or of the swipe
   * layout.
   */
  public int statusBarHeight;
  /**
   * Passed to AdHelper in onCreateView and onActivityRestart. It must be set through
   * addAdShowListener before those calls, or null is registered.
   */
  protected InterstitialAdHelper.AdShowListener adShowListener;

  /**
   * Reset to true in onActivityRestart. While it is true, addDeviceListNativeAd adds the ad row
   * even if the user closed the ad earlier.
   */
  protected boolean isFirstShowAD = true;
  protected boolean isSwipeRefresh = true;

  protected boolean isAdFeedBackClick = false;

  /**
   * 主线程Handler，用于后台定时加载广告
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Once created it is kept for the fragment's lifetime. Later calls to scheduleBackgroundAdLoad
   * see it non-null and return without scheduling again.
   */
  public Runnable hotAdRunnable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are optional; without them the top bar is shown.
    if (getArguments() != null) {
      shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
    }
    // The logout dialog helper is installed only when no login-status listener exists yet, so an
    // already registered listener is not replaced.
    if (TGApplicationBase.getInstance() != null && !TGApplicationBase.getInstance().hasListener()) {
      TGApplicationBase.getInstance().setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance());
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Both channel layouts must contain every id looked up in initRootView and initView, because
    // those lookups are not null-checked.
    int layoutResId = R.layout.activity_brirolin_device_list;
    if (GoogleUtils.isGoogleChannel()) {
      layoutResId = R.layout.activity_gg_brirolin_device_list;
    }
    
    // 首先尝试使用原始的 container 进行 inflate
    try {
      // attachToRoot is false because the fragment manager adds the returned view itself.
      rootView = inflater.inflate(layoutResId, container, false);
    } catch (Exception e) {
      TGLog.e(TAG, "Failed to inflate layout, trying fallback: " + e.getMessage(), new Object[]{e});
      // 如果失败，尝试使用应用上下文进行 inflate
      try {
        // 使用应用上下文创建 LayoutInflater，避免使用可能无效的 activity context
        LayoutInflater appInflater = LayoutInflater.from(requireContext().getApplicationContext());
        rootView = appInflater.inflate(layoutResId, container, false);
      } catch (Exception e2) {
        TGLog.e(TAG, "Fallback inflate also failed: " + e2.getMessage(), new Object[]{e2});
        // 如果还是失败，创建一个最小化的 FrameLayout 作为根 View
        rootView = new FrameLayout(requireContext());
        ((FrameLayout) rootView).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 即使 inflate 失败，也要完成基本初始化，避免阻断后续逻辑
        try {
          // This degraded path skips initRootView, so no views are bound. It still attaches the ad
          // helper and registers the status listener so that onDestroy's unregister has a matching
          // registration.
          final FragmentActivity tempActivity = requireActivity();
          TGLog.i("TGAdvertLog", "DeviceListBaseFragment onCreateView activity:" + tempActivity);
          AdHelper.getInstance().attachActivity(tempActivity);
          AdHelper.getInstance().addShowListener(adShowListener);
          AppStatusObserver.getInstance().registerListener(appStatusListener);
        } catch (Exception e3) {
          TGLog.e(TAG, "Failed to initialize after fallback: " + e3.getMessage(), new Object[]{e3});
        }
        return rootView;
      }
    }
    
    // On the normal path the activity is attached to AdHelper before initRootView builds any ad
    // views. The status listener is registered only after the views are bound, so onStatusChange
    // can reach mDrawerLayout.
    final FragmentActivity tempActivity = requireActivity();
    TGLog.i("TGAdvertLog", "DeviceListBaseFragment onCreateView activity:" + tempActivity);
    AdHelper.getInstance().attachActivity(tempActivity);
    AdHelper.getInstance().addShowListener(adShowListener);

    initRootView();
    AppStatusObserver.getInstance().registerListener(appStatusListener);
    return rootView;
  }

  /**
   * Looks the id up under the inflated root and casts it to the caller's type. It returns null
   * before onCreateView has assigned rootView.
   */
  public <T extends View> T findViewById(@IdRes int id) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  /**
   * The order of steps matters here. The status-bar height must be known before initView applies
   * margins, and swipeRefreshLayout must be bound before initView, which edits its layout params
   * when the top bar is hidden. The first getCameraList call comes last, after every listener is
   * in place.
   */
  public void initRootView() {
    if (shouldShowTopBar) {
      mineViewContainer = new MineViewContainer(getActivity());
      mineViewContainer.setCallback(new MineViewContainer.Callback() {
        @Override
        public void hideLoadingView() {
          hideLoading();
        }

        @Override
        public void onClickButton() {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        @Override
        public void showLoadingView(String message) {
          showLoading(message);
        }
      });
      navViewContainer = findViewById(R.id.nav_view);
      // Drawer ad height is (screen width − 60dp) × 9/16 + 109dp. Example: a 1080 px screen at
      // density 3 gives (1080 − 180) × 9/16 = 506, plus 327, for 833 px.
      int nativeHeight = (UIUtil.getScreenWidth(requireActivity()) - DimenUtil.dp2px(
          TGApplicationBase.getApplication(), 60)) * 9 / 16;
      nativeHeight += DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);
      mineViewContainer.attach(navViewContainer, nativeHeight);
    }
    initStatusBarHeight();
    swipeRefreshLayout = findViewById(R.id.swipe);
    initView();
    // The spinner stays on until updateUI calls setRefreshing(false).
    swipeRefreshLayout.setRefreshing(true);
    mDrawerLayout = findViewById(R.id.drawer_layout);
    llMessageLayout = findViewById(R.id.llMessageLayout);
    llShadowLayout = findViewById(R.id.ll_shadow_layout);
    llMessageLayout.setOnClickListener(this);
    // The real drawer width is only known once the drawer is open, so the drawer's native ad is
    // loaded at that point, sized from the measured width.
    mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
      }

      @Override
      public void onDrawerOpened(@NonNull View drawerView) {
        if (drawerView.getId() == R.id.nav_view) {
          TGLog.i("TGAdvertLog", "nav_view is now visible");
          if (getNavView(DeviceListBaseFragment.this) != null) {
            // The width is re-read on every open, so a later resize of the drawer is picked up.
            int width = getNavView(DeviceListBaseFragment.this).getWidth(); // 获取宽度
            setNavViewWidth(DeviceListBaseFragment.this, width);
            TGLog.i("TGAdvertLog",
                "nav_view opened with width: " + getNavViewWidth(DeviceListBaseFragment.this));
          }
          // Example with a recorded width of 900 px at density 3: 900 − 180 = 720, 720 × 9/16 =
          // 405, plus 327, giving an ad height of 732 px. Without a recorded width, the screen
          // width minus 100dp is used instead.
          int screenWidth =
              UIUtil.getScreenWidth(requireActivity()) - DimenUtil.dp2px(
                  TGApplicationBase.getApplication(), 100);
          if (getNavViewWidth(DeviceListBaseFragment.this) > 0) {
            screenWidth = getNavViewWidth(DeviceListBaseFragment.this) - DimenUtil.dp2px(
                TGApplicationBase.getApplication(), 60);
          }
          // The container is null when shouldShowTopBar is false, so no drawer ad is loaded in
          // that mode.
          if (getMineViewContainer(DeviceListBaseFragment.this) == null) {
            return;
          }
          int playNavViewHeight =
              screenWidth * 9 / 16 + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);
          getMineViewContainer(DeviceListBaseFragment.this).loadMeListNativeAd(playNavViewHeight,
              new TGAdvertEventCallback() {
                @Override
                public void onAdLoadFail(@NonNull String code, @NonNull String msg) {

                }

                @Override
                public boolean isLoadAdTimeOut() {
                  return false;
                }

                @Override
                public void onAdLoaded(@Nullable Boolean aBoolean) {
                  // The loaded ad is shown at the recorded drawer width minus 40dp.
                  getMineViewContainer(DeviceListBaseFragment.this).showNativeAd(
                      getNavViewWidth(DeviceListBaseFragment.this) - DimenUtil.dp2px(
                          TGApplicationBase.getApplication(), 40));
                }

                @Override
                public void onAdClosed(@Nullable String s) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void adAdShowing() {

                }

                @Override
                public void onAdShown(AdInfo adInfo) {

                }

              });
        }
      }

      @Override
      public void onDrawerClosed(@NonNull View drawerView) {
        if (drawerView.getId() == R.id.nav_view) {
          TGLog.i("TGAdvertLog", "nav_view is now hidden");
        }
      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }
    });
    // No toolbar is passed; syncState aligns the toggle with the drawer's current open or closed
    // state.
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(getActivity(), mDrawerLayout, null,
            com.appbase.custom.R.string.open_gps_service_content,
            com.appbase.custom.R.string.open_gps_service_content);
    toggle.syncState();
    createAppDirectory();// 创建应用文件夹
    // A pull-to-refresh sets isSwipeRefresh so the subclass can tell it apart from other loads,
    // returns to page 1, and requests again with 10 as getCameraList's argument, which is separate
    // from the pageSize field.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        isSwipeRefresh = true;
        devicePage = 1;
        getCameraList(10);
      }
    });

    getCameraList(10);
  }

  public final void initStatusBarHeight() {
    // The app's own dimension is the default. The platform's status_bar_height replaces it
    // whenever the system resource id resolves to a positive value.
    statusBarHeight = (int) getResources().getDimension(com.appbase.custom.R.dimen.status_bar_height);
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }
  }

  public final void createAppDirectory() {
    // The directory sits under the external storage root and is named after the app_name string.
    // mkdirs also creates any missing parents, and nothing happens if the directory already
    // exists.
    String appDirectory =
        Environment.getExternalStorageDirectory().getPath() + File.separator
            + getString(com.appbase.custom.R.string.app_name);
    File file = new File(appDirectory);
    if (!file.exists()) {
      file.mkdirs();
    }
  }

  public void initView() {
    bannerPager = findViewById(R.id.banner_viewpager);
    linearLayout = findViewById(R.id.ll_camera_permission);
    adRelativeLayout = findViewById(R.id.ll_splash);
    // Both channels bind the splash views, but only the non-Google layout has the no-ad text.
    // noAdView stays null on the Google channel, so any use of it needs a null check.
    if (GoogleUtils.isGoogleChannel()) {
      splashAdContainer = findViewById(R.id.splash_ad_container);
      splashAdLogo = findViewById(R.id.splash_ad_logo);
      noAdView = null;
    } else {
      splashAdContainer = findViewById(R.id.splash_ad_container);
      splashAdLogo = findViewById(R.id.splash_ad_logo);
      noAdView = findViewById(R.id.noAdText);
      if (noAdView != null) {
        noAdView.setOnNoAdClickListener(() -> {
          reportAdFreeClick();
        });
      }
    }
    // 标题栏
    View toolBarTopView = findViewById(R.id.rl_devicelist_toolbar);

    // Both branches cast to RelativeLayout.LayoutParams, so the toolbar and the swipe layout must
    // have RelativeLayout parents. Example: without a top bar at density 3, the list's top margin
    // is statusBarHeight + 30 px.
    if (shouldShowTopBar) {
      toolBarTopView.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolBarTopView.getLayoutParams();
      lp.topMargin = statusBarHeight;
      toolBarTopView.setLayoutParams(lp);
    } else {
      toolBarTopView.setVisibility(View.GONE);
      RelativeLayout.LayoutParams lp =
          (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
      lp.topMargin = statusBarHeight + UIUtil.dip2px(getActivity(), 10);
      swipeRefreshLayout.setLayoutParams(lp);
    }
    drawMenu = findViewById(R.id.draw_menu);
    // A long press opens the ad SDK's debugger screen. Returning false leaves the long press
    // unconsumed.
    drawMenu.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ATDebuggerUITest.showDebuggerUI(getActivity(),"YOUR_TOPON_DEBUG_KEY");
        return false;
      }
    });
    btnMessage = findViewById(R.id.btn_brirolin_device_list_message);
    btnMessage.setOnClickListener(this);
    mHorServiceStatusList = findViewById(R.id.topDeviceStatusList);
    dotView = findViewById(R.id.dot_view);
    btnMore = findViewById(R.id.btn_device_list_more);
    recyclerView = findViewById(R.id.recycle);
    // Created here and reused by listAdapter, which sets its orientation each time list mode is
    // entered.
    layoutManager = new LinearLayoutManager(getActivity());
    // While the user scrolls, Glide preloads images for up to 10 upcoming positions at 640×360 px.
    // The URLs come from ImagePreloadModelProvider.
    FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider(PRELOAD_WIDTH, PRELOAD_HEIGHT);
    ImagePreloadModelProvider modelProvider = new ImagePreloadModelProvider();
    RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(Glide.with(this),
        modelProvider, sizeProvider, 10);
    recyclerView.addOnScrollListener(preloader);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.addItemDecoration(CommItemDecoration.createVertical(0,
        DimenUtil.dp2px(getActivity(), 10)));
    btnListAdd = findViewById(R.id.btn_device_list_item_add_list);
    btnCardAdd = findViewById(R.id.btn_device_list_item_add_card);
    emptyAddLayout = findViewById(R.id.lin_device_list_empty_add);
    // ad view
    adViewFrame = findViewById(R.id.adview_container);
    rlAdViewContainer = findViewById(R.id.rl_adview_container);

    // initBannerView reads deviceList, which is still empty at this point. buildAdpater lets the
    // subclass install its adapter before updateBannerAd, which needs swipeRefreshLayout and
    // rlAdViewContainer already bound.
    updateEmptyHibirdLogo();
    initBannerView();
    btnListAdd.setOnClickListener(this);
    btnCardAdd.setOnClickListener(this);
    drawMenu.setOnClickListener(this);
    btnMore.setOnClickListener(this);
    addDeviceHelper = findViewById(R.id.howDeviceHint);
    addDeviceHelper.setVisibility(View.VISIBLE);
    addDeviceHelper.setOnClickListener(this::onAddDeviceHintClick);
    buildAdpater();
    updateBannerAd();

    // 初始化底部扩展容器
    initBottomExtraContainer();
  }

  /**
   * The adapter is attached only once. Unregistering before registering keeps exactly one page
   * callback even when this is called repeatedly.
   */
  public final void setDeviceListVisible(boolean visible) {
    if (visible) {
      bannerPager.setVisibility(View.VISIBLE);
      if (bannerPager.getAdapter() == null) {
        bannerPager.setAdapter(mAdapter);
      }
      bannerPager.unregisterOnPageChangeCallback(pageChangeCallback);
      bannerPager.registerOnPageChangeCallback(pageChangeCallback);
    } else {
      bannerPager.unregisterOnPageChangeCallback(pageChangeCallback);
      bannerPager.setVisibility(View.GONE);
    }
    updateHibirdsLogoVisibility(visible);
  }

  public final void updateHibirdsLogoVisibility(Boolean visible) {
    // The hibirdLogo view is looked up and used only when AppHelper.isHibirds is true.
    if (!AppHelper.isHibirds()) {
      return;
    }
    View hibirdLogo = findViewById(R.id.hibirdLogo);
    hibirdLogo.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public final void updateEmptyHibirdLogo() {
    // Unlike updateHibirdsLogoVisibility, this looks up emptyHibirdLogo in every app variant, so
    // that view must exist in both layouts.
    boolean isHibirdsApp = AppHelper.isHibirds();
    View emptyHibirdLogo = findViewById(R.id.emptyHibirdLogo);
    emptyHibirdLogo.setVisibility(isHibirdsApp ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onUpdate() {
    // Any update from outside re-requests the list with the same argument that initRootView uses.
    getCameraList(10);
  }

  @Override
  public void onPermission(boolean has) {
    // The banner is looked up lazily because this callback can arrive before initView has bound
    // it. It is shown only while the permission is missing.
    if (linearLayout == null) {
      linearLayout = findViewById(R.id.ll_camera_permission);
    }
    if (linearLayout != null) {
      linearLayout.setVisibility(has ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.draw_menu) {
      onDrawerClicked();
    } else if (i == R.id.llMessageLayout || i == R.id.btn_brirolin_device_list_message) {
      BadgeHelper.getInstance().reportSpm("Home_MessageIcon");
      Intent intent = new Intent(getActivity(), MessageActivity.class);
      // The device list reaches the message screen through a global object under
      // "ext_event_devices", not through the intent. The full list wins whenever it is non-empty.
      if (deviceFullList.isEmpty()) {
        TGApplicationBase.getInstance()
            .putOrReplaceGlobalObjectT("ext_event_devices", deviceList);
      } else {
        TGApplicationBase.getInstance()
            .putOrReplaceGlobalObjectT("ext_event_devices", deviceFullList);
      }
      startActivity(intent);

      uploadLog("message");
      // The badge is cleared after the message screen starts, and setAppBadgeNum refreshes the dot
      // on the next onResume.
      BadgeHelper.getInstance().clearBadgeNum();
    } else if (i == R.id.btn_device_list_more) {
      showMoreMenu();
      uploadLog("more");
    } else if (i == R.id.btn_device_list_item_add_list || i == R.id.btn_device_list_item_add_card) {
      onViewClick();
    }
  }

  /**
   * 列表项点击
   */
  @Override
  public abstract void onItemClick(int position, int fromType);

  /**
   * Base class does not implement this method
   */
  public abstract void getCameraList(int pageSize);

  /**
   * 返回键点击
   */
  public abstract boolean onBackKeyClicked();

  /**
   * 打开添加设备菜单
   */
  @Override
  public abstract void onViewClick();

  /**
   * 打开或关闭侧边栏
   */
  public void onDrawerClicked() {
    // Toggles the start drawer and is driven by the menu button.
    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    } else {
      mDrawerLayout.openDrawer(GravityCompat.START);
    }

  }

  public abstract void buildAdpater();

  @Override
  public void onResume() {
    super.onResume();
    // This only hides the location-permission banner; showing it is left to onPermission. Badge
    // counts are refreshed on every resume.
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      linearLayout.setVisibility(View.GONE);
    }
    setAppBadgeNum();
  }

  public void loadAD() {
    if (getActivity() == null) {
      return;
    }
    // Requests the banner ad plus the setting, message and me-page native ads. The me-page height
    // uses the same drawer formula as the drawer listener, falling back to the screen width until
    // the drawer has been opened once.
    AdHelper.getInstance().loadBannerAd(requireActivity(), adViewFrame, rlAdViewContainer);
    AdHelper.getInstance().loadSettingNativeAd(requireActivity(), null, 100, true);
    MessageAdHelper.getInstance().loadMessageNativeAd(requireActivity(), null, 100, true);
    int screenWidth =
        UIUtil.getScreenWidth(requireActivity()) - DimenUtil.dp2px(TGApplicationBase.getApplication(), 100);
    if (navViewWidth > 0) {
      screenWidth = navViewWidth - DimenUtil.dp2px(TGApplicationBase.getApplication(), 60);
    }
    int nativeHeight = screenWidth * 9 / 16 + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);
    AdHelper.getInstance().loadMePageNativeAd(requireActivity(), null, nativeHeight, true);
    TGLog.i("请求顺序", "startloadAD");
  }

  /**
   * The popup handlers dismiss morePopupWindow without a null check. That works because they are
   * only wired from showMoreMenu after the popup exists.
   */
  public final void onMultiPlayClick(View v) {
    openMultiPlayer();
    // 多屏播放打点
    morePopupWindow.dismiss();
    uploadLog("more_multiplay");
  }

  public final void onAddDeviceClick() {
    onViewClick();
    morePopupWindow.dismiss();
    uploadLog("more_adddevice");
  }

  public final void onDisplayModeClick(View v) {
    // The toggled flag is passed as listDisplay's argument. The base listDisplay always enters
    // list mode and uses that argument only to choose which empty-state add button is shown.
    // Subclasses may override it.
    listDisplay(!isListDisplay);
    morePopupWindow.dismiss();
    uploadLog("more_display");
  }

  public final void openMultiPlayer() {
    Intent intent = new Intent(getActivity(), MultiPlayerActivity.class);
    // A new ArrayList copy of deviceList is sent, which can include the synthetic add-device and
    // ad rows.
    intent.putParcelableArrayListExtra("ext_device_items",
        new ArrayList<DeviceItem>(deviceList));
    startActivity(intent);
  }

  public final void showMoreMenu() {
    // The popup is built once and reused. Its entries and listeners are reconfigured on every call
    // because isLocalList and isListDisplay can change between calls.
    if (morePopupWindow == null) {
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      View view = inflater.inflate(R.layout.layout_popwindow_device_list_more, null);
      morePopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
      view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

      morePopupWindow.setOutsideTouchable(true);
      morePopupWindow.setFocusable(true);
      // On dismissal the window alpha and dim set by showMorePopupWindow are reverted.
      morePopupWindow.setOnDismissListener(this::restoreWindowAlpha);
    }
    View view = morePopupWindow.getContentView();
    ImageView ivScreen = view.findViewById(R.id.btn_icon_device_list_more_screen);
    TextView tvScreen = view.findViewById(R.id.tv_icon_device_list_more_screen);
    ImageView ivDisplay = view.findViewById(R.id.btn_icon_device_list_more_display);
    TextView tvDisplay = view.findViewById(R.id.tv_icon_device_list_more_display);
    View ivAdd = view.findViewById(R.id.btn_icon_device_list_more_add);
    View tvAdd = view.findViewById(R.id.tv_icon_device_list_more_add);
    ivAdd.setOnClickListener(this::onMoreAddClick);
    tvAdd.setOnClickListener(this::onMoreAddTextClick);

    // Local lists offer only the add-device entry.
    if (isLocalList) {
      view.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
      view.findViewById(R.id.more_screen_layout).setVisibility(View.GONE);
      tvScreen.setVisibility(View.GONE);
      ivScreen.setVisibility(View.GONE);
      ivDisplay.setVisibility(View.GONE);
      tvDisplay.setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.card_mode_layout).setVisibility(View.VISIBLE);
      view.findViewById(R.id.more_screen_layout).setVisibility(View.VISIBLE);
      // The display entry shows the mode that a tap switches to: the list icon while cards are
      // shown, and the card icon while the list is shown.
      if (!isListDisplay) {
        ivDisplay.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_pop_list_mode);
        tvDisplay.setText(com.appbase.custom.R.string.more_display_list);
      } else {
        ivDisplay.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_pop_card_mode);
        tvDisplay.setText(com.appbase.custom.R.string.more_display_card);
      }
      View.OnClickListener multiPlayClick = this::onMultiPlayClick;
      View.OnClickListener displayClick = this::onDisplayModeClick;
      ivScreen.setOnClickListener(multiPlayClick);
      tvScreen.setOnClickListener(multiPlayClick);
      ivDisplay.setOnClickListener(displayClick);
      tvDisplay.setOnClickListener(displayClick);
    }
    // 部分场景隐藏卡片视图模式入口
    if (AppHelper.isHideCardListApp()) {
      view.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
    }
    showMorePopupWindow();
  }

  private int measureMoreMenuWidth() {

    // Takes the widest of the three labels, measured with the first label's Paint, and adds 5dp.
    // Example: label widths of 120, 150 and 90 px at density 3 give 150 + 15 = 165 px.
    View menuView = morePopupWindow.getContentView();
    int width = 0;
    TextView ivScreen = menuView.findViewById(R.id.tv_icon_device_list_more_screen);
    TextView ivDisplay = menuView.findViewById(R.id.tv_icon_device_list_more_display);
    TextView ivAdd = menuView.findViewById(R.id.tv_icon_device_list_more_add);

    Paint paint = ivScreen.getPaint();
    Rect rect = new Rect();
    String textContent = ivScreen.getText().toString().trim();
    paint.getTextBounds(textContent, 0, textContent.length(), rect);
    width = Math.max(width, rect.width());
    TGLog.d("width = " + width);
    textContent = ivDisplay.getText().toString().trim();
    paint.getTextBounds(textContent, 0, textContent.length(), rect);
    width = Math.max(width, rect.width());
    TGLog.d("width = " + width);

    textContent = ivAdd.getText().toString().trim();
    paint.getTextBounds(textContent, 0, textContent.length(), rect);
    width = Math.max(width, rect.width());
    width += DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 5);
    TGLog.d("width = " + width);
    return width;
  }


  public final void updateBannerAd() {
    // Nothing is shown before initView has bound the ad container.
    if (rlAdViewContainer == null) {
      return;
    }
    AdHelper.getInstance().showBannerAd(true);
    TGLog.d("TGAdvertLog", "Height = " + ScreenUtils.getScreenHeight());

    // 广告开关关闭时不调整列表布局
    if (!AdGlobalConfig.getInstance().isAdSwitch("b65f10c7c6a7aa")) {
      return;
    }
    if (swipeRefreshLayout != null) {
      // Posting defers the anchoring until after the next layout pass, when the swipe layout's
      // params are in place.
      swipeRefreshLayout.post(this::adjustSwipeRefreshLayoutParams);
    }


  }

  public final void showMorePopupWindow() {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // The popup's x position is the button's left edge minus half the button width, minus the
    // popup width, plus 20dp, and it is placed just below the button. Example: x = 900, width 120,
    // popup 165 px, density 3 gives 900 − 60 − 165 + 60 = 735.
    int[] location = new int[2];
    btnMore.getLocationOnScreen(location);
    int morePopupWindowWidth = measureMoreMenuWidth();
    int morePopupWindowX = location[0] - btnMore.getWidth() / 2 - morePopupWindowWidth
        + UIUtil.dip2px(getActivity(), 20);
    morePopupWindow.showAtLocation(btnMore, Gravity.NO_GRAVITY, morePopupWindowX,
        location[1] + btnMore.getHeight());
    // A transparent background is set after showing. Together with setOutsideTouchable earlier,
    // this lets an outside tap dismiss the popup.
    ColorDrawable dw = new ColorDrawable(0x00000000);
    morePopupWindow.setBackgroundDrawable(dw);

    // Sets window alpha to 0.9 with FLAG_DIM_BEHIND while the popup is open. restoreWindowAlpha
    // undoes both.
    WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
    layoutParams.alpha = 0.9f;
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getActivity().getWindow().setAttributes(layoutParams);
  }

  public final void adjustSwipeRefreshLayoutParams() {
    ViewGroup.LayoutParams layoutParams = swipeRefreshLayout.getLayoutParams();
    TGLog.d("TGAdvertLog", "layoutParams = " + layoutParams + ", isListDisplay = " + isListDisplay
        + ", deviceList.size = " + deviceList.size());
    // In list mode the ad container is pinned to the parent's bottom and the list is placed above
    // it, so list rows are not covered by the ad. In card mode the params are reapplied as they
    // are, so rules added in an earlier list-mode call stay in effect.
    if (layoutParams instanceof RelativeLayout.LayoutParams) {
      ViewGroup.LayoutParams nativeAdParams = rlAdViewContainer.getLayoutParams();
      if (isListDisplay) {
        if (nativeAdParams instanceof RelativeLayout.LayoutParams) {
          RelativeLayout.LayoutParams nativeAdLayoutParams = (RelativeLayout.LayoutParams) nativeAdParams;
          nativeAdLayoutParams.removeRule(RelativeLayout.ABOVE);
          nativeAdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          rlAdViewContainer.setLayoutParams(nativeAdParams);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        params.addRule(RelativeLayout.ABOVE, rlAdViewContainer.getId());
      }
      swipeRefreshLayout.setLayoutParams(layoutParams);
    }
  }


  public final void refreshBannerIndicator() {
    // Returns when the fragment is detached, because resource lookups below need an attached
    // fragment.
    if (!isAdded() || getActivity() == null) {
      return;
    }
    int iconSize = getResources().getDimensionPixelOffset(com.module.commonui.R.dimen.dp_4);
    // One indicator page per device plus one, for example 6 pages for 5 devices. The device pager
    // is shown only in card mode with 1 to 14 devices. The banner is hidden in list mode or above
    // 14 devices; for example, 15 devices hide both.
    bannerViewPager.setIndicatorStyle(0)
        .setIndicatorSlideMode(3)
        .setIndicatorSliderGap(getResources().getDimensionPixelOffset(com.module.commonui.R.dimen.dp_6))
        .setIndicatorSliderRadius(iconSize, iconSize)
        .setIndicatorSliderColor(
            ResourcesUtil.getResources().getColor(com.module.commonui.R.color.red_normal_color),
            ResourcesUtil.getResources().getColor(com.module.commonui.R.color.red_checked_color))
        .refreshData(ImageUtils.getPicList(deviceList.size() + 1));
    setDeviceListVisible(
        !(deviceList.size() > BANNER_MAX_DEVICE_COUNT || deviceList.size() <= 0 || isListDisplay));
    bannerViewPager.setVisibility(
        deviceList.size() > BANNER_MAX_DEVICE_COUNT || isListDisplay ? View.GONE : View.VISIBLE);
  }

  public final void initBannerView() {
    bannerViewPager = findViewById(R.id.banner_view);
    // The builder is configured once here. refreshBannerIndicator then applies the indicator style
    // and the visibility rules.
    bannerViewPager.setIndicatorSliderGap(
            getResources().getDimensionPixelOffset(com.module.commonui.R.dimen.dp_8))
        .setScrollDuration(300)
        .setLifecycleRegistry(getLifecycle())
        .setIndicatorGravity(0)
        .setAdapter(new ViewBindingSampleAdapter(
            getResources().getDimensionPixelOffset(com.module.commonui.R.dimen.dp_8)))
        .create(false);
    refreshBannerIndicator();
    if (deviceList.size() > 1) {
      bannerViewPager.setCurrentItem(0);
    }
  }

  public void setAppBadgeNum() {
    // A positive app count is shown as a number. Otherwise the number is cleared and a plain dot
    // appears when messages are pending. Example: app 0 and messages 3 give a visible dot without
    // a number; both 0 hide it.
    int appNum = BadgeHelper.getInstance().getAppBadgeNum();
    int msgNum = BadgeHelper.getInstance().getMsgBadgeNum();
    if (appNum > 0) {
      dotView.setTipsCount(appNum);
    } else {
      dotView.setTipsCount(0);
      if (msgNum > 0) {
        dotView.setIsShow(true);
      }
    }
    if (appNum > 0 || msgNum > 0) {
      dotView.setVisibility(View.VISIBLE);
    } else {
      dotView.setVisibility(View.GONE);
    }
  }

  public final void dismissMoreMenu() {
    // Does nothing before the popup has been created or while it is hidden.
    if (morePopupWindow != null && morePopupWindow.isShowing()) {
      morePopupWindow.dismiss();
    }
  }

  public void openDevice(DeviceItem bean, int fromType) {
    // Opening is delegated to DeviceHelper with the host activity and the fromType supplied by the
    // caller.
    DeviceHelper.openDevice(getActivity(), bean, fromType);
  }

  @Override
  public void onPause() {
    TGLog.i("TGAdvertLog", "onPause");
    super.onPause();
    // The popup is closed on pause. Its dismiss listener then restores the window alpha.
    dismissMoreMenu();
  }

  public void listAdapter() {
    // Builds a fresh list adapter on the shared deviceList and doorbell map. Stable ids require
    // the adapter to return a distinct id per row. The grid snap helper is detached so the list
    // scrolls freely, and the mode flag is set to list.
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mAdapter = new DeviceListAdapter(getActivity(), deviceList);
    mAdapter.setDoorbellMaps(mDoorbellMaps);
    mAdapter.setHasStableIds(true);
    mAdapter.setOnItemClickListener(DeviceListBaseFragment.this, this,
       DeviceListBaseFragment.this);
    mAdapter.setOnDoorbellLoadListener(DeviceListBaseFragment.this);
    recyclerView.setAdapter(mAdapter);
    recyclerView.setLayoutManager(layoutManager);
    if (null != gridSnapHelper) {
      gridSnapHelper.attachToRecyclerView(null);
    }
    isListDisplay = true;
  }

  public LinearLayoutManager layoutManager;

  /**
   * Sets list mode and rebuilds the adapter, then re-adds the trailing rows. pullLoadMore being
   * null counts as "no more pages", which allows the ad row. Banner visibility and the ad
   * anchoring are refreshed last.
   */
  public void listDisplay(boolean isLocalMode) {
    isListDisplay = true;
    listAdapter();
    addDeviceListNativeAd(false, pullLoadMore != null && pullLoadMore.isHasMore());
    if (deviceList.size() == 0) {
      emptyDisplay(isLocalMode);
    }
    bannerViewPager.setVisibility(
        deviceList.size() > BANNER_MAX_DEVICE_COUNT || isListDisplay ? View.GONE : View.VISIBLE);
    setDeviceListVisible(
        !(deviceList.size() > BANNER_MAX_DEVICE_COUNT || deviceList.size() <= 0 || isListDisplay));
    //广告栏目
    updateBannerAd();
  }

  public void emptyDisplay(boolean isLocalMode) {
    // Chooses which empty-state add button is shown: the list-style button for local mode, the
    // card-style button otherwise.
    if (isLocalMode) {
      btnListAdd.setVisibility(View.VISIBLE);
      btnCardAdd.setVisibility(View.GONE);
    } else {
      btnListAdd.setVisibility(View.GONE);
      btnCardAdd.setVisibility(View.VISIBLE);
    }
  }

  public void onStatusChange(Activity currentActivity, int activityNumber, int status) {
    // The status value is stored globally under "app_status_ad" for other ad code. The splash logo
    // is hidden on any transition.
    TGLog.i(TAG, "DeviceListBase activityNumber:" + activityNumber + " status:" + status + " currentActivity:" + currentActivity);
    // 隐藏开屏广告Logo
    if (splashAdLogo != null) {
      splashAdLogo.setVisibility(View.GONE);
    }
    TGApplicationBase.getInstance().putGlobalObject("app_status_ad", status);
    if (status == 1) {
      // hotAdShowing(false) is called only when the current activity belongs to this app and is
      // not the hot-start ad screen itself.
      if (!(currentActivity instanceof HotStartAdActivity) &&
          HotStartAdActivity.isTGActivity(currentActivity)) {
        TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "设置广告显示属性");
        AdHelper.getInstance().hotAdShowing(false);
      }
      // On entering the background the drawer is closed, the ad config is reloaded and a
      // hot-screen ad is loaded at once, before the recurring load is scheduled.
      mDrawerLayout.closeDrawer(GravityCompat.START);
      AdvertManager.INSTANCE.loadConfig(currentActivity, true);
      AdHelper.getInstance().loadHotScreenAdDirect(currentActivity);
      // 应用进入后台时启动广告加载任务
      scheduleBackgroundAdLoad();
      TGLog.i("TGAdvertLog", "应用进入后台，启动后台定时加载广告任务");
    } else if (status == 2) {
      // 应用进入前台
      if (currentActivity != null && AdHelper.getInstance().isHotSplashEnable(currentActivity)) {
        HotStartAdActivity.showHotStartAd();
      }
    }
  }

  public final void removeHotAdCallbacks() {
    // Cancels any pending run but keeps the reference.
    if (hotAdRunnable != null) {
      mainHandler.removeCallbacks(hotAdRunnable);
    }
  }

  /**
   * 应用进入后台时定时加载广告
   */
  public final void scheduleBackgroundAdLoad() {


    // Because the reference persists, only the first background transition ever schedules this
    // chain, even after removeHotAdCallbacks has cancelled it.
    if (hotAdRunnable != null) {
      TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "已经开启了定时加载热启开屏广告");
      return;
    }
    // Each run loads an ad only when an in-app, non-ad page is in front. It then reposts itself on
    // the same mainHandler, and a delay of 0 or less ends the chain.
    hotAdRunnable = new Runnable() {
      @Override
      public void run() {
        // 当前页面为应用内页面且不是热启广告页时加载广告
        Activity currentActivity = TGApplicationBase.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof HotStartAdActivity) &&
            HotStartAdActivity.isTGActivity(currentActivity)) {
          TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "后台定时加载热启开屏广告");
          AdHelper.getInstance().loadHotScreenAdDirect(currentActivity);
        }
        // 使用广告配置的 or 默认 30 分钟后再次执行
        int delayMs = 1_800_000;
        // Without an ad bean the 30-minute default stays. Otherwise the interval key depends on
        // whether the configured slot is an interstitial ("hot_interstitial") or an open-screen ad
        // ("hot_open_screen").
        if (AdGlobalConfig.getInstance().getTgAdBean() != null) {
          if (AdGlobalConfig.getInstance().getAdType("b65d4c4d63f145") == AdType.INTERSTITIAL) {
            delayMs = AdGlobalConfig.getInstance().getTgAdBean().bgLoadTime("hot_interstitial");
          } else {
            delayMs = AdGlobalConfig.getInstance().getTgAdBean().bgLoadTime("hot_open_screen");
          }
        }
        if (delayMs > 0) {
          getMainHandler(DeviceListBaseFragment.this).postDelayed(this, delayMs);
        }
      }
    };

    // 先移除之前的任务，避免重复执行
    mainHandler.removeCallbacks(hotAdRunnable);

    // 延迟开始第一次广告加载任务
    int delayMs = 1_800_000; // 默认30分钟，可从广告配置中获取
    // The first delay uses the same rule. Example: a configured 600000 ms gives a first load after
    // 10 minutes and then one every 10 minutes. A value of 0 schedules nothing, yet hotAdRunnable
    // stays set.
    if (AdGlobalConfig.getInstance().getTgAdBean() != null) {
      if (AdGlobalConfig.getInstance().getAdType("b65d4c4d63f145") == AdType.INTERSTITIAL) {
        delayMs = AdGlobalConfig.getInstance().getTgAdBean().bgLoadTime("hot_interstitial");
      } else {
        delayMs = AdGlobalConfig.getInstance().getTgAdBean().bgLoadTime("hot_open_screen");
      }
    }
    TGLog.i("TGAdvertLog", "后台定时加载广告任务启动，延迟时间：" + delayMs + " 毫秒");
    if (delayMs > 0) {
      mainHandler.postDelayed(hotAdRunnable, delayMs);
    }

  }


  /**
   * Glide preload target size in pixels, 640×360, which is a 16:9 ratio.
   */
  public static final int PRELOAD_HEIGHT = 360;
  public static final int PRELOAD_WIDTH = 640;

  public static final int BANNER_MAX_DEVICE_COUNT = 14;// 轮播图最大设备数

  /**
   * Returns one image URL per list position and an empty list for positions past the end. It reads
   * the live deviceList, so a row added or removed mid-scroll only shifts which image is
   * preloaded.
   */
  public class ImagePreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {

    @NonNull
    @Override
    public List<String> getPreloadItems(int position) {
      if (position >= deviceList.size()) {
        return Collections.emptyList();
      }

      return Collections.singletonList(deviceList.get(position).image_path);
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String url) {
      return Glide.with(getActivity()).load(url);
    }
  }

  public final void restoreWindowAlpha() {
    // Does nothing once the activity is gone or finishing, because its window can no longer be
    // changed.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
    layoutParams.alpha = 1f;
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getActivity().getWindow().setAttributes(layoutParams);
  }

  public void uploadLog(String label) {
    // Every event from this screen is logged under the "device_list" category with the given
    // label.
    LogUtils.onEventClickByName("device_list", label);
  }

  public final void onMoreAddClick(View view) {
    onAddDeviceClick();
  }

  /**
   * 更多菜单中添加设备文字点击事件
   */
  public final void onMoreAddTextClick(View view) {
    onAddDeviceClick();
  }

  /**
   * 添加设备指引点击，打开指引页面
   */
  public final void onAddDeviceHintClick(View v) {
    // When no guideline is configured, the hint does nothing. Otherwise the string is completed
    // through TGWebUrlHelper and opened in CloudServiceActivity under "key_weburl".
    String complement =
        TGGlobalConfigHelper.getInstance().getGuidelineWhileAddingDevice();
    if (TextUtils.isEmpty(complement)) {
      return;
    }
    String weburl = TGWebUrlHelper.complement(complement);
    if (getActivity() == null) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("key_weburl", weburl);
    intent.setClass(getActivity(), CloudServiceActivity.class);
    startActivity(intent);
  }

  /**
   * 初始化底部扩展容器及底部第二个Tab的点击事件
   */
  public final void initBottomExtraContainer() {
    bottomExtraContainer = findViewById(R.id.bottom_extra_container);
    // The second tab is found inside the included tab layout. Both lookups are null-checked, so
    // layouts without the tabs still work.
    View includeLayout = findViewById(R.id.include_layout_with_tabs);
    if (null != includeLayout) {
      bottomTabSecondRoot = includeLayout.findViewById(R.id.bottom_tab_second_root);
      if (null != bottomTabSecondRoot) {
        bottomTabSecondRoot.setOnClickListener(this::onBottomTabClick);
      }
    }
    // 默认隐藏，仅在需要时显示
    hideBottomExtraContainer();
  }

  public final void onBottomTabClick(View view) {
    onBottomTabSecondClick();
  }

  /**
   * An empty hook that subclasses override to react to the second bottom tab.
   */
  public void onBottomTabSecondClick() {

  }

  /**
   * 显示底部扩展容器
   */
  public void showBottomExtraContainer() {
    if (null != bottomExtraContainer) {
      bottomExtraContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 隐藏底部扩展容器
   */
  public void hideBottomExtraContainer() {
    if (null != bottomExtraContainer) {
      bottomExtraContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroy() {
    // Cancels the background ad chain and removes the same listener instance registered in
    // onCreateView, then resets AdHelper's ad data.
    super.onDestroy();
    removeHotAdCallbacks();
    AppStatusObserver.getInstance().unregisterListener(appStatusListener);
    AdHelper.initAdData();
  }

  @Override
  public void onStop() {
    TGLog.i("TGAdvertLog", "onStop");
    super.onStop();
    // The banner ad is closed on every stop.
    AdHelper.getInstance().closeBannerAdvert();
  }


  public static void reportAdFreeClick() {
    BadgeHelper.getInstance().reportSpm("ListPage_Ad_Free");
  }

  public void onActivityRestart() {
    //需要重新刷新
    isFirstShowAD = true;
    if (null != mAdapter) {
      mAdapter.isAdCloseClick = false;
    }

    TGLog.i("TGAdvertLog", "onActivityRestart");

    final FragmentActivity tempActivity = requireActivity();
    TGLog.i("TGAdvertLog", "DeviceListBaseFragment onCreateView activity:" + tempActivity);
    AdHelper.getInstance().attachActivity(tempActivity);
    AdHelper.getInstance().addShowListener(adShowListener);

    TGLog.i("TGAdvertLog", "DeviceListBaseFragment onCreateView lastActivity isAdFeedBackClick:" + isAdFeedBackClick);

    if (!isAdFeedBackClick) {
      adRelativeLayout.setVisibility(View.GONE);
    } else {
      adRelativeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Static accessors used by the drawer callbacks and the background ad runnable to reach this
   * fragment's fields.
   */
  public static FrameLayout getNavView(DeviceListBaseFragment fragment) {
    return fragment.navViewContainer;
  }

  public static int getNavViewWidth(DeviceListBaseFragment fragment) {
    return fragment.navViewWidth;
  }

  public static void setNavViewWidth(DeviceListBaseFragment fragment, int navViewWidth) {
    fragment.navViewWidth = navViewWidth;
  }

  public static BannerViewPager getBannerViewPager(DeviceListBaseFragment fragment) {
    return fragment.bannerViewPager;
  }

  public static Handler getMainHandler(DeviceListBaseFragment fragment) {
    return fragment.mainHandler;
  }

  public static MineViewContainer getMineViewContainer(DeviceListBaseFragment fragment) {
    return fragment.mineViewContainer;
  }

  public void setMineViewContainer(MineViewContainer mineViewContainer) {
      this.mineViewContainer = mineViewContainer;
  }
  public void addDeviceListNativeAd(boolean isRefreshAd, boolean isHasMore) {
    // Rebuilds deviceList by dropping every add-device and ad row and remembering the last ad
    // index. It then appends one add-device row and, when allowed, an ad row. Example: [A, B, ad,
    // add] with isRefreshAd false and the ad allowed gives [A, B, add, ad], reusing the existing
    // ad object. Empty lists and card mode are left untouched.
    if (!isListDisplay || deviceList.size() <= 0) {
      return;
    }

    // itemType 9: 广告item，2: 添加设备item
    List<DeviceItem> tempList = new ArrayList<>();
    int position = -1;
    for (int i = 0; i < deviceList.size(); i++) {
      DeviceItem deviceItem = deviceList.get(i);
      if (deviceItem.itemType == 9 || deviceItem.itemType == 2) {
        if (deviceItem.itemType == 9) {
          position = i;
        }
        continue;
      }
      tempList.add(deviceItem);
    }

    DeviceItem deviceAdItem = new DeviceItem();
    deviceAdItem.itemType = 2;//添加设备item
    tempList.add(deviceAdItem);
    TGLog.i(TAG, "addDeviceListNativeAd isRefreshAd = " + isRefreshAd + " , isFirstShowAD = " + isFirstShowAD + ",isHasMore = " + isHasMore + " ,isAdCloseOnce =" + AdHelper.getInstance().isShowAdOnce("device_list_native") + ",mAdapter.isAdCloseClick =" + mAdapter.isAdCloseClick + ",是否显示广告(设备列表底部) = " + (AdHelper.getInstance().isShowAdOnce("device_list_native") && mAdapter.isAdCloseClick && !isFirstShowAD ? false : true));
    // The ad row needs three things: no further pages, no closed-once ad that the user has closed
    // (unless it is the first show since restart), and AdHelper allowing the ad. Example: after a
    // restart isFirstShowAD is true, so a closed ad reappears.
    if (!isHasMore && !(AdHelper.getInstance().isShowAdOnce(
        "device_list_native") && mAdapter.isAdCloseClick && !isFirstShowAD)
        && AdHelper.getInstance().showDeviceListNativeAd()) {
      DeviceItem deviceAdItemB = null;

      if(position != -1) {
        // With isRefreshAd a new ad item also replaces the old one in deviceList at the remembered
        // index, before the list is rebuilt.
        if(isRefreshAd) {
          deviceAdItemB = new DeviceListAdapter.DeviceAdItem();
          deviceList.set(position, deviceAdItemB);
        }else {
          deviceAdItemB = deviceList.get(position);
        }
      }else {
        deviceAdItemB = new DeviceListAdapter.DeviceAdItem();
      }
      tempList.add(deviceAdItemB);

      // If the activity is gone, the method returns before deviceList is replaced, so only the
      // optional in-place swap above has taken effect.
      if (getActivity() == null) {
        return;
      }
      // The list ad height uses a 40dp margin. Example: a 1080 px screen at density 3 gives (1080
      // − 120) × 9/16 = 540, plus 327, for 867 px.
      int nativeHeight = (UIUtil.getScreenWidth(getActivity()) - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40)) * 9 / 16;
      nativeHeight += DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);
      final int ad_height = nativeHeight;
      AdHelper.getInstance().loadDeviceListNativeAd(requireActivity(), new TGAdDeviceListNative() {
        @Override
        public void onAdClosed(@Nullable String errorMsg) {
          super.onAdClosed(errorMsg);
          TGLog.i("广告关闭", errorMsg);
        }
      }, ad_height, true);
    }

    // These are two separate writes to the copy-on-write list. A reader running between them can
    // see an empty list.
    deviceList.clear();
    deviceList.addAll(tempList);

    mAdapter.notifyDataSetChanged();
  }

  public void addAdShowListener(InterstitialAdHelper.AdShowListener listener) {
    // Must be called before onCreateView or onActivityRestart for the listener to reach AdHelper.
    this.adShowListener = listener;
  }
  public List<DeviceItem> getDeviceList() {
    // Returns the live list, synthetic rows included.
    return deviceList;
  }

  public int getDeviceCount() {
    // Returns -1 until updateUI has run once.
    return deviceCount;
  }

  /**
   * Held in a final field so that registering and unregistering use the same instance.
   */
  public final AppStatusChangeListener appStatusListener =
      (currentActivity, activityNumber, status) -> DeviceListBaseFragment.this.onStatusChange(
          currentActivity, activityNumber, status);

  /**
   * Forwards the device pager's scroll, state and selection events to bannerViewPager, so its
   * indicator follows the pages.
   */
  public final ViewPager2.OnPageChangeCallback pageChangeCallback =
      new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          super.onPageScrolled(position, positionOffset, positionOffsetPixels);
          bannerViewPager.pageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          super.onPageScrollStateChanged(state);
          bannerViewPager.pageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
          super.onPageSelected(position);
          bannerViewPager.pageSelected(position);
        }
      };

  public void updateUI() {
    // Ends the refresh spinner started in initRootView or by a pull.
    swipeRefreshLayout.setVisibility(View.VISIBLE);
    swipeRefreshLayout.setRefreshing(false);
    swipeRefreshLayout.setColorSchemeResources(com.appbase.custom.R.color.global_customize_main_color,
        com.appbase.custom.R.color.global_customize_main_color,
        com.appbase.custom.R.color.global_customize_main_color);
    // With devices, the adapter's timer is cancelled before rebinding and the banner indicator is
    // refreshed. Without devices, the empty-add layout replaces the list and the device pager is
    // hidden.
    if (deviceList.size() > 0) {
      mAdapter.cancelTimer();
      mAdapter.notifyDataSetChanged();
      recyclerView.setVisibility(View.VISIBLE);
      emptyAddLayout.setVisibility(View.GONE);
      refreshBannerIndicator();
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyAddLayout.setVisibility(View.VISIBLE);
      setDeviceListVisible(false);
    }

    // Counted once, ignoring the trailing ad row and then the trailing add-device row, the order
    // addDeviceListNativeAd appends them in. Example: [A, B, C, add, ad] has size 5; the ad makes
    // it 4, the add row makes it 3.
    if (deviceCount == -1) {
      deviceCount = deviceList.size();
      if (deviceCount > 0 && deviceList.get(deviceCount -1).itemType == 9) {
        deviceCount--;
      }

      if (deviceCount > 0 && deviceList.get(deviceCount -1).itemType == 2) {
        deviceCount--;
      }
    }
    if (mineViewContainer != null) {
      // The drawer container receives the count on every call, even after it is fixed.
      mineViewContainer.setDeviceCount(deviceCount);
    }
    updateBannerAd();
  }
  /**
   * An empty hook that subclasses override to react to search text changes.
   */
  public void onSearchTextChanged() {

  }
}
