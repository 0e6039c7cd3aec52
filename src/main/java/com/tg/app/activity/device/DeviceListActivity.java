/*
 * Hosts the home screen. On creation it reads the saved login details, chooses a home layout style
 * (a local integer resource, replaced by the remote value when redirect and UI customization are
 * both on) and commits either a DeviceListFragment or a HomeFragment into child_container.
 * Activity results, the back key, new intents and restarts are then passed on to whichever
 * fragment exists. It also places an ad feedback button over a full-screen interstitial ad. The
 * listener given to the DeviceListFragment starts showInterstitialAd, which picks a host window
 * and hands it to addOverlayButton, with startCallShowCount limiting how often this runs for each
 * ad.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.launch.AdFeedbackView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.development.toolkit.HttpInterceptNotification;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.log.XLogProxy;
import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.activity.device.list.DeviceListPushConfig;
import com.tg.app.activity.device.list.HomeFragment;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.InterstitialAdHelper;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.loginex.helper.LoginHelper;
import com.tg.message.msg.MessageActivity;
import com.tg.push.initialization.MessagePush;
import com.tg.push.initialization.PushingConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class DeviceListActivity extends BaseActivity implements DeviceListPushConfig {
    public static final int DEVICE_LIST_ACTIVITY_REQUEST_CODE = 100;
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    public static final String EXT_NOTIFICATION_UUID = "ext_notification_uuid";
    public static final String LIST_ATTR_PAGE = "page";
    public static final String LIST_ATTR_LIMIT = "limit";

    /**
     * onCreate sets only one of these two fields, depending on the page style, and the other stays
     * null, so every forwarding method null-checks both.
     */
    public DeviceListFragment mDeviceListFragment;
    public HomeFragment mHomeFragment;

    public static final int FRAGMENT_PAGE_STYLE = 1;
    public static final String LOG_TAG = "TGAdvertLog_DeviceListActivityTAG";

    /**
     * Set by the adShow callback and given to each new feedback button in addOverlayButton. It may
     * still be null or stale if onAdShowing's delayed path runs before adShow.
     */
    public AdInfo mAdInfo;
    AdFeedbackView mAdFeedbackView;
    /**
     * Placement counter for the current ad. 0 means no attempt yet. handleAdShow and
     * onAdShowingDelayed each act only at 0 and raise it to 1, so together they start placement
     * once. retrieveDecorView sets it to 2 for a single delayed retry. adClose resets it to 0.
     */
    public int startCallShowCount = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to both fragments before the location check below, so a fragment
        // sees every result, including resultCode 10.
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(LOG_TAG, "onActivityResult requestCode = " + requestCode);
        if (mDeviceListFragment != null) {
            mDeviceListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mHomeFragment != null) {
            mHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // 结果码为10时申请定位权限
        if (resultCode == 10) {
            new PermissionUtil(this).checkPermissionFirst(
                    null,
                    null,
                    true,
                    null,
                    null,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this activity and its
        // fragment stay alive for the next launch. Camera hub entries are then cleared.
        moveTaskToBack(true);
        TGLog.d(LOG_TAG, "onBackPressed");
        CameraHub.getInstance().removeAll();
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        TGLog.i(LOG_TAG, "onCreate: list activity show ------------------------------");

        String loginChannel = LoginHelper.getLastLoginChannel();
        String loginAccount = PreferenceUtil.getString(this, "pre_username");
        int loginUserId = PreferenceUtil.getInt(this, "pre_user_id");

        // The stored user id reaches CameraHub before any fragment is created, so fragment code
        // sees the current account.
        CameraHub.getInstance().setUserId(loginUserId);

        TGLog.i(LOG_TAG, "onCreate: login channel " + loginChannel);
        TGLog.i(LOG_TAG, "onCreate: login account " + loginAccount);
        TGLog.i(LOG_TAG, "onCreate: login userId " + loginUserId);

        StatusBarUtil.setStatusBarTransparent(this);
        hideActionBar();
        initView();
        AdvertManager.INSTANCE.loadConfig(this, true);

        //读取主页样式的本地配置
        int homePageStyle = getResources().getInteger(R.integer.layout_brirolin_global_home_page_style);

        //   是否使用远程样式配置
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(this)) {
            //   使用远程配置的主页样式   readHomePageStyle
            homePageStyle = TGResources.readHomePageStyle(this);
        }

        // child_container lives in this layout, so the content view must be set before
        // replaceChildFragment commits into it.
        setContentView(com.tg.app.R.layout.activity_brirolin_home_container);

        //最后清除标记
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Opaque white (ARGB 0xFFFFFFFF) navigation bar, set after the translucent-navigation flag
        // has been cleared.
        getWindow().setNavigationBarColor(0xFFFFFFFF);
        //Step:1 按页面样式区处理,获取页面样式
        if (homePageStyle == FRAGMENT_PAGE_STYLE) {
            //带设备列表
            mDeviceListFragment = DeviceListFragment.newInstance(true, getIntent().getExtras());
            // Only the device-list style registers the ad listener, so the feedback-button flow in
            // this class runs only when homePageStyle is 1. Any other value gets a HomeFragment
            // without it.
            mDeviceListFragment.addAdShowListener(mAdShowListener);
            replaceChildFragment(mDeviceListFragment);

        } else {
            //主页带底部页面
            mHomeFragment = HomeFragment.newInstance(getIntent().getExtras());
            replaceChildFragment(mHomeFragment);
        }

        try {
            // The log directory size is reported as an int. Any Throwable from measuring or
            // reporting is swallowed so startup continues.
            long dirSize = XLogProxy.getLogDirSize(this);
            BrirolinBizEventReport.reportValue(this, BrirolinBizStatisticsConstants.App_Log_Dir_Size_KB, (int) dirSize);
            TGLog.i(LOG_TAG, "onCreate: log-dir-size = " + dirSize);
        } catch (Throwable ignored) {
        }
        //    显示网络监控通知
        HttpInterceptNotification.showNotification(this);

        try {
            // The application context is used for push binding so the request does not hold this
            // activity. The result is only logged, and a thrown exception is logged as well.
            MessagePush.INSTANCE.requireBinding(TGApplicationBase.getApplicationContext(), DeviceListActivity::logPushBindingResult);
        } catch (Exception e) {
            TGLog.i(LOG_TAG, "Exception e = " + e.getMessage());
        }

        logNotificationChannels();
        openNotificationSettings();
    }

    public void openNotificationSettings() {
    }

    public static void logPushBindingResult(PushingConfiguration ret) {
        TGLog.i(LOG_TAG, "[onCreate][message-push-binding] ret = " + ret);
    }

    /**
     * Logs each notification channel's id, name, description and group. Channels exist only from
     * API 26 (O), so older devices log nothing.
     */
    public final void logNotificationChannels() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                TGLog.i(LOG_TAG, "NotificationChannel channel: " + channel.getId()
                        + " name:" + channel.getName() + " " + channel.getDescription()
                        + " " + channel.getGroup());
            }
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroy() {
        TGLog.d("TG_", "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered first to the device-list fragment and then to the home fragment. If
        // neither consumes it, default handling runs and ends in onBackPressed, which moves the
        // task back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mDeviceListFragment != null && mDeviceListFragment.onBackKeyClicked()) {
                    return true;
                }
                if (mHomeFragment != null && mHomeFragment.onBackKeyClicked()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps the launching intent. The new extras reach
        // the fragments only through these forwarded calls.
        super.onNewIntent(intent);

        TGLog.d("DevceListActivity onNewIntent " + intent.getExtras());

        TGLog.i(LOG_TAG, "[onNewIntent] intent = " + intent);
        TGLog.i(LOG_TAG, "[onNewIntent] intent.extras = " + intent.getExtras());

        if (mHomeFragment != null) {
            mHomeFragment.onNewIntent(intent);
        }

        if (mDeviceListFragment != null) {
            mDeviceListFragment.onNewIntent(intent);
        }
    }

    /**
     * commitNow runs the replace synchronously, so the fragment is attached when onCreate
     * continues. A transaction committed this way cannot be added to the back stack.
     */
    public final void replaceChildFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.tg.app.R.id.child_container, fragment);
        transaction.commitNow();
    }

    @Override
    public void onRestart() {
        TGLog.i("SplashAdvertLog", "onRestart ");
        super.onRestart();
        TGLog.i(LOG_TAG, "onRestart: Removing device WiFi binding");
        // Any device Wi-Fi binding is dropped each time the user comes back to this screen, before
        // the fragments get their restart callback.
        BizWiFiUtil.removeDeviceWifi();
        if (mHomeFragment != null) {
            mHomeFragment.onActivityRestart();
        }
        if (mDeviceListFragment != null) {
            mDeviceListFragment.onActivityRestart();
        }
    }

    /**
     * Chooses which window should host the feedback button. Nothing is added while the foreground
     * activity is finishing or destroyed, or is HotStartAdActivity, CameraViewActivity or
     * MessageActivity. If the foreground is another activity X, X's decor view is used directly.
     * If this activity is in front, the most recently created activity is checked instead, with
     * reflection as the fallback.
     */
    public final void showInterstitialAd() {
        TGLog.i(LOG_TAG, "adShow: interstitial ad show");
        Activity currentActivity = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(LOG_TAG, "adShow: current activity = " + currentActivity + ", class = " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
        if (AppUtil.isActivityFinishingOrDestroyed(currentActivity)) {
            TGLog.i(LOG_TAG, "adShow: activity is finishing, return");
            return;
        }
        if (currentActivity instanceof HotStartAdActivity) {
            TGLog.i(LOG_TAG, "adShow: activity is HotStartAdActivity, return");
            return;
        }
        if (currentActivity instanceof CameraViewActivity) {
            TGLog.i(LOG_TAG, "adShow: activity is CameraViewActivity, return");
            return;
        }
        if (currentActivity instanceof MessageActivity) {
            TGLog.i(LOG_TAG, "adShow: activity is MessageActivity, return");
            return;
        }
        if (currentActivity instanceof DeviceListActivity) {
            TGLog.i(LOG_TAG, "adShow: activity is DeviceListActivity, cannot add overlay button");
            Activity activity = TGApplicationBase.getInstance().getCurrentCreateActivity();
            TGLog.i(LOG_TAG, "adShow: current create activity = " + activity + ", class = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
            // With no other created activity, or only this one, the ad can only be in a separate
            // window, so the window roots are searched.
            if (activity == null || activity instanceof DeviceListActivity) {
                TGLog.i(LOG_TAG, "adShow: current activity is null, retrieve DecorView");
                retrieveDecorView();
                return;
            }
            // The activity is looked up again by its simple class name, and the live instance from
            // that registry is checked for finishing.
            Activity activity2 = TGApplicationBase.getInstance().getActivity(activity.getClass().getSimpleName());
            TGLog.i(LOG_TAG, "adShow: current create activity2 = " + activity2 + ", class = " + (activity2 != null ? activity2.getClass().getSimpleName() : "null"));
            if (AppUtil.isActivityFinishingOrDestroyed(activity2)) {
                TGLog.i(LOG_TAG, "adShow: isActivityFinishingOrDestroyed activity2 = " + activity2);
                retrieveDecorView();
                return;
            }
            // 延迟500ms后再确认当前页面
            TGThreadPool.executeOnUiThreadDelayed(() -> {
                showAdIfActivityCurrent(activity2);
            }, 500);
        } else {
            addOverlayButton(currentActivity, null);
        }
    }

    /**
     * Compares by reference. The button goes on the given activity only if it is still in front
     * after the delay. Otherwise the window-root search runs.
     */
    public final void showAdIfActivityCurrent(Activity activity) {
        Activity activity3 = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(LOG_TAG, "adShow activity3 == activity3 = " + activity3);
        if (activity3 == activity) {
            TGLog.i(LOG_TAG, "adShow activity3 == activity2 : decorView = " + activity.getWindow().getDecorView());
            addOverlayButton(activity, null);
        } else {
            TGLog.i(LOG_TAG, "adShow: current activity is not the same as activity3 = " + activity3 + " activity2, = " + activity);
            retrieveDecorView();
        }
    }

    /**
     * Reads the hidden window list by reflection: WindowManager's mGlobal, its mRoots collection,
     * and each root's mView. A missing field or a failed access lands in the catch and only logs,
     * so no button is added.
     */
    public final void retrieveDecorView() {
        TGLog.i(LOG_TAG, "retrieveDecorView: start retrieving DecorView");
        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Field windowManagerGlobalField = windowManager.getClass().getDeclaredField("mGlobal");
            windowManagerGlobalField.setAccessible(true);
            Object windowManagerGlobal = windowManagerGlobalField.get(windowManager);

            Field viewsField = windowManagerGlobal.getClass().getDeclaredField("mRoots");
            viewsField.setAccessible(true);
            Collection<Object> viewRootImplCollection = (Collection<Object>) Objects.requireNonNull(viewsField.get(windowManagerGlobal));

            // Iterates over a copy, so the framework's own collection is not walked while windows
            // may be added or removed.
            ArrayList<Object> viewRootImplList = new ArrayList<>(viewRootImplCollection);

            View current = getWindow().getDecorView();
            Activity cameraActivity = TGApplicationBase.getInstance().getActivity(CameraViewActivity.class.getSimpleName());
            View cameraDecorView = null;
            if (cameraActivity != null) {
                Window window = cameraActivity.getWindow();
                cameraDecorView = window.getDecorView();
            }

            View currentDecorView = null;

            boolean foundOtherView = false;

            // 跳过当前页面、设备列表弹窗和相机页面的根视图，取其余的最后一个
            for (Object viewRootImpl : viewRootImplList) {
                Field viewField = viewRootImpl.getClass().getDeclaredField("mView");
                viewField.setAccessible(true);
                View candidate = (View) viewField.get(viewRootImpl);
                TGLog.i(LOG_TAG, "retrieveDecorView: ViewRootImpl mView = " + candidate + ", class = " + (candidate != null ? candidate.getClass().getSimpleName() : "null"));
                // Only ViewGroup roots can host the button. This activity's decor view, the
                // device-list dialog view and the camera activity's decor view are skipped. The
                // last remaining root in list order is chosen.
                if (candidate instanceof ViewGroup) {
                    if (current == candidate) {
                        TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, adding overlay button to current DecorView");
                    } else if (mDeviceListFragment != null && mDeviceListFragment.getDialogView() == candidate) {
                        TGLog.i(LOG_TAG, "retrieveDecorView: DeviceListFragment dialog view found in mViews, adding overlay button to current DecorView");
                    } else if (candidate == cameraDecorView) {
                        TGLog.i(LOG_TAG, "retrieveDecorView: camearDecorView dialog view found in mViews, adding overlay button to current DecorView");
                    } else {
                        foundOtherView = true;
                        currentDecorView = candidate;
                    }
                }
            }
            // With a root found, addOverlayButton uses that view because it is non-null, and this
            // activity serves only as the context.
            if (foundOtherView) {
                TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, adding overlay button to current DecorView current = " + currentDecorView + ", class = " + (currentDecorView != null ? currentDecorView.getClass().getSimpleName() : "null") + "");
                Context currentDecorContext = currentDecorView.getContext();
                if (currentDecorContext instanceof Activity) {
                    TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, current context is Activity, activity = " + currentDecorContext);
                } else {
                    TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, current context is not Activity, context = " + currentDecorContext);
                }
                addOverlayButton(this, currentDecorView);
            } else {
                TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, adding overlay button to current DecorView startCallShowCount = " + startCallShowCount);
                // At count 1 (first attempt) the whole selection is retried once after 1000 ms
                // with the count at 2. At 0 or 2 addOverlayButton(null, null) runs: the decor view
                // is null, the size falls back to the screen, and the final ViewGroup check adds
                // nothing.
                if (startCallShowCount == 1) {
                    TGThreadPool.executeOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCallShowCount = 2;
                            triggerInterstitialAd(DeviceListActivity.this);
                        }
                    }, 1000);
                } else {
                    addOverlayButton(null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TGLog.i(LOG_TAG, "Error retrieving DecorView: Exception = " + e.getMessage());
        }
    }

    /**
     * Static trampoline used by the listener and the delayed retry to re-enter showInterstitialAd
     * on the given instance.
     */
    public static void triggerInterstitialAd(DeviceListActivity activity) {
        activity.showInterstitialAd();
    }

    /**
     * Both adShow and onAdShowing act only when the remote ad bean enables the feedback button for
     * "device_list_interstitial". Their handlers are posted to the UI thread, where the
     * startCallShowCount check decides which one does the placement.
     */
    public final InterstitialAdHelper.AdShowListener mAdShowListener = new InterstitialAdHelper.AdShowListener() {
        @Override
        public void adShow(@Nullable AdInfo adInfo) {
            mAdInfo = adInfo;
            if (AdGlobalConfig.getInstance().getTgAdBean() != null && AdGlobalConfig.getInstance().getTgAdBean().feedbackBtnShow("device_list_interstitial")) {
                // adShow posts at once, while onAdShowing waits the configured delay. Whichever
                // handler runs first at count 0 starts placement, and the other does nothing until
                // adClose.
                TGThreadPool.executeOnUiThread(this::handleAdShow);
            }
        }

        @Override
        public void onAdShowing() {
            if (AdGlobalConfig.getInstance().getTgAdBean() != null && AdGlobalConfig.getInstance().getTgAdBean().feedbackBtnShow("device_list_interstitial")) {
                int millis = AdGlobalConfig.getInstance().getTgAdBean().showFeedbackBtnDelayTime("device_list_interstitial");
                TGThreadPool.executeOnUiThreadDelayed(this::onAdShowingDelayed, millis);
            }
        }

        public final void onAdShowingDelayed() {
            TGLog.i(LOG_TAG, "onAdShowing: interstitial ad show startCallShowCount: " + startCallShowCount);
            if (startCallShowCount == 0) {
                startCallShowCount++;
                triggerInterstitialAd(DeviceListActivity.this);
            }
        }

        @Override
        public void adClose() {
            TGLog.i(LOG_TAG, "adClose: interstitial ad close, remove floating button");
            // Resetting to 0 lets the next interstitial run placement again. Buttons already added
            // are not removed here.
            startCallShowCount = 0;
        }

        public final void handleAdShow() {
            TGLog.i(LOG_TAG, "adShow: interstitial ad show startCallShowCount: " + startCallShowCount);
            if (startCallShowCount == 0) {
                startCallShowCount++;
                triggerInterstitialAd(DeviceListActivity.this);
            }
        }
    };

    // 添加广告反馈悬浮按钮
    public final void addOverlayButton(Activity activity, View viewOfAd) {
        TGLog.i(LOG_TAG, "addOverlayButton: start adding overlay button, activity = " + activity + ", buttonParent = " + viewOfAd);

        View decorView = null;
        if (viewOfAd == null && activity != null) {
            decorView = activity.getWindow().getDecorView();
        } else {
            decorView = viewOfAd;
        }
        TGLog.i(LOG_TAG, "adShow: decorView = " + decorView);
        TGLog.i(LOG_TAG, "addOverlayButton: decorView = " + decorView + ", class = " + (decorView != null ? decorView.getClass().getSimpleName() : "null"));

        // A new button is built on every call, with this activity as its context. The field then
        // points to the newest one, which the click handler reads.
        mAdFeedbackView = new AdFeedbackView(this);

        mAdFeedbackView.setAdFeedbackViewListener(mAdInfo, new AdFeedbackView.AdFeedbackViewListener() {
            @Override
            public void onAdFeedbackClick() {
                // The interstitial is always closed first. If another activity is on top, the ad
                // runs there, so that activity is finished with no transition animation.
                AdHelper.getInstance().closeInterstitialAdvert();
                if (!(ActivityUtils.getTopActivity() instanceof DeviceListActivity)) {
                    TGLog.e(LOG_TAG, "onAdFeedbackClick: is DeviceListActivity = false");
                    ActivityUtils.getTopActivity().finish();
                    DeviceListActivity.this.overridePendingTransition(0, 0);
                } else {
                    try {
                        // When this activity is on top, the ad sits in a window inside it. Every
                        // child of the button's parent, not just the button, is removed and the
                        // parent is hidden. A missing or non-ViewGroup parent is caught and
                        // logged.
                        ViewGroup viewGroup = (ViewGroup) mAdFeedbackView.getParent();
                        viewGroup.removeAllViews();
                        viewGroup.setVisibility(View.GONE);
                        TGLog.e(LOG_TAG, "onAdFeedbackClick: removeAllViews= ");
                    } catch (Exception e) {
                        TGLog.e(LOG_TAG, "onAdFeedbackClick: onAdFeedbackClick: Exception = " + e.getMessage());
                    }
                }
            }
        });


        // 重要: 获取decorView, 的宽高

        // 先使用测量宽度，为0时使用布局宽度
        int decorWidth = decorView == null ? 0 : decorView.getMeasuredWidth();
        if (decorWidth == 0) {
            decorWidth = decorView == null ? 0 : decorView.getWidth();
        }
        int decorHeight = decorView == null ? 0 : decorView.getMeasuredHeight();

        // 测量高度为0时，使用布局高度
        if (decorHeight == 0) {
            decorHeight = decorView == null ? 0 : decorView.getHeight();
        }

        TGLog.i(LOG_TAG, "addOverlayButton: decorView width = " + decorWidth + ", height = " + decorHeight);

        int screenWidth = AppUtil.getScreenWidth(this);
        int screenHeight = AppUtil.getScreenHeight(this);

        // If both the measured and the laid-out size are 0, for example a view not yet laid out or
        // a null host, the screen size is used.
        if (decorWidth == 0) {
            decorWidth = screenWidth;
        }
        if (decorHeight == 0) {
            decorHeight = screenHeight;
        }

        TGLog.i(LOG_TAG, "addOverlayButton: decorView width = " + decorWidth + ", height = " + decorHeight + ", screen width = " + screenWidth + ", screen height = " + screenHeight);

        // A host counts as full-screen when it is at most 80dp shorter than the screen. Example at
        // density 3 with a 2400px screen: 80dp is 240px, so a 2200px decor passes (2200 >= 2160)
        // and a 2000px decor returns without adding.
        boolean isFullscreen = decorHeight >= screenHeight - DimenUtil.dp2px(this, 80f);

        if (!isFullscreen) {
            TGLog.i(LOG_TAG, "addOverlayButton: 布局外面 activity = " + activity + "buttonParent = " + decorView);
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        //状态栏是 透明的 
        layoutParams.topMargin = (decorHeight - screenHeight) / 2 + DimenUtil.dp2px(this, 100f);
        // This is 0 when the host is as wide as the screen, and negative when it is narrower.
        layoutParams.leftMargin = (decorWidth - screenWidth) / 2;

        // A null or non-ViewGroup host receives nothing, even after the full-screen check has
        // passed.
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).addView(mAdFeedbackView, layoutParams);
        }
    }

}
