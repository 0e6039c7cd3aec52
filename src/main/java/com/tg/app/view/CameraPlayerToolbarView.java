/*
 * Builds a video player's toolbar strip from a fixed layout of playback controls, sends each tap
 * to a single registered listener, and shows or hides buttons by orientation and mode flags. Every
 * constructor runs initView, which looks up the child views, makes this view their click handler,
 * and shrinks the buttons on narrow screens. Orientation passes run through onConfigurationChanged
 * or setFullScreenView. Both reapply resolution visibility from the stored resolutionVisible flag,
 * toggle buttons, and re-anchor the control toolbar inside its RelativeLayout parent.
 * minimalistStyle, verticalDevice and deviceUIHelper are read during these passes, so set them
 * before orientation handling runs.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;

public class CameraPlayerToolbarView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "CameraPlayerToolbarView";
    /**
     * Compared against the speed mode string after any "X" is removed, so "2X" matches SPEED_2.
     */
    public static final String SPEED_1 = "1";
    public static final String SPEED_2 = "2";
    public static final String SPEED_4 = "4";
    public static final String SPEED_8 = "8";
    public ImageButton muteButton;
    public ImageButton resolutionButton;
    public ImageButton fullScreenButton;
    public ImageButton screenshotButton;
    public ImageButton screenCapButton;
    public ImageButton ptzButton;
    public ImageButton micphoneButton;
    public ImageButton speedButton;
    public View controlToolbar;
    public LinearLayout timelineLayout;
    public TextView timelineText;
    public TextView changePlayerView;
    public ImageView timelineIcon;

    /**
     * When true, the screenshot, recording and resolution buttons are shown only while
     * isLandscape() holds.
     */
    public boolean minimalistStyle = false;
    /**
     * Holds the resolution visibility that was last requested, not the actual state, so
     * orientation passes can reapply it through the minimalist and listener filters.
     */
    public boolean resolutionVisible = false;
    public DeviceUIHelper deviceUIHelper;
    public DeviceFeature deviceFeature;
    /**
     * When true, isLandscape() reports true whatever the real screen orientation is.
     */
    public boolean verticalDevice = false;

    /**
     * May be null; onClick then ignores taps, and setResolutionVisibility skips the listener's
     * isShow veto.
     */
    public CameraPlayerToolbarViewClickListener clickListener;

    public CameraPlayerToolbarView(Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDeviceFeature(@NonNull DeviceFeature deviceFeature) {
        this.deviceFeature = deviceFeature;
    }

    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;

    }

    public TextView getChangePlayerView() {
        return changePlayerView;
    }

    public void setVerticalDevice(boolean verticalDevice) {
        this.verticalDevice = verticalDevice;
    }

    /**
     * Slides the strip down by its current height over 240 ms and sets it GONE only when the
     * animation ends; alpha is left unchanged. If the view has not been laid out, the height is 0,
     * so it stays in place and just disappears after the delay.
     */
    public void animateHide() {
        int targetTranslationY = getHeight();
        animate()
                .translationY(targetTranslationY)
                .setDuration(240)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(GONE);
                    }
                })
                .start();
    }

    /**
     * The listener is reset to null because animate() returns the same ViewPropertyAnimator each
     * time and keeps the last listener; otherwise the end callback from animateHide or show would
     * hide the view again or fire a player switch. Visibility is set right away so the slide-in
     * can be seen.
     */
    public void animateShow() {
        animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(240)
                .setListener(null)
                .start();
        setVisibility(VISIBLE);
    }

    /**
     * Same slide-in as animateShow, but when it ends it posts a performClick on the player-switch
     * text, which goes through onClick to onChangePlayerClick. The post delays the click until the
     * next pass of the message loop.
     */
    public void show() {
        animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(240)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        getChangePlayerView().post(this::performChangePlayerClick);
                    }

                    public final void performChangePlayerClick() {
                        CameraPlayerToolbarView.this.getChangePlayerView().performClick();
                    }
                })
                .start();
        setVisibility(VISIBLE);
    }

    /**
     * Zero duration jumps straight to the shown position and full alpha; the listener is cleared
     * for the same reason as in animateShow.
     */
    public void ShowNoForAnimate() {
        animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(0)
                .setListener(null)
                .start();
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (null == clickListener) {
            return;
        }
        // Dispatches by view id; an id not listed here is ignored.
        int id = v.getId();
        if (id == R.id.btn_camera_player_mute) {
            clickListener.onMuteOnClick();
        } else if (id == R.id.btn_camera_player_micphone) {
            clickListener.onMicphoneLandClick();
        } else if (id == R.id.btn_camera_player_screencap) {
            clickListener.onScreenCapClick();
        } else if (id == R.id.btn_camera_player_screen) {
            clickListener.onScreenFullClick();
        } else if (id == R.id.btn_camera_player_screenshot) {
            clickListener.onScreenShotResult();
        } else if (id == R.id.btn_camera_player_resolution) {
            clickListener.onResolutionChanged(v);
        } else if (id == R.id.btn_camera_player_speed) {
            clickListener.onSpeedClick(v);
        } else if (id == R.id.btn_camera_player_control) {
            clickListener.onPtzControlClick();
        } else if (id == R.id.ll_camera_player_timeline) {
            clickListener.onPlayBackControlClick();
        } else if (id == R.id.tv_camera_change_player) {
            clickListener.onChangePlayerClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        TGLog.d(TAG, "onConfigurationChanged");

        // Runs first so the minimalist filter in setResolutionVisibility sees the new orientation.
        setResolutionVisibility(resolutionVisible);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenButton.setVisibility(View.VISIBLE);
            micphoneButton.setVisibility(View.GONE);

            if (minimalistStyle) {
                screenCapButton.setVisibility(View.GONE);
                screenshotButton.setVisibility(View.GONE);
            }

            // The cast requires the control toolbar's parent to be a RelativeLayout. In portrait
            // the end-side rules are removed before anchoring after the left cluster, so
            // conflicting anchors do not remain.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlToolbar.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_camera_player_left);
            controlToolbar.setLayoutParams(layoutParams);
        } else {
            fullScreenButton.setVisibility(View.GONE);
            if (minimalistStyle) {
                screenCapButton.setVisibility(View.VISIBLE);
                screenshotButton.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlToolbar.getLayoutParams();

            // In landscape the toolbar is anchored before endLayout instead of after the left
            // cluster.
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.addRule(RelativeLayout.START_OF, R.id.endLayout);

            // A playback display value of 0 pins the toolbar to the parent's end instead. With no
            // helper, the START_OF anchor is kept.
            if (deviceUIHelper != null) {
                if (deviceUIHelper.getPlaybackDisplay() == 0) {
                    layoutParams.removeRule(RelativeLayout.START_OF);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
            }

            controlToolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * In portrait the timeline is always hidden, even for a vertical device. Otherwise it shows
     * only while playing and isLandscape() holds.
     */
    public void onOrientationChanged(int orientation, boolean playing) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            timelineLayout.setVisibility(GONE);
        } else {
            timelineLayout.setVisibility(playing && isLandscape() ? VISIBLE : GONE);
        }
    }

    /**
     * Only changes the alpha, to half or full; the button stays clickable either way.
     */
    public void changePtzColor(boolean useDeber) {
        if (useDeber) {
            ptzButton.setAlpha(0.5f);
        } else {
            ptzButton.setAlpha(1.0f);

        }
    }

    public void showMute(boolean show) {
        muteButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void supportSpeaker() {
        micphoneButton.setVisibility(VISIBLE);
    }

    public void supportPTZ() {
        ptzButton.setVisibility(VISIBLE);
    }

    public void hidePTZ() {
        ptzButton.setVisibility(GONE);
    }

    /**
     * Disables the recording button and dims it to 0.4 alpha; setScreenCapEnable undoes both.
     */
    public void setScreenCapDisable() {
        screenCapButton.setEnabled(false);
        screenCapButton.setAlpha(0.4f);
    }

    public void setScreenCapEnable() {
        screenCapButton.setEnabled(true);
        screenCapButton.setAlpha(1.0f);
    }

    public void setResolutionImageResource(int imageResource) {
        resolutionButton.setImageResource(imageResource);
    }

    /**
     * Shows the month-day form of the date. If the input string exactly equals the string from
     * DateUtil.getTodayDate() and the locale is Simplified Chinese, the text is replaced by the
     * "today" record label, so the caller must pass the same format.
     */
    public void setDateLine(String time) {
        String dateTime = DateUtil.getFormatMd(time);

        timelineText.setText(dateTime);
        if (TextUtils.equals(time, DateUtil.getTodayDate()) && LanguageUtils.isSimChinese(getContext())) {
            timelineText.setText(com.appbase.custom.R.string.date_today_record);
        }
    }

    /**
     * Restores only the clickable flag of the capture and resolution buttons; the enabled state is
     * not touched.
     */
    public void screenSaveEnd() {
        screenCapButton.setClickable(true);
        screenshotButton.setClickable(true);
        resolutionButton.setClickable(true);
    }

    public boolean isLandscape() {
        return this.verticalDevice || ScreenUtils.isLandscape();
    }

    public void changeFullScreenVisible(boolean show) {
        fullScreenButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示横屏
     */
    public void setFullScreenView(boolean isLandscape) {

        setResolutionVisibility(resolutionVisible);

        if (!isLandscape) {
            fullScreenButton.setVisibility(View.VISIBLE);
            micphoneButton.setVisibility(View.GONE);
            if (minimalistStyle) {
                screenCapButton.setVisibility(View.GONE);
                screenshotButton.setVisibility(View.GONE);
            }
            timelineText.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlToolbar.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.ll_camera_player_left);
            controlToolbar.setLayoutParams(layoutParams);
        } else {
            fullScreenButton.setVisibility(View.GONE);
            if (minimalistStyle) {
                screenCapButton.setVisibility(View.VISIBLE);
                screenshotButton.setVisibility(View.VISIBLE);
            }
            timelineText.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlToolbar.getLayoutParams();

            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.addRule(RelativeLayout.START_OF, R.id.endLayout);

            if (deviceUIHelper != null) {
                if (deviceUIHelper.getPlaybackDisplay() == 0) {
                    layoutParams.removeRule(RelativeLayout.START_OF);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
            }

            controlToolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * 是否显示全屏按钮
     *
     * @param isShow 是否显示
     */
    public void setBtnFullScreenVisibility(boolean isShow) {
        fullScreenButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Applies at once to the screenshot and recording buttons. For example, true on a portrait,
     * non-vertical device hides both. The resolution button is not reapplied here.
     */
    public void setMinimalistStyle(boolean minimalistStyle) {
        this.minimalistStyle = minimalistStyle;
        boolean showDetail = !minimalistStyle || isLandscape();
        screenshotButton.setVisibility(showDetail ? VISIBLE : GONE);
        screenCapButton.setVisibility(showDetail ? VISIBLE : GONE);
    }

    public void setChangePlayerVisibility(boolean show) {
        changePlayerView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setChangePlayerText(String text) {
        changePlayerView.setText(text);
    }

    /**
     * Only hides the PTZ and microphone buttons; passing false restores nothing.
     */
    public void setPlayback(boolean playback) {
        if (playback) {
            ptzButton.setVisibility(GONE);
            micphoneButton.setVisibility(View.GONE);
        }
    }

    public void seMute(boolean isMute) {
        muteButton.setImageResource(isMute ? com.appbase.custom.R.drawable.ic_brirolin_global_icon_mute_on_white : com.appbase.custom.R.drawable.ic_brirolin_global_icon_mute_off_white);
    }

    /**
     * Null or empty modes are ignored. "4X" becomes "4" and picks the 4x icon. An unknown value
     * such as "16X" keeps the default 1x icon, but the raw mode is still stored as the content
     * description.
     */
    public void setSpeedIcon(String mode) {
        if (!StringUtils.isEmpty(mode)) {
            int id = R.mipmap.icon_camera_playback_speed_left;

            String replace = mode.replace("X", "");
            switch (replace) {
                case SPEED_1:
                    id = R.mipmap.icon_camera_playback_speed_left;

                    break;
                case SPEED_2:
                    id = R.mipmap.icon_camera_playback_speed_left2;

                    break;
                case SPEED_4:
                    id = R.mipmap.icon_camera_playback_speed_left4;

                    break;
                case SPEED_8:
                    id = R.mipmap.icon_camera_playback_speed_left8;

                    break;
            }
            Drawable speedDrawable = ResourcesUtil.getDrawable(id);
            speedButton.setImageDrawable(speedDrawable);

            speedButton.setContentDescription(mode);
        }
    }

    /**
     * Returns the raw mode string last given to setSpeedIcon, such as "2X", with the X kept.
     */
    public String getSpeedDescription() {
        return speedButton.getContentDescription().toString();
    }

    public void setSpeedVisibility(boolean hasCloud) {
        speedButton.setVisibility(hasCloud ? VISIBLE : GONE);
    }

    /**
     * 是否显示多清晰度按钮
     */
    public void setResolutionVisibility(boolean isShow) {
        // The request is stored before filtering. For example, in minimalist portrait a request of
        // true is stored as true but the button stays GONE; after rotating to landscape,
        // onConfigurationChanged reapplies true and the button appears.
        this.resolutionVisible = isShow;
        if (minimalistStyle) {
            // 极简风格下只有横屏状态才显示
            isShow = isShow && isLandscape();
        }
        resolutionButton.setVisibility(isShow ? VISIBLE : GONE);
        // Even when visibility is allowed, a listener whose isShow returns false hides the button
        // again.
        if (isShow) {
            if (clickListener != null) {
                if (!clickListener.isShow()) {
                    resolutionButton.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Reduces the toolbar to the mute button, plus the capture buttons in minimalist landscape. In
     * other cases the capture buttons keep whatever visibility they had.
     */
    public void showLockDellImageIcon() {
        muteButton.setVisibility(VISIBLE);
        if (minimalistStyle && isLandscape()) {
            screenCapButton.setVisibility(VISIBLE);
            screenshotButton.setVisibility(VISIBLE);
        }
        resolutionButton.setVisibility(GONE);
        fullScreenButton.setVisibility(GONE);
        ptzButton.setVisibility(GONE);
        micphoneButton.setVisibility(GONE);
        speedButton.setVisibility(GONE);
        controlToolbar.setVisibility(GONE);
        timelineLayout.setVisibility(GONE);
        timelineText.setVisibility(GONE);
        timelineIcon.setVisibility(GONE);
    }

    public void setMuteEnable(boolean enable) {
        muteButton.setEnabled(enable);
        muteButton.setClickable(enable);
    }

    /**
     * isShow is not a tap callback; setResolutionVisibility uses it as a veto on showing the
     * resolution button.
     */
    public interface CameraPlayerToolbarViewClickListener {
        void onMuteOnClick();

        void onMicphoneLandClick();

        void onScreenCapClick();

        void onScreenFullClick();

        void onScreenShotResult();

        void onResolutionChanged(View view);

        void onSpeedClick(View view);

        void onPlayBackControlClick();

        void onPtzControlClick();

        void onChangePlayerClick(View view);

        boolean isShow();
    }

    public void setToolbarViewClickListener(CameraPlayerToolbarViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public final void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to the toolbar,
        // so the lookups below find them in it.
        View container = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_toolbar_view, this);

        muteButton = container.findViewById(R.id.btn_camera_player_mute);
        resolutionButton = container.findViewById(R.id.btn_camera_player_resolution);
        fullScreenButton = container.findViewById(R.id.btn_camera_player_screen);
        screenshotButton = container.findViewById(R.id.btn_camera_player_screenshot);
        screenCapButton = container.findViewById(R.id.btn_camera_player_screencap);
        ptzButton = container.findViewById(R.id.btn_camera_player_control);
        micphoneButton = container.findViewById(R.id.btn_camera_player_micphone);
        speedButton = container.findViewById(R.id.btn_camera_player_speed);
        controlToolbar = container.findViewById(R.id.ll_camera_player_control_toolbar);
        timelineLayout = container.findViewById(R.id.ll_camera_player_timeline);
        timelineText = container.findViewById(R.id.tv_camera_player_timeline);
        changePlayerView = container.findViewById(R.id.tv_camera_change_player);
        timelineIcon=container.findViewById(R.id.ll_camera_player_timeline_iv);
        bindClickListeners();


        // On screens narrower than 370 dp, 70 dp is taken off and the rest is shared among six
        // buttons. For example, 360 dp gives 290 / 6 = 48 dp after integer division, which is then
        // converted to pixels. targetButtonWidth is only logged.
        int screenWidthDP = UIUtil.getScreenWidthDp(getContext());
        int targetMinWidth = 370;
        int targetButtonWidth = UIUtil.dip2px(getContext(),50);
        Log.i(TAG, "initView: screenWidthDP = " + screenWidthDP);
        Log.i(TAG, "initView: targetMinWidthDp = " + targetMinWidth);
        Log.i(TAG, "initView: targetButtonWidth = " + targetButtonWidth);
        // Check if the current width is less than the threshold
        if (screenWidthDP < targetMinWidth) {
            screenWidthDP = screenWidthDP-70;
            int newWidth = screenWidthDP / 6;
            // Convert newWidth back to pixels for resizing the buttons
            int newWidthInPixels = UIUtil.dip2px(getContext(), newWidth);
            Log.i(TAG, "initView: need to resize, newWidthDP = " + newWidth);
            resizeView(muteButton, newWidthInPixels);
            resizeView(screenCapButton, newWidthInPixels);
            resizeView(screenshotButton, newWidthInPixels);
            resizeView(resolutionButton, newWidthInPixels);
            resizeView(ptzButton, newWidthInPixels);
            resizeView(fullScreenButton, newWidthInPixels);
            resizeView(timelineIcon, newWidthInPixels);
            resizeView(speedButton, newWidthInPixels);
            resizeView(micphoneButton, newWidthInPixels);
        }else {
            Log.i(TAG, "initView: no need to resize");
        }

    }

    public final void bindClickListeners() {
        muteButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        changePlayerView.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        screenCapButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        micphoneButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        timelineLayout.setOnClickListener(this);
    }

    /**
     * Sets both width and height, so each resized button becomes square. A view with no layout
     * params yet is left unchanged, since the instanceof test fails on null.
     */
    public final void resizeView(View view, int newWidthInPixels) {
        ViewGroup.LayoutParams layoutParams = null;
        if (view.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            layoutParams = view.getLayoutParams();
        }

        if (layoutParams != null) {
            layoutParams.width = newWidthInPixels;
            layoutParams.height = newWidthInPixels;
            view.setLayoutParams(layoutParams);
        }
    }
}
