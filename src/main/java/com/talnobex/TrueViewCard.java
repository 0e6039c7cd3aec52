/*
 * Builds and runs a full-screen reward video ad view. It holds a player, a card view, a mute icon,
 * a countdown, a logo badge and an optional slide-gesture hint, and lays them out by a layout type
 * derived from orientation, render type and template type. The constructor copies everything from
 * a Builder and AdInfo, creates the child views, positions them, and then adds the slide hint.
 * Player callbacks onProgress and onPlayerState drive the countdown, timed overlays, reward
 * completion and the end card. handleClick enriches clicks with touches recorded in
 * onDispatchTouchEvent and reports them. The flags endCardShown, rewardCompleted and
 * rewardReported make the end card, the reward completion and the incentive report each happen at
 * most once.
 */
package com.talnobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.component.button.DownloadButtonView;
import com.mcto.sspsdk.component.button.QyAdLogoView;
import com.mcto.sspsdk.component.dialog.QYExitDialog;
import com.mcto.sspsdk.ssp.activity.QyTrueViewActivity;
import com.talnobex.appsdkdex.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("ViewConstructor")
public class TrueViewCard extends ConstraintLayout implements TrueViewListener, View.OnClickListener {
    /**
     * The overlay currently on screen, or null. showOverlay destroys and replaces it, and a click,
     * the end card and destroy() also destroy it. The field keeps pointing at the destroyed
     * instance until a newer overlay replaces it.
     */
    public AdOverlay overlay;
    /**
     * Whole seconds of playback taken from the last onProgress call (milliseconds divided by
     * 1000). For example, 12750 ms gives 12. handleClick compares it with rewardSeconds.
     */
    public int currentSecond;
    public CardView cardView;
    public ImageView voiceImage;
    public CountDownView countDownView;
    public com.mcto.sspsdk.a.f.o player;
    public QyAdLogoView adLogoView;
    public SlideView slideView;
    public TextView slideDescView;
    public com.mcto.sspsdk.a.f.s videoController;
    public QYExitDialog exitDialog;
    /**
     * Starts from the builder's value and is then kept in step with the icon only by mute() and
     * unmute().
     */
    public boolean muted = false;
    public boolean destroyed = false;
    /**
     * Set exactly once by showEndCard's compareAndSet. After that, setSlideVisibility refuses to
     * show the slide hint again and the back key goes to the host.
     */
    public AtomicBoolean endCardShown = new AtomicBoolean(false);
    /**
     * Becomes true on player state 4. Until then, focus changes leave the player alone and
     * resumePlayer does nothing.
     */
    public boolean started = false;
    /**
     * Shared by onProgress and handleClick so that the incentive-task event and the host's dexd
     * call happen at most once, whichever path reaches them first.
     */
    public boolean rewardReported = false;
    public final AtomicBoolean rewardCompleted = new AtomicBoolean(false);
    /**
     * Once true, onProgress stops showing timed overlays unless rewardSeconds is positive.
     */
    public boolean clicked = false;
    /**
     * -999 marks "no touch yet". These values only reach an AdEvent while touchRecorded is true.
     */
    public float downX = -999.0F;
    public float downY = -999.0F;
    public float upX = -999.0F;
    public float upY = -999.0F;
    public int rawDownX = 0;
    public int rawDownY = 0;
    /**
     * Set by each ACTION_DOWN and cleared by the first handleClick that copies the touch points. A
     * second click with no new down therefore carries no touch points.
     */
    public boolean touchRecorded = false;
    /**
     * Second at which the last overlay was created. Starting at -999 lets the first timed overlay
     * pass the two-second gap in showOverlay: for second 0, 0 - (-999) = 999 >= 2.
     */
    public int lastOverlaySecond = -999;
    public final Activity activity;
    public final AdInfo adInfo;
    public final QyAdSlot adSlot;
    public final AdHost adHost;
    public final int orientation;
    public final int totalSeconds;
    public final int rewardSeconds;
    /**
     * Playback limit in milliseconds, passed to the player and the countdown.
     */
    public final int playDuration;
    public final AdConfig adConfig;
    public final com.mcto.sspsdk.b.g layoutType;
    /**
     * Style 0 turns a tap on the root view into an ad click. Style 2 lets card and exit-dialog
     * clicks through only when their click area's b() returns true. Any other style makes a root
     * tap go to videoController.dexc.
     */
    public final int interactiveStyle;

    // Accessors used by the listener classes that work on this card
    public static Activity getActivity(TrueViewCard card) {
        return card.activity;
    }

    public static AdConfig getAdConfig(TrueViewCard card) {
        return card.adConfig;
    }

    public static AdHost getAdHost(TrueViewCard card) {
        return card.adHost;
    }

    public static AtomicBoolean getRewardCompleted(TrueViewCard card) {
        return card.rewardCompleted;
    }

    public static void showEndCard(TrueViewCard card) {
        card.showEndCard();
    }

    public static void showExitDialog(TrueViewCard card) {
        card.showExitDialog();
    }

    public static CardView getCardView(TrueViewCard card) {
        return card.cardView;
    }

    public static AdInfo getAdInfo(TrueViewCard card) {
        return card.adInfo;
    }

    public static CountDownView getCountDownView(TrueViewCard card) {
        return card.countDownView;
    }

    public static ImageView getVoiceImage(TrueViewCard card) {
        return card.voiceImage;
    }

    public static com.mcto.sspsdk.a.f.s getVideoController(TrueViewCard card) {
        return card.videoController;
    }

    public static void resumePlayer(TrueViewCard card) {
        card.resumePlayer();
    }

    public static void resumeCard(TrueViewCard card) {
        card.resumeCard();
    }

    public static int getInteractiveStyle(TrueViewCard card) {
        return card.interactiveStyle;
    }

    public static SlideView getSlideView(TrueViewCard card) {
        return card.slideView;
    }

