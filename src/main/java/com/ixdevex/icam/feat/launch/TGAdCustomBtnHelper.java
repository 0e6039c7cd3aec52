/*
 * Puts a floating ad-feedback button on the window of the foreground activity, or, when it cannot,
 * shows the supplied feedback view and tells the listener to place the ad itself. adShow and
 * adShowForDeviceList store the ad and start a show only while showCount is 0, so repeat calls do
 * nothing until adClose resets it. Each show path skips one host screen: it looks up the activity
 * being created, waits 500 ms on the UI thread, checks that activity is now in front, and only
 * then calls addOverlayButton. addOverlayButton compares the decor view size with the screen size
 * and either attaches a new AdFeedbackView or falls back.
 */
package com.ixdevex.icam.feat.launch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixdevex.icam.feat.advert.AdInfo;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

/**
 * 悬浮按钮显示帮助类
 */
public class TGAdCustomBtnHelper {
    /**
     * Activity given at construction; the show paths never read it and use the application's
     * current activity instead.
     */
    public Activity activity;
    /**
     * Either supplied by the caller or replaced by the view addOverlayButton attaches. adClose
     * removes it and showFeedbackViewFallback makes it visible.
     */
    public AdFeedbackView feedbackView;
    /**
     * Optional; every call on it is null-checked, so with no listener clicks and fallbacks have no
     * effect beyond the view.
     */
    public AdFeedbackViewListener listener;
    /**
     * Last ad passed to adShow or adShowForDeviceList; it is bound to each overlay button and
     * handed to onAdSelfAdd.
     */
    public AdInfo adInfo;
    /**
     * Acts as a once-only latch: it goes 0 to 1 on the first show call, and only adClose puts it
     * back to 0.
     */
    public int showCount;
    public static final String TAG = "TGAdvertLog_TGAdvertCustomBtnHelper";

    public TGAdCustomBtnHelper(Activity activity, AdFeedbackView feedbackView) {
        this.activity = activity;
        this.feedbackView = feedbackView;
        showCount = 0;
    }

    public TGAdCustomBtnHelper(Activity activity) {
        this.activity = activity;
        showCount = 0;
    }

    /**
     * Ends the current ad, detaching the view and re-arming the show latch.
     */
    public void adClose() {
        // 广告关闭
        TGLog.i(TAG, "adClose: interstitial ad close, remove floating button");
        // Removes the view only when its parent is the root view, which is the case after
        // addButtonToDecorView placed it directly on the decor view. A view the caller placed
        // inside its own layout is left where it is.
        if (feedbackView != null && feedbackView.getParent() instanceof ViewGroup
                && feedbackView.getParent() == feedbackView.getRootView()) {
            ((ViewGroup) feedbackView.getParent()).removeView(feedbackView);
        }
        showCount = 0;
    }

    /**
     * 设置并且判断是否展示广告
     */
    public void adShow(AdInfo adInfo) {
        // Stored first because addOverlayButton and showFeedbackViewFallback read this field
        // later, possibly after the 500 ms delay.
        this.adInfo = adInfo;
        TGLog.i(TAG, " adShow =" + adInfo + ",mAdFeedbackView = " + feedbackView);
        if (feedbackView != null) {
            feedbackView.setAdFeedData(adInfo);
        }
        // The latch is set before showing, so a show that returns early still blocks later calls
        // until adClose.
        if (showCount == 0) {
            showCount++;
            showAdOnLaunchActivity();
        }
    }

    /**
     * Same latch as adShow, but it does not push the ad into an existing view.
     */
    public void adShowForDeviceList(AdInfo adInfo) {
        this.adInfo = adInfo;
        TGLog.i(TAG, "adShowForDeviceList: startCallShowCount =" + showCount + ",adInfo =" + adInfo);
        if (showCount == 0) {
            showCount++;
            showAdOnDeviceList();
        }
    }

