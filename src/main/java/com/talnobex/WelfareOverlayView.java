/*
 * Builds and runs a full-screen ad overlay: a title image, a subtitle that may show a countdown, a
 * logo image, a close button and a small notice. The constructor resolves the text, image URLs and
 * countdown length, then builds the view tree. show adds the tree to the parent and plays the
 * intro, after which PulseAnimatorListener starts the pulse and stores the countdown back through
 * setCountdownTask. Clicks and destroy report to the listener through a cast to
 * OverlayEventDispatcher. The static accessors expose the overlay's fields to that listener class.
 */
package com.talnobex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.mcto.sspsdk.component.imageview.QYNiceImageView;
import com.talnobex.appsdkdex.R;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class WelfareOverlayView implements AdOverlay, View.OnClickListener {
    public String titleImageUrl = "https://pic2.images.example/20241217/red_pocket_title.png";

    /**
     * Default subtitle; wherever the text is shown, the %dcd placeholder is replaced with the
     * remaining seconds followed by s后.
     */
    public String subTitleText = "点击屏幕领取福利，%dcd过期";

    public String logoUrl = "https://pic1.images.example/20241216/red_pocket.png";

    public final int materialType;

    /**
     * Set true by show and false by destroy; isShown reports it.
     */
    public boolean shown = false;

    /**
     * Null until the entrance animation ends with a positive countdown, which is why pause, resume
     * and destroy check it.
     */
    public CountdownTask countdownTask;

    public final ViewGroup parent;
    public TextView subtitleView;

    public ConstraintLayout rootLayout;

    public View mainLayout;

    public final OverlayListener listener;

    /**
     * Fixed in the constructor; it is 999 when the subtitle has the placeholder but no positive
     * length was given.
     */
    public final int countdownSeconds;

    /**
     * Starts at 2, one count per image view; each successful load of the title or logo image
     * counts it down once.
     */
    public final CountDownLatch pendingLatch = new CountDownLatch(2);

    // Counts down the latch once an image has loaded successfully
    public final ResultCallback2<Integer> imageLoadCallback = new ResultCallback2<Integer>() {
        @Override
        public void onResult(Integer result) {
            // Any result other than 1, including null, leaves the latch unchanged.
            if (result != null && result == 1) {
                pendingLatch.countDown();
            }
        }
    };


    /**
     * Subtitle precedence: with orientation ROTATION_90 and floatInfo set, the subtitle is 点击屏幕
     * plus floatInfo. Otherwise options.subTitle is used if set. Otherwise, and only for
     * ROTATION_90, the ad's fullScreenAnimationTitle extra is used. If all are empty, the default
     * text stays.
     */
    public WelfareOverlayView(ViewGroup container, AdInfo2 adInfo, int orientation, String floatInfo, AdConfig.Options options, OverlayListener listener) {
        this.parent = container;
        this.materialType = options.materialType;
        this.listener = listener;
        if (!TextUtils.isEmpty(options.titleImageUrl)) {
            titleImageUrl = options.titleImageUrl;
        }
        String sub_title = orientation == Surface.ROTATION_90 && !TextUtils.isEmpty(floatInfo) ? ("点击屏幕" + floatInfo) : null;

        if (TextUtils.isEmpty(sub_title)) {
            if (!TextUtils.isEmpty(options.subTitle)) {
                sub_title = options.subTitle;
            } else if (orientation == Surface.ROTATION_90) {
                JSONObject extras = adInfo.getExtras();
                sub_title = extras.optString("fullScreenAnimationTitle");
            }
        }

        if (!TextUtils.isEmpty(sub_title)) {
            this.subTitleText = sub_title;
        }


        if (!TextUtils.isEmpty(options.logoImageUrl)) {
            logoUrl = options.logoImageUrl;
        }

        // Checked after the subtitle is chosen. For example, the default text with
        // options.countdownSeconds 0 gives 999, shown as 999s后. A custom subtitle without the
        // placeholder and 0 seconds gives 0, so no countdown runs.
        if (subTitleText.contains("%dcd") && options.countdownSeconds <= 0) {
            countdownSeconds = 999;
        } else {
            countdownSeconds = options.countdownSeconds;
        }
        // Must come last, because the views read the resolved subtitle, countdown length and image
        // URLs.
        initViews();
    }


    @Override
    public void load() {
        AdTaskManager.getInstance().loadAd(new AdLoadCallback(this));
    }


    @Override
    public boolean isShown() {
        return shown;
    }


    @Override
    public void pause() {
        // Does nothing until the intro animation has ended and a countdown exists; the same holds
        // for resume.
        if (countdownTask != null) {
            countdownTask.pause();
        }

    }

    @Override
    public void resume() {
        if (countdownTask != null) {
            countdownTask.resume();
        }
    }

    @Override
    public void destroy() {
        // Stops the subtitle countdown before the views are removed; the null check lets destroy
        // run even if no countdown was ever started.
        if (countdownTask != null) {
            countdownTask.pause();
        }
        parent.removeView(rootLayout);
        shown = false;
        // Without a listener, the overlay is still removed, just not reported.
        if (listener != null) {
            ((OverlayEventDispatcher) listener).dispatch(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the root layout, title, subtitle, logo and close button, which are all
        // registered in initViews.
        int id = v.getId();

        if (R.id.qy_trueview_welfare_container == id) {
            return;
        }
        if (id == R.id.qy_trueview_welfare_close) {
            // The close path first reports the close event and only then tears the overlay down,
            // so the listener hears about the close before the destroy dispatch.
            AdEvent closeEvent = new AdEvent.Builder().setType(com.mcto.sspsdk.b.d.l).build();
            if (listener != null) {
                ((OverlayEventDispatcher) listener).dispatch(closeEvent);
            }
            destroy();
        } else {
            // Every click other than close counts as an ad click. It resumes the countdown and
            // sends an event carrying the parent container and the click info read from the tapped
            // view. With no listener, the click does nothing.
            if (listener != null) {
                if (countdownTask != null) {
                    countdownTask.resume();
                }
                AdEvent event = new AdEvent.Builder().setType(com.mcto.sspsdk.b.d.y)
                        .setContainer(parent)
                        .setClickInfo(ClickInfoUtil.getClickInfo(v))
                        .build();
                ((OverlayEventDispatcher) listener).dispatch(event);
            }
        }

    }

    @Override
    public int getMaterialType() {
        return materialType;
    }


    public static CountDownLatch getPendingLatch(WelfareOverlayView overlay) {
        return overlay.pendingLatch;
    }

    public static void show(WelfareOverlayView overlay) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the parent with the prebuilt rootLayout, so the constructor must have run
        // initViews first.
        overlay.parent.addView(overlay.rootLayout, params);

        overlay.shown = true;
        if (overlay.listener != null) {
            ((OverlayEventDispatcher) overlay.listener).dispatch(overlay, 2);
        }
        View view = overlay.mainLayout;
//        向上放大，同时旋转360
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        scaleX.setDuration(1500);
        scaleY.setDuration(1500);
        // Rotation finishes at 1000 ms while the scale runs for 1500 ms, so the view stops turning
        // before it reaches full size; the set ends at 1500 ms.
        rotation.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, rotation);
        animatorSet.start();
        // Added right after start on the same thread, before any frame can end the set, so
        // PulseAnimatorListener still gets onAnimationEnd when the intro finishes.
        animatorSet.addListener(new PulseAnimatorListener(overlay, view));
    }

    public static int getCountdownSeconds(WelfareOverlayView overlay) {
        return overlay.countdownSeconds;
    }

    public static CountdownTask getCountdownTask(WelfareOverlayView overlay) {
        return overlay.countdownTask;
    }

    public static String getSubTitleText(WelfareOverlayView overlay) {
        return overlay.subTitleText;
    }

    public static TextView getSubtitleView(WelfareOverlayView overlay) {
        return overlay.subtitleView;
    }

    /**
     * Returns the task so the caller can chain; PulseAnimatorListener stores the new task here and
     * then starts it.
     */
    public static CountdownTask setCountdownTask(WelfareOverlayView overlay, CountdownTask task) {
        overlay.countdownTask = task;
        return task;
    }


    /**
     * Builds the view tree once. Landscape here comes from the resource configuration, not from
     * the rotation passed to the constructor.
     */
    private void initViews() {
        Context context = parent.getContext();
        int orientation = context.getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        ConstraintLayout rootLayout = new ConstraintLayout(context);

        rootLayout.setBackgroundResource(R.color.qy_dialog_bg);
        // Because the whole screen is clickable, a tap outside the images still reaches onClick as
        // an ad click.
        rootLayout.setOnClickListener(this);
        this.rootLayout = rootLayout;


        LinearLayout mainLayout = new LinearLayout(context);

        this.mainLayout = mainLayout;
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setId(R.id.qy_trueview_welfare_main);

        QYNiceImageView titleImageView = new QYNiceImageView(context);
        // The title and logo views share imageLoadCallback, which matches the latch's count of 2.
        titleImageView.dexa(imageLoadCallback);
        titleImageView.dexa(titleImageUrl);
        titleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleImageView.setId(R.id.qy_trueview_welfare_title);
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48));
        titleImageView.setOnClickListener(this);
        mainLayout.addView(titleImageView, titleLayout);

        TextView subtitleTextView = new TextView(context);
        this.subtitleView = subtitleTextView;
        // The initial text shows the full countdown, for example 999s后 or 5s后, until the first
        // tick replaces it.
        subtitleTextView.setText(subTitleText.replace("%dcd", countdownSeconds + "s后"));
        subtitleTextView.setTextColor(Color.WHITE);
        subtitleTextView.setGravity(Gravity.CENTER);
        subtitleTextView.setId(R.id.qy_trueview_welfare_sub_title);
        subtitleTextView.setSingleLine(false);

        LinearLayout.LayoutParams subTitleLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 17));
        // Landscape uses only a small top margin, and portrait adds larger top and bottom spacing;
        // the logo below follows the same pattern.
        if (landscape) {
            subTitleLayout.topMargin = DensityUtils.dpToPx(context, 4);
        } else {
            subTitleLayout.topMargin = DensityUtils.dpToPx(context, 12);
            subTitleLayout.bottomMargin = DensityUtils.dpToPx(context, 6);
        }
        subtitleTextView.setOnClickListener(this);
        mainLayout.addView(subtitleTextView, subTitleLayout);

        QYNiceImageView logoImageView = new QYNiceImageView(context);
        logoImageView.dexa(imageLoadCallback);
        logoImageView.dexa(logoUrl);
        logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoImageView.setId(R.id.qy_trueview_welfare_logo);
        // The logo is shorter in landscape (200 dp against 265 dp), so the column still fits the
        // reduced screen height.
        LinearLayout.LayoutParams logoLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, landscape ? 200 : 265));
        if (landscape) {
            logoLayout.topMargin = DensityUtils.dpToPx(context, 4);
        } else {
            logoLayout.topMargin = DensityUtils.dpToPx(context, 12);
            logoLayout.bottomMargin = DensityUtils.dpToPx(context, 6);
        }
        logoImageView.setOnClickListener(this);
        mainLayout.addView(logoImageView, logoLayout);

        ConstraintLayout.LayoutParams mainParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        mainParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        mainParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The main layout and the close button constrain to each other (bottomToTop here,
        // topToBottom on the close button), which forms a vertical chain. The packed style on this
        // chain head keeps both together, centred between the parent's top and bottom.
        mainParams.bottomToTop = R.id.qy_trueview_welfare_close;
        mainParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        if (!landscape) {
            mainParams.topMargin = DensityUtils.dpToPx(context, 28);
        }
        rootLayout.addView(mainLayout, mainParams);


        ImageView closeImageView = new ImageView(context);
        closeImageView.setImageResource(R.drawable.qy_base_close_36_icon);
        closeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeImageView.setId(R.id.qy_trueview_welfare_close);
        closeImageView.setForeground(ContextCompat.getDrawable(context, R.drawable.qy_fg_2dp_stroke_round_white));
        ConstraintLayout.LayoutParams closeParams = new ConstraintLayout.LayoutParams(DensityUtils.dpToPx(context, 34), DensityUtils.dpToPx(context, 34));
        closeParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        closeParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        closeParams.topToBottom = R.id.qy_trueview_welfare_main;
        closeParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (!landscape) {
            closeParams.topMargin = DensityUtils.dpToPx(context, 28);
        }
        closeImageView.setOnClickListener(this);
        rootLayout.addView(closeImageView, closeParams);

        TextView textView = new TextView(context);
        textView.setText("以上为广告创意内容，请以广告详情页或第三方app中为准");
        // setTextSize without a unit uses sp, so the notice is 5 sp; its margins of 40 below are
        // raw pixels, not dp.
        textView.setTextSize(5);
        textView.setTextColor(0xFF888888);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.setMargins(0, 0, 40, 40);
        rootLayout.addView(textView, lp);
    }

}