    public static void setSlideVisibility(TrueViewCard card, int visibility) {
        card.setSlideVisibility(visibility);
    }

    /**
     * The call order matters. initPlayerViews and initCardView must run before layoutViews, which
     * adds the player, card, icon, countdown and badge they create. setupSlideView reads
     * layoutType, and because it adds its views last they draw above the earlier children.
     */
    public TrueViewCard(Builder builder) {
        super(builder.activity);
        this.setId(R.id.qy_trueview_view);
        this.activity = builder.activity;
        this.adInfo = builder.adInfo;
        this.muted = builder.muted;
        this.adSlot = builder.adSlot;
        this.adHost = builder.adHost;
        this.orientation = builder.orientation;
        // totalSeconds is treated as seconds everywhere else; it is multiplied by 1000 to compare
        // with millisecond progress.
        this.totalSeconds = this.adInfo.getDuration();
        this.rewardSeconds = this.adInfo.getRewardSeconds();
        // Whichever is shorter: the ad duration or the video itself. For example, 30 s and a 45000
        // ms video give 30000, while a 20000 ms video gives 20000.
        this.playDuration = Math.min(this.totalSeconds * 1000, this.adInfo.getVideoDuration());
        this.adConfig = this.adInfo.getAdConfig();
        // g.a receives the orientation, render type and template type. Every later layout switch
        // in this class reads the value it returns.
        this.layoutType = com.mcto.sspsdk.b.g.a(this.orientation, this.adInfo.getRenderType(), this.adConfig.templateType);
        // The larger of the extra-JSON value (default 1 when the key is missing) and the config
        // value. For example, JSON 1 and config 2 give 2. The result can only be 0 when the JSON
        // key is present with 0 or less and the config is also 0 or less.
        this.interactiveStyle = Math.max(this.adInfo.getExtraJson().optInt("interactiveStyle", 1), this.adConfig.interactiveStyle);
        this.initPlayerViews();
        this.initCardView();
        this.layoutViews(this.layoutType);
        this.setupSlideView();
        // The root handles its own taps in onClick. Being focusable in touch mode and requesting
        // focus lets this view hold focus while the user is touching the screen.
        this.setOnClickListener(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }

    public void initPlayerViews() {
        // The controller is built first because the player is handed it two lines below.
        this.videoController = new com.mcto.sspsdk.a.f.s(this.activity, this.adInfo.getPlayerOptions());
        this.player = new com.mcto.sspsdk.a.f.o(this.activity, null);
        // Passes, in turn, this card (as its TrueViewListener), the controller, and the ad with
        // its video URL and playDuration to the player.
        this.player.dexa(this);
        this.player.dexa(this.videoController);
        this.player.dexa(this.adInfo, this.adInfo.getVideoUrl(), this.playDuration);
        this.player.setId(R.id.qy_trueview_player);
        this.voiceImage = new ImageView(this.activity);
        this.voiceImage.setId(R.id.qy_video_voice_img);
        // The initial icon follows the builder's muted flag. Player state 3 later applies the same
        // flag to the controller.
        this.voiceImage.setImageResource(this.muted ? R.drawable.qy_ic_player_mute : R.drawable.qy_ic_player_unmute);
        this.voiceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.voiceImage.setOnClickListener(this);
        this.voiceImage.setForeground(ContextCompat.getDrawable(this.activity, R.drawable.qy_fg_2dp_stroke_round_white));
        // Stays hidden until player state 4 makes it visible. showEndCard hides it again.
        this.voiceImage.setVisibility(View.GONE);
        this.countDownView = new CountDownView(this.activity, null, 0);
        this.countDownView.setId(R.id.qy_count_down_btn);
        // The countdown gets the same playDuration, rewardSeconds and totalSeconds that drive
        // reward logic here, so its display and the reward checks agree.
        this.countDownView.setup(this.adInfo.getCountDownType(), this.adSlot.getRewardTips(), this.adInfo.getRewardTitle(), this.adInfo.getRewardDescription(), this.playDuration, this.rewardSeconds, this.totalSeconds);
        // CountDownListener receives this card and reaches its private state through the static
        // accessors above.
        this.countDownView.setCountDownListener(new CountDownListener(this));
        this.adLogoView = new QyAdLogoView(this.activity);
        this.adLogoView.setId(R.id.qy_ad_badge);
        this.adLogoView.setTextSize(DensityUtils.dp2px(this.activity, 3.0F));
        this.adLogoView.dexa(this.adInfo.getLogoText(), this.adInfo.getLogoUrl(), this.adInfo.getLogoSource());
    }

    /**
     * The two AUTO_OPEN layout types get a VideoCardView2. Every other layout type gets an
     * ImageCardView.
     */
    private void initCardView() {
        if (this.layoutType != com.mcto.sspsdk.b.g.QY_REWARD_LANDSCAPE_IN_PORTRAIT_AUTO_OPEN && this.layoutType != com.mcto.sspsdk.b.g.QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN) {
            this.cardView = new ImageCardView(this.activity, this.adInfo, this.adConfig);
        } else {
            this.cardView = new VideoCardView2(this.activity, this.adInfo, this.adConfig);
        }
        this.cardView.setId(R.id.qy_card_view);
        this.cardView.setOnCardClickListener(new CardView.OnCardClickListener() {
            public void onCardClick(AdEvent clickEvent) {
                // Under interactiveStyle 2, card clicks whose area's b() returns false are dropped
                // before any reporting. Every other style passes all card clicks to handleClick.
                if (2 == TrueViewCard.this.interactiveStyle && !clickEvent.getClickArea().b()) {
                    return;
                }
                TrueViewCard.this.handleClick(clickEvent);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupSlideView() {
        // Outside slide types 3, 4 and 5 and the four listed layout types, slideView and
        // slideDescView stay null. setSlideVisibility and callers of getSlideView must allow for
        // that.
        int slideType = this.adConfig.slideType;
        if (slideType == 3 || slideType == 4 || slideType == 5) {
            if (this.layoutType == com.mcto.sspsdk.b.g.QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD || this.layoutType == com.mcto.sspsdk.b.g.QY_REWARD_LANDSCAPE_IN_PORTRAIT_ACTION_CARD || this.layoutType == com.mcto.sspsdk.b.g.QY_REWARD_LANDSCAPE_IN_LANDSCAPE || this.layoutType == com.mcto.sspsdk.b.g.QY_REWARD_PORTRAIT_IN_LANDSCAPE) {
                this.slideView = new SlideView(this.activity);
                this.slideView.setId(R.id.qy_card_slide_view);
                this.slideView.setVisibility(View.INVISIBLE);
                // While the slide hint is hidden, onTouch returns false and normal click handling
                // runs. While it is visible, every event is consumed, so root taps no longer reach
                // onClick.
                this.setOnTouchListener(new View.OnTouchListener() {
                    // These fields belong to the listener and are separate from the card's own
                    // downX and downY, which feed click reports.
                    private float downX;
                    private float downY;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (TrueViewCard.this.slideView.getVisibility() != View.VISIBLE) {
                            // Resetting on every event while hidden means a swipe that starts
                            // before the hint appears is measured from (0, 0).
                            this.downY = 0.0F;
                            this.downX = 0.0F;
                            return false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            this.downX = event.getX();
                            this.downY = event.getY();
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Straight-line distance from down to up. For example, down at (100,
                            // 400) and up at (100, 100) give 300 px, which is then compared with
                            // slideDistance converted from dp.
                            float distance = PointF.length(event.getX() - this.downX, event.getY() - this.downY);
                            // A swipe longer than the configured distance counts as a click
                            if (distance >= DensityUtils.dp2px(TrueViewCard.this.activity, TrueViewCard.this.adConfig.slideDistance)) {
                                // A long enough swipe becomes a click with area v and goes through
                                // the same handleClick path as taps.
                                AdEvent slideEvent = (new AdEvent.Builder()).view(view).clickArea(com.mcto.sspsdk.b.d.v).viewPosition(ClickInfoUtil.getViewPosition(view)).build();
                                TrueViewCard.this.handleClick(slideEvent);
                            }
                        }
                        // Returns true for every event while the hint is visible, including moves
                        // and short swipes that trigger nothing.
                        return true;
                    }
                });
                this.slideDescView = new TextView(this.activity);
                this.slideDescView.setId(R.id.qy_card_slide_desc);
                // A fixed hint string with a 14 dp white font, hidden like the slide view until
                // player state 4.
                this.slideDescView.setText("多方向滑动");
                this.slideDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                this.slideDescView.setTextColor(Color.WHITE);
                this.slideDescView.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams slideParams;
                ConstraintLayout.LayoutParams descParams;
                // The two landscape types stack the slide view over the description as a packed
                // chain centred in the parent. The two action-card types put the description just
                // above the card view and the slide view just above the description.
                if (this.layoutType != com.mcto.sspsdk.b.g.QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD && this.layoutType != com.mcto.sspsdk.b.g.QY_REWARD_LANDSCAPE_IN_PORTRAIT_ACTION_CARD) {
                    slideParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(this.activity, 100.0F), DensityUtils.dp2px(this.activity, 100.0F));
                    slideParams.bottomToTop = R.id.qy_card_slide_desc;
                    slideParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    slideParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    slideParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    // The slide view is tied to the parent top and the description top, and the
                    // description to the parent bottom. The packed chain centres the pair
                    // vertically with 5 dp between them and 10 dp below.
                    slideParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                    slideParams.bottomMargin = DensityUtils.dp2px(this.activity, 5.0F);
                    this.addView(this.slideView, slideParams);
                    descParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    descParams.topToBottom = R.id.qy_card_slide_view;
                    descParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    descParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    descParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    descParams.bottomMargin = DensityUtils.dp2px(this.activity, 10.0F);
                    this.addView(this.slideDescView, descParams);
                } else {
                    slideParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(this.activity, 100.0F), DensityUtils.dp2px(this.activity, 100.0F));
                    slideParams.bottomToTop = R.id.qy_card_slide_desc;
                    slideParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    slideParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    slideParams.bottomMargin = DensityUtils.dp2px(this.activity, 5.0F);
                    this.addView(this.slideView, slideParams);
                    descParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    descParams.bottomToTop = R.id.qy_card_view;
                    descParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    descParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    descParams.bottomMargin = DensityUtils.dp2px(this.activity, 10.0F);
                    this.addView(this.slideDescView, descParams);
                }
            }
        }
    }

    /**
     * It is always called with this.layoutType, so both switches see the same value. Both switch
     * on the enum ordinal, so reordering the constants of g would silently change which layout
     * each type gets.
     */
    private void layoutViews(com.mcto.sspsdk.b.g cardType) {
        this.setBackgroundColor(Color.BLACK);
        ConstraintLayout.LayoutParams playerParams;
        // Positions the player. Ordinals not listed fall to a full-size player.
        switch (cardType.ordinal()) {
            case 1:
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                playerParams.topToTop = R.id.qy_trueview_view;
                playerParams.bottomToBottom = R.id.qy_trueview_view;
                playerParams.leftToLeft = R.id.qy_trueview_view;
                playerParams.rightToRight = R.id.qy_trueview_view;
                // "H,16:9" derives the height from the full width. For example, a width of 1080
                // gives a height of about 607.
                playerParams.dimensionRatio = "H,16:9";
                this.player.setLayoutParams(playerParams);
                break;
            case 4:
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                playerParams.dimensionRatio = "H,16:9";
                playerParams.leftToLeft = R.id.qy_trueview_view;
                playerParams.topToTop = R.id.qy_trueview_view;
                // The player fills the width and sits above the card, which case 4 of the second
                // switch pins below the player.
                playerParams.bottomToTop = R.id.qy_card_view;
                playerParams.rightToRight = R.id.qy_trueview_view;
                this.player.setLayoutParams(playerParams);
                break;
            case 5:
            case 8:
            case 9:
                // Both dimensions fill the space between the top of the view and the top of the
                // card.
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                playerParams.leftToLeft = R.id.qy_trueview_view;
                playerParams.topToTop = R.id.qy_trueview_view;
                playerParams.bottomToTop = R.id.qy_card_view;
                playerParams.rightToRight = R.id.qy_trueview_view;
                this.player.setLayoutParams(playerParams);
                break;
            case 6:
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                playerParams.leftToLeft = R.id.qy_trueview_view;
                playerParams.topToTop = R.id.qy_trueview_view;
                playerParams.bottomToBottom = R.id.qy_trueview_view;
                // Side-by-side layout: the player fills the height and ends at the card's left
                // edge.
                playerParams.rightToLeft = R.id.qy_card_view;
                this.player.setLayoutParams(playerParams);
                break;
            case 7:
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                // "W,9:16" derives the width from the height. For example, a height of 1080 gives
                // a width of about 607, left of the card.
                playerParams.dimensionRatio = "W,9:16";
                playerParams.leftToLeft = R.id.qy_trueview_view;
                playerParams.topToTop = R.id.qy_trueview_view;
                playerParams.bottomToBottom = R.id.qy_trueview_view;
                playerParams.rightToLeft = R.id.qy_card_view;
                this.player.setLayoutParams(playerParams);
                break;
            case 11:
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                playerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.dimensionRatio = "W,9:16";
                // A bias of 0.38 places the centred 9:16 player above the vertical middle.
                playerParams.verticalBias = 0.38F;
                this.player.setLayoutParams(playerParams);
                break;
            case 0:
            case 10:
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                playerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                playerParams.dimensionRatio = "W,16:9";
                this.player.setLayoutParams(playerParams);
                break;
            default:
                // The full-size fallback used by any ordinal that is not listed.
                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                playerParams.topToTop = playerParams.leftToLeft = R.id.qy_trueview_view;
                break;
        }

        // The player is added before the card, so the card draws on top unless the player is
        // raised further down.
        this.addView(this.player, playerParams);
        // The two landscape-view types with a bottom mask get a gradient half the screen tall at
        // the bottom. It is added after the player, so it draws over the video.
        if ((cardType == com.mcto.sspsdk.b.g.QY_REWARD_PORTRAIT_IN_LANDSCAPE || cardType == com.mcto.sspsdk.b.g.QY_REWARD_LANDSCAPE_IN_LANDSCAPE) && this.adInfo.hasBottomMask()) {
            View gradientView = new View(this.activity);
            // Runs from the first ARGB colour at the top to the second at the bottom.
            gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{66829, -1291778803}));
            ConstraintLayout.LayoutParams gradientParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(this.activity) / 2);
            gradientParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            this.addView(gradientView, gradientParams);
        }

        ConstraintLayout.LayoutParams layoutParams;
        // Positions the card view for the same layout type.
        switch (this.layoutType.ordinal()) {
            case 1:
                this.cardView.setBackgroundColor(Color.BLACK);
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                break;
            case 2:
            case 3:
                // A 130 dp card whose top starts at the bottom of the view and which spans from
                // the voice icon's left edge to the countdown's right edge. The animation lifts it
                // 135 dp over 800 ms, bringing it into view with 5 dp to spare.
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, DensityUtils.dp2px(this.activity, 130.0F));
                layoutParams.topToBottom = R.id.qy_trueview_view;
                layoutParams.rightToRight = R.id.qy_count_down_btn;
                layoutParams.leftToLeft = R.id.qy_video_voice_img;
                // Alpha 240 of 255 leaves the card background slightly translucent over the video.
                this.cardView.getBackground().setAlpha(240);
                AnimUtil.startAnimator(this.cardView, "translationY", 0.0F, -DensityUtils.dp2px(this.activity, 135.0F), 800L);
                break;
            case 4:
            case 5:
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                layoutParams.leftToLeft = R.id.qy_trueview_view;
                layoutParams.rightToRight = R.id.qy_trueview_view;
                layoutParams.topToBottom = R.id.qy_trueview_player;
                layoutParams.bottomToBottom = R.id.qy_trueview_view;
                break;
            case 6:
            case 7:
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                layoutParams.leftToRight = R.id.qy_trueview_player;
                layoutParams.rightToRight = R.id.qy_trueview_view;
                layoutParams.topToTop = R.id.qy_trueview_view;
                layoutParams.bottomToBottom = R.id.qy_trueview_view;
                break;
            case 8:
                // Card height is the screen height minus the status bar and minus a 16:9
                // full-width player. For example, 2400 - 80 - 1080*9/16 (607) = 1713 px.
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, DensityUtils.getScreenHeight(this.activity) - DensityUtils.getStatusBarHeight(this.activity) - DensityUtils.getScreenWidth(this.activity) * 9 / 16);
                layoutParams.leftToLeft = R.id.qy_trueview_view;
                layoutParams.rightToRight = R.id.qy_trueview_view;
                layoutParams.topToBottom = R.id.qy_trueview_player;
                layoutParams.bottomToBottom = R.id.qy_trueview_view;
                break;
            case 9:
                // 40% of the screen height in integer maths. For example, 2400 * 4 / 10 = 960 px
                // below the player.
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, DensityUtils.getScreenHeight(this.activity) * 4 / 10);
                layoutParams.leftToLeft = R.id.qy_trueview_view;
                layoutParams.rightToRight = R.id.qy_trueview_view;
                layoutParams.topToBottom = R.id.qy_trueview_player;
                layoutParams.bottomToBottom = R.id.qy_trueview_view;
                break;
            default:
                // A floating card inset 16 dp on each side and 26 dp from the bottom, with 8 dp
                // corners. It starts one screen width off to the left and slides in over 700 ms.
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftToLeft = R.id.qy_trueview_view;
                layoutParams.rightToRight = R.id.qy_trueview_view;
                layoutParams.bottomToBottom = R.id.qy_trueview_view;
                layoutParams.leftMargin = DensityUtils.dp2px(this.activity, 16.0F);
                layoutParams.rightMargin = DensityUtils.dp2px(this.activity, 16.0F);
                layoutParams.bottomMargin = DensityUtils.dp2px(this.activity, 26.0F);
                DensityUtils.setCornerRadius(this.cardView, (float) DensityUtils.dp2px(this.activity, 8.0F));
                this.cardView.setTranslationX(-DensityUtils.getScreenWidth(this.activity));
                AnimUtil.startAnimator(this.cardView, "translationX", -DensityUtils.getScreenWidth(this.activity), 0.0F, 700L);
                break;
        }

        // Mode 4 is used while the video plays. showEndCard switches the card to mode 8.
        this.cardView.updateLayout(4, this.layoutType);
        this.addView(this.cardView, layoutParams);
        // For this type the player is raised above the card, which was added after it.
        if (cardType == com.mcto.sspsdk.b.g.QY_REWARD_LANDSCAPE_IN_PORTRAIT) {
            this.player.bringToFront();
        }

        ConstraintLayout.LayoutParams voiceParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(this.activity, 30.0F), DensityUtils.dp2px(this.activity, 30.0F));
        // The 30 dp mute icon sits top-left. Together with the countdown and badge it is added
        // after the card so it draws above it.
        voiceParams.topToTop = voiceParams.leftToLeft = R.id.qy_trueview_view;
        // In landscape the left inset is the status bar height instead of 12 dp.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            voiceParams.leftMargin = DensityUtils.getStatusBarHeight(this.activity);
        } else {
            voiceParams.leftMargin = DensityUtils.dp2px(this.activity, 12.0F);
        }

        voiceParams.topMargin = DensityUtils.dp2px(this.activity, 12.0F);
        this.addView(this.voiceImage, voiceParams);
        ConstraintLayout.LayoutParams countDownParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The countdown is pinned top-right with 12 dp margins. The card in ordinals 2 and 3 lines
        // up its right edge with it.
        countDownParams.topToTop = countDownParams.rightToRight = R.id.qy_trueview_view;
        countDownParams.rightMargin = DensityUtils.dp2px(this.activity, 12.0F);
        countDownParams.topMargin = DensityUtils.dp2px(this.activity, 12.0F);
        this.addView(this.countDownView, countDownParams);
        ConstraintLayout.LayoutParams badgeParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The logo badge is pinned bottom-left, using the same landscape status-bar inset as the
        // mute icon.
        badgeParams.bottomToBottom = badgeParams.leftToLeft = R.id.qy_trueview_view;
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            badgeParams.leftMargin = DensityUtils.getStatusBarHeight(this.activity);
        } else {
            badgeParams.leftMargin = DensityUtils.dp2px(this.activity, 12.0F);
        }

        badgeParams.bottomMargin = DensityUtils.dp2px(this.activity, 8.0F);
        this.addView(this.adLogoView, badgeParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qy_trueview_view) {
            if (this.interactiveStyle == 0) {
                // Only interactiveStyle 0 turns a tap on the bare root into an ad click, with area
                // d. Any other style passes the tap to videoController.dexc.
                AdEvent clickEvent = (new AdEvent.Builder()).view(view).clickArea(com.mcto.sspsdk.b.d.d).viewPosition(ClickInfoUtil.getViewPosition(view)).build();
                this.handleClick(clickEvent);
            } else {
                this.videoController.dexc();
            }
        } else if (view.getId() == R.id.qy_video_voice_img) {
            // Toggles based on the stored flag, not on the icon currently shown.
            if (this.muted) {
                this.unmute();
            } else {
                this.mute();
            }
        }

    }

    /**
     * Calls the controller first, then syncs the icon and flag. Player state 3 and the volume keys
     * call this as well as the icon tap.
     */
    public void mute() {
        this.videoController.dexf();
        this.voiceImage.setImageResource(R.drawable.qy_ic_player_mute);
        this.muted = true;
    }

    public void unmute() {
        this.videoController.dexg();
        this.voiceImage.setImageResource(R.drawable.qy_ic_player_unmute);
        this.muted = false;
    }

    /**
     * Hiding always applies. A null slide view or description is skipped, which covers layouts
     * that never created them.
     */
    private void setSlideVisibility(int visibility) {
        // Once the end card is shown the slide hint stays hidden
        if (!this.endCardShown.get() || visibility != View.VISIBLE) {
            if (this.slideView != null) {
                this.slideView.setVisibility(visibility);
            }

            if (this.slideDescView != null) {
                this.slideDescView.setVisibility(visibility);
            }

        }
    }

    /**
     * Only the first call does the transition, through compareAndSet. The host's dexc call after
     * the if block runs on every call, including repeats from the back key or a play error.
     */
    private void showEndCard() {
        if (this.endCardShown.compareAndSet(false, true)) {
            // The slide hint, the card notification and the overlay teardown come before the
            // relayout so nothing from playback stays over the end card.
            this.setSlideVisibility(View.GONE);
            this.cardView.onVideoComplete();
            if (this.overlay != null) {
                this.overlay.destroy();
            }

            this.cardView.setBackgroundColor(Color.WHITE);
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout.LayoutParams targetParams;
            // Like layoutViews, this switch relies on enum ordinals of g.
            switch (this.layoutType.ordinal()) {
                case 0:
                case 5:
                case 10:
                case 11:
                    // The card is placed just below the view with a 375:457 ratio and lifted by
                    // (screen height + width/0.82)/2. Since 457/375 is about 1/0.82, a 2400 px
                    // screen and 1080 px width give a lift of about (2400 + 1317)/2 = 1858. That
                    // leaves a card roughly 1317 tall centred on the screen.
                    targetParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                    targetParams.topToBottom = R.id.qy_trueview_view;
                    targetParams.leftToLeft = R.id.qy_trueview_view;
                    targetParams.rightToRight = R.id.qy_trueview_view;
                    targetParams.dimensionRatio = "H,375:457";
                    this.cardView.setLayoutParams(targetParams);
                    // The card is reset to square corners, replacing any rounding applied during
                    // playback.
                    DensityUtils.setCornerRadius(this.cardView, (float) DensityUtils.dp2px(this.activity, 0.0F));
                    this.cardView.getBackground().setAlpha(240);
                    this.cardView.updateLayout(8, this.layoutType);
                    this.cardView.setTranslationY(0.0F);
                    AnimUtil.startAnimator(this.cardView, "translationY", 0.0F, -(DensityUtils.getRealScreenHeight(this.getContext()) + this.getWidth() / 0.82F) / 2.0F, 500L);
                    break;
                case 1:
                    // The card takes the space below the player. The ConstraintSet then rebuilds
                    // the player's constraints as a full-width 16:9 box pinned to the top.
                    targetParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                    targetParams.topToBottom = R.id.qy_trueview_player;
                    targetParams.bottomToBottom = R.id.qy_trueview_view;
                    this.cardView.setLayoutParams(targetParams);
                    this.cardView.updateLayout(8, this.layoutType);
                    constraintSet.clone(this);
                    constraintSet.clear(R.id.qy_trueview_player);
                    constraintSet.constrainWidth(R.id.qy_trueview_player, DensityUtils.getScreenWidth(this.activity));
                    constraintSet.constrainHeight(R.id.qy_trueview_player, DensityUtils.getScreenWidth(this.activity) * 9 / 16);
                    constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, this.getId(), ConstraintSet.TOP);
                    constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, this.getId(), ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, this.getId(), ConstraintSet.RIGHT);
                    constraintSet.setDimensionRatio(R.id.qy_trueview_player, "H,16:9");
                    constraintSet.applyTo(this);
                    // The card starts fully transparent. The transition animates only the player,
                    // and its listener receives this card.
                    this.cardView.setAlpha(0.0F);
                    TransitionSet endCardTransition = new AutoTransition();
                    endCardTransition.setDuration(500L);
                    endCardTransition.addTarget(R.id.qy_trueview_player);
                    endCardTransition.addListener(new TransitionEndListener(this));
                    TransitionManager.beginDelayedTransition(this, endCardTransition);
                    break;
                case 2:
                case 3:
                    // The card is 307 dp wide, with height 0 meaning match-constraint capped at
                    // 375 dp, and starts with its left edge on the view's right edge. Sliding it
                    // 307 dp left over 500 ms leaves it flush with the right side.
                    targetParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(this.activity, 307.0F), 0);
                    targetParams.leftToRight = R.id.qy_trueview_view;
                    targetParams.topToTop = R.id.qy_trueview_view;
                    targetParams.bottomToBottom = R.id.qy_trueview_view;
                    targetParams.matchConstraintMaxHeight = DensityUtils.dp2px(this.activity, 375.0F);
                    targetParams.setMargins(0, DensityUtils.dp2px(this.activity, 4.0F), 0, DensityUtils.dp2px(this.activity, 4.0F));
                    this.cardView.getBackground().setAlpha(240);
                    this.cardView.setLayoutParams(targetParams);
                    this.cardView.updateLayout(8, this.layoutType);
                    this.cardView.setTranslationY(0.0F);
                    AnimUtil.startAnimator(this.cardView, "translationX", 0.0F, -DensityUtils.dp2px(this.activity, 307.0F), 500L);
                    break;
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                    // These types already reserve space for the card during playback, so only its
                    // mode changes.
                    this.cardView.updateLayout(8, this.layoutType);
                    break;
                default:
                    break;
            }

            // Runs for every layout type once the switch is done. The countdown is shown and
            // brought to the front, and the mute icon is hidden.
            this.player.dexp();
            this.countDownView.setVisibility(View.VISIBLE);
            this.voiceImage.setVisibility(View.GONE);
            // Second -1 selects the end-card overlay from the config map and creates it with state
            // -1.
            this.showOverlay(-1);
            this.countDownView.bringToFront();
        }
        ((QyTrueViewActivity) this.adHost).dexc();
    }

    /**
     * Shows the overlay configured for a given second, or for -1 on the end card, and applies that
     * second's card style. Any second from -1 upward is accepted.
     */
    private void showOverlay(int second) {
        int state = -1;
        // Progress arrives several times per second. The gap check stops the overlay for a second
        // from being rebuilt each time. For example, after an overlay at 5, further calls at 5
        // give 0 and calls at 6 give 1, so both are skipped. A key at 7 is shown.
        if (second == -1 || second - this.lastOverlaySecond >= 2) {
            Map<Integer, AdConfig.Overlay> overlays = this.adConfig.overlays;
            AdConfig.Overlay overlayInfo = overlays != null ? overlays.get(Integer.valueOf(second)) : null;
            if (overlayInfo != null) {
                // 1 once the reward time is reached, 0 before it, -1 on the end card
                if (second != -1) {
                    if (this.rewardSeconds > 0 && second >= this.rewardSeconds) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                }

                // The old overlay is destroyed before the type is checked. For a type other than 1
                // or 3, nothing new is created and lastOverlaySecond is unchanged.
                if (this.overlay != null) {
                    this.overlay.destroy();
                }

                AdEventDispatcher adEventDispatcher = new AdEventDispatcher(this);
                int type = overlayInfo.type;
                if (type == 1) {
                    this.overlay = new ImageOverlay(this, this.adInfo, state, this.adSlot.dexc(), overlayInfo, adEventDispatcher);
                    // The gap is measured from overlays actually created, so seconds with no map
                    // entry never move it.
                    this.lastOverlaySecond = second;
                    this.overlay.show();
                } else if (type == 3) {
                    this.overlay = new WelfareOverlayView(this, this.adInfo, state, this.adSlot.dexc(), overlayInfo, adEventDispatcher);
                    this.lastOverlaySecond = second;
                    this.overlay.show();
                }
            }
        }

        // The card style runs on every call, whether or not the gap check let an overlay through.
        // A style of 0 leaves the card unchanged.
        int cardStyle = this.adConfig.getCardStyle(second);
        if (cardStyle != 0 && this.cardView != null) {
            this.cardView.applyCardStyle(cardStyle);
        }

    }

    /**
     * The dialog and its listener are created on the first call and reused afterwards. Each call
     * only shows it again.
     */
    private void showExitDialog() {
        if (this.exitDialog == null) {
            this.exitDialog = new QYExitDialog(this.activity);
            this.exitDialog.dexa(this.adInfo);
            this.exitDialog.dexa(this.adInfo.getExitDialogConfig());
            this.exitDialog.dexa(new QYExitDialog.dexa() {
                @Override
                public void dexa(QYExitDialog dialog, QYExitDialog.ClickEvent event, AdEvent adEvent) {
                    // Event ordinal 0 calls the host's dexa and closes the dialog. Ordinal 1 only
                    // closes it. Ordinal 2 is an ad click that passes the same interactiveStyle 2
                    // area filter as card clicks.
                    switch (event.ordinal()) {
                        case 0:
                            ((QyTrueViewActivity) TrueViewCard.this.adHost).dexa();
                            dialog.dismiss();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                        case 2:
                            if (TrueViewCard.this.interactiveStyle != 2 || adEvent.getClickArea().b()) {
                                TrueViewCard.this.handleClick(adEvent);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        this.exitDialog.show();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Repeat calls return at once. The flag is set only after every step succeeds. If a step
     * throws, the error is logged and destroyed stays false, so a later call runs all the steps
     * again.
     */
    public void destroy() {
        try {
            if (this.destroyed) {
                return;
            }

            if (this.exitDialog != null) {
                this.exitDialog.dismiss();
            }

            if (this.videoController != null) {
                this.videoController.dexd();
            }

            if (this.overlay != null) {
                this.overlay.destroy();
            }

            if (this.cardView != null) {
                this.cardView.destroy();
            }

            this.destroyed = true;
        } catch (Exception e) {
            ErrorLogger.log("ssp_sdk", "card destroy error", e);
        }

    }

    /**
     * Called from onProgress at totalSeconds, from player state 8, and from handleClick after the
     * reward time. compareAndSet makes the host's dexe and the countdown update happen once.
     */
    private void completeReward() {
        if (this.rewardCompleted.compareAndSet(false, true)) {
            ((QyTrueViewActivity) this.adHost).dexe();
            this.countDownView.onRewardCompleted();
        }

    }

    /**
     * The progress value is playback time in milliseconds.
     */
    public void onProgress(int progress) {
        this.countDownView.updateProgress(progress);
        this.currentSecond = progress / 1000;
        // Completion happens when the whole second reaches totalSeconds. For example, with 30 s,
        // progress 30000 completes the reward and 29999 (second 29) does not.
        if (this.currentSecond >= this.totalSeconds) {
            this.completeReward();
        }

        // For reward type 1 the incentive event fires ahead of the end. For example, with 30 s and
        // 2000 ms ahead time it fires at the first progress of 28000 or more.
        if (this.adInfo.getRewardType() == 1 && !this.rewardReported && progress >= this.totalSeconds * 1000 - this.adInfo.getRewardAheadTime()) {
            this.rewardReported = true;
            AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_INCENTIVETASK, null);
            ((QyTrueViewActivity) this.adHost).dexd();
        }

        AdEventReporter.getInstance().reportProgress(this.adInfo, progress);
        // After a click, timed overlays stop for ads with no reward threshold (rewardSeconds of 0
        // or less). They continue when rewardSeconds is positive.
        if (!this.clicked || this.rewardSeconds > 0) {
            this.showOverlay(this.currentSecond);
        }

    }

    /**
     * Only states 3, 4, 8 and -1 do anything. Any other state is ignored.
     */
    public void onPlayerState(int state) {
        switch (state) {
            case 3:
                // Reapplies the stored mute flag to the controller before player.dexr is called.
                if (this.muted) {
                    this.mute();
                } else {
                    this.unmute();
                }

                if (this.player != null) {
                    this.player.dexr();
                }
                break;
            case 4:
                // Playback start reveals the mute icon, countdown and slide hint, and reports the
                // start event. If the window has no focus, it calls the same videoController.dexe
                // used when focus is lost.
                this.started = true;
                ((QyTrueViewActivity) this.adHost).dexc();
                this.voiceImage.setVisibility(View.VISIBLE);
                this.countDownView.setVisibility(View.VISIBLE);
                this.setSlideVisibility(View.VISIBLE);
                AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_START, null);
                if (!this.hasWindowFocus()) {
                    this.videoController.dexe();
                }
                break;
            case 8:
                // Completes the reward before the end card, so the back key after completion sees
                // rewardCompleted set, then reports complete and stop.
                this.completeReward();
                this.showEndCard();
                AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_COMPLETE, null);
                AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_STOP, null);
                ((QyTrueViewActivity) this.adHost).dexb();
                break;
            case -1:
                // A play error still goes to the end card, then the host's dexa is called with
                // code 4.
                this.showEndCard();
                ((QyTrueViewActivity) this.adHost).dexa(4, "play error");
                break;
            default:
                break;
        }

    }

    /**
     * Adds the download button's status and text (0 and null when there is no button) to the
     * event, reports it, and passes it on to AdClickHandler and the host.
     */
    public void handleClick(@NonNull AdEvent event) {
        if (this.cardView != null) {
            DownloadButtonView downloadButton = this.cardView.downloadButton;
            event.setDownloadStatus(downloadButton != null ? downloadButton.dexc() : 0);
            downloadButton = this.cardView.downloadButton;
            event.setButtonText(downloadButton != null ? downloadButton.dexa() : null);
        }

        this.clicked = true;
        // Any click removes the current overlay. After a click, onProgress shows new overlays only
        // when rewardSeconds is positive.
        if (this.overlay != null) {
            this.overlay.destroy();
        }

        // Clicking once the reward time has passed completes the reward early. For example, with
        // rewardSeconds 15, a click at second 16 completes it even if totalSeconds is 30.
        if (this.rewardSeconds > 0 && this.currentSecond >= this.rewardSeconds) {
            if (this.adInfo.getRewardType() == 1 && !this.rewardReported) {
                this.rewardReported = true;
                AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_INCENTIVETASK, null);
                ((QyTrueViewActivity) this.adHost).dexd();
            }

            this.completeReward();
        }

        if (this.touchRecorded) {
            this.touchRecorded = false;
            // Attaches the points recorded in onDispatchTouchEvent from the most recent down.
            // touchRecorded was cleared just before, so a later click reuses nothing.
            event.setTouchPoints(this.downX, this.downY, this.upX, this.upY);
            event.setRawTouchPoint(this.rawDownX, this.rawDownY);
        }

        // Two reports are sent, each with its own parameter map built from the same event.
        AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_CLICK, ClickInfoUtil.buildClickParams(event, this));
        AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_TRUEVIEW, ClickInfoUtil.buildClickParams(event, this));
        int clickType = AdClickHandler.handleClick(this.activity, this.adInfo, event);
        // A result of -1 from AdClickHandler stops before the host is told about the click. Type 4
        // additionally reports a deeplink event.
        if (clickType == -1) {
            return;
        }

        if (clickType == 4) {
            AdEventReporter.getInstance().report(this.adInfo, com.mcto.sspsdk.b.a.AD_EVENT_DEEPLINK, null);
        }

        ((QyTrueViewActivity) this.adHost).dexa(event);
    }

    /**
     * Only records the touch. The event is always dispatched normally through
     * super.dispatchTouchEvent, so recording never changes what the card receives.
     */
    public boolean onDispatchTouchEvent(MotionEvent event) {
        // Records every ACTION_DOWN. The up point starts equal to the down point, and raw
        // coordinates are truncated to int.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchRecorded = true;
            this.downX = event.getX();
            this.downY = event.getY();
            this.upX = event.getX();
            this.upY = event.getY();
            this.rawDownX = (int) event.getRawX();
            this.rawDownY = (int) event.getRawY();
        }

        return super.dispatchTouchEvent(event);
    }

    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        // Back key. The card view gets the first chance to handle it. The method returns true
        // whether or not anything else handled it, so the key never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.cardView == null || !this.cardView.onBackPressed()) {
                // A canGoBack value of "0", which is also the default when the key is missing,
                // swallows the back key completely.
                if ("0".equals(this.adInfo.getExtraJson().optString("canGoBack", "0"))) {
                    return true;
                }

                // On the end card, back goes to the host's dexa. Before the reward, it opens the
                // exit dialog. After the reward but before the end card, it jumps to the end card.
                if (this.endCardShown.get()) {
                    ((QyTrueViewActivity) this.adHost).dexa();
                } else if (!this.rewardCompleted.get()) {
                    this.showExitDialog();
                } else {
                    this.showEndCard();
                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int streamVolume = ((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume down on STREAM_MUSIC. The level is read before the key changes it,
            // so 1 mutes (1 − 1 = 0) and 3 unmutes. Volume up always unmutes. Both keys
            // continue to super.onKeyDown.
            if (streamVolume - 1 > 0) {
                this.unmute();
            } else {
                this.mute();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            this.unmute();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The card resumes only while the window has focus and no overlay is showing. Otherwise it
     * stays paused until a later call.
     */
    private void resumeCard() {
        if (this.cardView != null && this.hasWindowFocus()) {
            if (this.overlay == null || !this.overlay.isShowing()) {
                this.cardView.resume();
            }
        }

    }

    private void resumePlayer() {
        if (this.videoController != null) {
            // A showing overlay of material type 1 keeps the player paused
            if ((this.overlay == null || !this.overlay.isShowing() || this.overlay.getMaterialType() != 1) && this.started && this.hasWindowFocus()) {
                this.videoController.dexh();
            }
        }

    }

    /**
     * Before player state 4 the player is left alone. Overlay and card still pause on focus loss
     * and resume on focus gain, so the overlay resumes before resumeCard checks isShowing.
     */
    public void handleWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.started && hasFocus) {
            this.resumePlayer();
        } else if (this.started) {
            this.videoController.dexe();
        }

        if (this.overlay != null) {
            if (hasFocus) {
                this.overlay.resume();
            } else {
                this.overlay.pause();
            }
        }

        if (this.cardView != null) {
            if (!hasFocus) {
                this.cardView.pause();
            } else {
                this.resumeCard();
            }
        }

    }

    /**
     * Collects the constructor inputs. activity, adInfo and adSlot must be set before build(),
     * because the constructor dereferences adInfo and adSlot and passes activity to the view
     * constructor.
     */
    public static final class Builder {
        public boolean muted;
        public Activity activity;
        public AdInfo adInfo;
        public QyAdSlot adSlot;
        /**
         * Compared only with Configuration.ORIENTATION_LANDSCAPE for the left insets, and passed
         * to g.a. It defaults to 0 when not set.
         */
        public int orientation;
        public AdHost adHost;

        public Builder() {
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder adSlot(QyAdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder adHost(AdHost adHost) {
            this.adHost = adHost;
            return this;
        }

        public Builder adInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder muted(boolean muted) {
            this.muted = muted;
            return this;
        }

        /**
         * Each call builds a new view from the builder's current values, so one builder can
         * produce several cards.
         */
        public TrueViewCard build() {
            return new TrueViewCard(this);
        }
    }
}