    /**
     * 在LaunchActivity显示自带的浮窗
     */
    public final void showAdOnLaunchActivity() {
        // 广告显示
        TGLog.i(TAG, "adShow: interstitial ad show");
        Activity currentActivity = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(TAG, "adShow: current activity = " + currentActivity + ", class = " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
        // Returns with showCount already 1, so no retry happens on a later adShow.
        if (AppUtil.isActivityFinishingOrDestroyed(currentActivity)) {
            TGLog.i(TAG, "adShow: activity is finishing, return");
            return;
        }

        // The overlay is not added on top of LaunchActivity itself; it goes on the next activity
        // if one is being created.
        if (currentActivity instanceof LaunchActivity) {
            TGLog.i(TAG, "adShow: activity is DeviceListActivity, cannot add overlay button");
            Activity activity2 = TGApplicationBase.getInstance().getCurrentCreateActivity();
            TGLog.i(TAG, "adShow: current create activity = " + activity2 + ", class = " + (activity2 != null ? activity2.getClass().getSimpleName() : "null"));

            // A null result, or LaunchActivity itself, means there is no other screen to use, so
            // the fallback runs.
            if (activity2 != null && !(activity2 instanceof LaunchActivity)) {
                // Looks the activity up again by its simple class name to get the instance the
                // application keeps under that name.
                Activity activity3 = TGApplicationBase.getInstance().getActivity(activity2.getClass().getSimpleName());
                TGLog.i(TAG, "adShow: current create activity2 = " + activity3 + ", class = " + (activity3 != null ? activity3.getClass().getSimpleName() : "null"));
                if (AppUtil.isActivityFinishingOrDestroyed(activity3)) {
                    TGLog.i(TAG, "adShow: isActivityFinishingOrDestroyed activity2 = " + activity3);
                    showFeedbackViewFallback();

                } else {
                    // The delay gives the new activity time to come to the front;
                    // onLaunchActivityDelayed then checks that it did.
                    TGThreadPool.executeOnUiThreadDelayed(() -> onLaunchActivityDelayed(activity3), 500L);
                }
            } else {
                TGLog.i(TAG, "adShow: current activity is null, retrieve DecorView");
                showFeedbackViewFallback();

            }
        } else {
            // Any other foreground activity receives the button at once.
            startAddOverlayButton(currentActivity, null);
        }
    }

    /**
     * Checks by identity that the activity chosen 500 ms earlier is now the current one. If
     * another activity has come to the front in the meantime, the fallback runs.
     */
    public final void onLaunchActivityDelayed(Activity activity2) {
        Activity activity3 = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(TAG, "adShow activity3 == activity3 = " + activity3);
        if (activity3 == activity2) {
            TGLog.i(TAG, "adShow activity3 == activity2 : decorView = " + activity2.getWindow().getDecorView());
            startAddOverlayButton(activity2, null);
        } else {
            TGLog.i(TAG, "adShow: current activity is not the same as activity3 = " + activity3 + " activity2, = " + activity2);
            showFeedbackViewFallback();
        }
    }


    /**
     * 在DeviceListActivity显示自带的浮窗
     */
    public final void showAdOnDeviceList() {
        // 广告显示
        TGLog.i(TAG, "adShow: interstitial ad show");
        Activity currentActivity = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(TAG, "adShow: current activity = " + currentActivity + ", class = " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
        if (AppUtil.isActivityFinishingOrDestroyed(currentActivity)) {
            TGLog.i(TAG, "adShow: activity is finishing, return");
            return;
        }

        // Matches the host screen by a substring of its simple class name rather than by type, so
        // any class whose name contains that text is skipped.
        if (currentActivity.getClass().getSimpleName().contains("DeviceListActivity")) {
            TGLog.i(TAG, "adShow: activity is DeviceListActivity, cannot add overlay button");
            Activity activity2 = TGApplicationBase.getInstance().getCurrentCreateActivity();
            TGLog.i(TAG, "adShow: current create activity = " + activity2 + ", class = " + (activity2 != null ? activity2.getClass().getSimpleName() : "null"));

            if (activity2 != null && !(activity2.getClass().getSimpleName().contains("DeviceListActivity"))) {
                Activity activity3 = TGApplicationBase.getInstance().getActivity(activity2.getClass().getSimpleName());
                TGLog.i(TAG, "adShow: current create activity2 = " + activity3 + ", class = " + (activity3 != null ? activity3.getClass().getSimpleName() : "null"));
                if (AppUtil.isActivityFinishingOrDestroyed(activity3)) {
                    TGLog.i(TAG, "adShow: isActivityFinishingOrDestroyed activity2 = " + activity3);
                    showFeedbackViewFallback();

                } else {
                    TGThreadPool.executeOnUiThreadDelayed(() -> onDeviceListActivityDelayed(activity3), 500L);
                }
            } else {
                TGLog.i(TAG, "adShow: current activity is null, retrieve DecorView");
                showFeedbackViewFallback();

            }
        } else {
            startAddOverlayButton(currentActivity, null);
        }
    }


    /**
     * 在LaunchActivity的容器中处理
     */
    public final void showFeedbackViewFallback() {
        TGLog.i(TAG, "在LaunActivity的容器中处理");
        // With the one-argument constructor, feedbackView stays null until addOverlayButton
        // adds one. In that case only the listener reacts.
        if (feedbackView != null) {
            feedbackView.setVisibility(View.VISIBLE);
        }
        // The ad info passed here is the field's value at the time of the call, which may be null
        // if no show method ran.
        if (listener != null) {
            listener.onAdSelfAdd(adInfo);
        }
    }

    /**
     * Does the same identity check as onLaunchActivityDelayed, for the device-list path.
     */
    public final void onDeviceListActivityDelayed(Activity activity2) {
        Activity activity3 = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(TAG, "adShow activity3 == activity3 = " + activity3);
        if (activity3 == activity2) {
            TGLog.i(TAG, "adShow activity3 == activity2 : decorView = " + activity2.getWindow().getDecorView());
            startAddOverlayButton(activity2, null);
        } else {
            TGLog.i(TAG, "adShow: current activity is not the same as activity3 = " + activity3 + " activity2, = " + activity2);
            showFeedbackViewFallback();
        }
    }

    /**
     * Only forwards the activity; the overlay is built with the default text and colours.
     */
    public final void startAddOverlayButton(Activity activity, View buttonParent) {
        TGLog.i(TAG, "addOverlayButton: start adding overlay button, activity = " + activity + ", buttonParent = " + buttonParent);

        addOverlayButton(activity);

    }

    /**
     * 创建一个 Button 并监听点击事件
     */
    public static Button createButton(Context context, String text, int backgroundColor, int textColor) {
        // The click listener only shows a short toast; nothing here attaches this button to a
        // window.
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(backgroundColor);
        button.setTextColor(textColor);

        // 设置 Button 的点击监听器
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出 Toast 提示
                Toast.makeText(context, "Button Clicked!", Toast.LENGTH_SHORT).show();
            }
        });

        return button;
    }

    /**
     * Pins the view to the top-left, offset by half the size difference between the decor view and
     * the screen, plus 100 dp. For example, decor 1080x2400, screen 1080x2340 and density 3 give
     * topMargin 30 + 300 = 330 and leftMargin 0.
     */
    public static void addButtonToDecorView(Activity activity, View buttonParent, AdFeedbackView floatingButton, int decorViewWidth, int decorViewHeight, int screenWidth, int screenHeight) {
        // Nothing is added unless the parent can hold children.
        if (!(buttonParent instanceof ViewGroup)) {
            TGLog.w(TAG, "addButtonToDecorView: buttonParent is not ViewGroup");
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.topMargin = (decorViewHeight - screenHeight) / 2 + DimenUtil.dp2px(activity, 100);
        layoutParams.leftMargin = (decorViewWidth - screenWidth) / 2;
        ((ViewGroup) buttonParent).addView(floatingButton, layoutParams);
        TGLog.i(TAG, "addButtonToDecorView: button added successfully");
    }

    public static int[] getScreenSize(Context context) {
        int screenWidth = AppUtil.getScreenWidth(context);
        int screenHeight = AppUtil.getScreenHeight(context);
        return new int[]{screenWidth, screenHeight};

    }

    /**
     * Prefers the measured size and falls back to the laid-out size. Each part is 0 when the view
     * is null or not yet measured and laid out.
     */
    public static int[] getViewSize(View decorView, Context context) {
        int decorViewWidth = decorView != null ? decorView.getMeasuredWidth() : 0;
        if (decorViewWidth == 0) {
            decorViewWidth = decorView != null ? decorView.getWidth() : 0;
        }
        int decorViewHeight = decorView != null ? decorView.getMeasuredHeight() : 0;
        if (decorViewHeight == 0) {
            decorViewHeight = decorView != null ? decorView.getHeight() : 0;
        }
        return new int[]{decorViewWidth, decorViewHeight};

    }


    /**
     * Uses the default label with white text on blue.
     */
    public void addOverlayButton(Activity activity) {
        addOverlayButton(activity, "我要反馈", Color.BLUE, Color.WHITE);
    }

    /**
     * 在DecorView上普通添加布局按钮
     */
    public void addOverlayButton(Activity activity, String text, int
            backgroundColor, int textColor) {
        // Without an activity there is no window, so neither the overlay nor the fallback runs.
        if (activity == null) {
            TGLog.w(TAG, "addOverlayButton: activity is null");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        TGLog.i(TAG, "addOverlayButton: decorView = " + decorView + ", class = " + (decorView != null ? decorView.getClass().getSimpleName() : "null") + ",adInfo =" + adInfo);

        // A new view is built on every call and replaces the field once it is added, and the
        // listener is bound to the adInfo set at that moment. adInfo must therefore be assigned
        // before this point.
        AdFeedbackView overlayView = new AdFeedbackView(activity);
        // A click on the overlay reaches the listener through onFeedbackClick, together with the
        // adInfo captured here.
        overlayView.setAdFeedbackViewListener(adInfo, this::onFeedbackClick);


        int[] decorViewSize = getViewSize(decorView, activity);
        int decorViewWidth = decorViewSize[0];
        int decorViewHeight = decorViewSize[1];

        // 获取屏幕宽度和高度
        int[] screenSize = getScreenSize(activity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        TGLog.i(TAG, "addOverlayButton: decorView width = " + decorViewWidth + ", height = " + decorViewHeight + ", screen width = " + screenWidth + ", screen height = " + screenHeight);

// 布局里面无addView,外面才可添加
        if (decorViewHeight < screenHeight - DimenUtil.dp2px(activity, 120)) {
            // Reached when the decor view is more than 120 dp shorter than the screen, which
            // includes a height of 0 because it is not yet measured. With screen height 2340 and
            // density 3, the threshold is 1980. The newly built view is dropped on this path.
            TGLog.i(TAG, "addOverlayButton: 布局外面 activity = " + activity + ", buttonParent = " + decorView);
            showFeedbackViewFallback();
        } else {
            // Assigned before the add, so adClose and getAdFeedbackView refer to the view built on
            // this call.
            feedbackView = overlayView;
            addButtonToDecorView(activity, decorView, overlayView, decorViewWidth, decorViewHeight, screenWidth, screenHeight);

        }
    }

    /**
     * Called from the overlay's click callback; it does nothing without a listener.
     */
    public final void onFeedbackClick() {
        if (listener != null) {
            listener.onAdFeedbackClick();
        }
    }


    public AdFeedbackView getAdFeedbackView() {
        return feedbackView;
    }

    public void setAdFeedbackViewListener(AdFeedbackViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a click on the feedback button and for the case where the button could not be
     * added as an overlay.
     */
    public interface AdFeedbackViewListener {
        void onAdFeedbackClick();

        /**
         * Receives the current ad so the host can show its own feedback control when the overlay
         * is not used.
         */
        void onAdSelfAdd(AdInfo adInfo);
    }

}
