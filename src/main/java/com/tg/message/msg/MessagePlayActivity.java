/*
 * A full-screen screen that shows one message, split across three views from its layout: a player
 * on top, an AI summary view, and an info view at the bottom. The launching intent goes to a
 * MessageDataHolder's init together with a callback. That callback calls fillPage, which chooses
 * which views show from the holder's display type and refreshes them with the holder. A new intent
 * goes through the same init path, reusing the existing holder and views. Lifecycle events go to
 * the info view, and to the player only while it is showing; destruction also reaches a player
 * that was refreshed earlier.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.appcommon.android.FixMemLeak;
import com.tg.appcommon.android.TGLog;
import com.tg.message.R;

public class MessagePlayActivity extends BaseActivity {
    public static final String TAG_PLAY = "MessagePlay#";
    public static final String logTag = TAG_PLAY + "Activity";

    /**
     * Built in onCreate before initViews and reused by onNewIntent; the views read message data
     * from it when they refresh.
     */
    public MessageDataHolder dataHolder;
    public MessagePlayerView playerView;
    public MessageInfoView infoView;
    public MessageAIView aiView;

    @Override
    public void onBackPressed() {
        // While the player is showing, it handles back itself; otherwise the holder decides how
        // the page is closed.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.onBackPressed();
        } else {
            dataHolder.finishPage(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, because it calls setContentView and the findViewById calls
        // there return null without the layout. requestWindowFeature inside it must also come
        // before setContentView, or Android throws.
        initWindow();

        // This field is static, so it holds the creation time of the most recently created
        // instance, not of this one in particular.
        pageStart = System.currentTimeMillis();
        TGLog.i(logTag, "onCreate: ");

        // init data holder object.
        dataHolder = new MessageDataHolder(this);
        // Read before init starts, so fillPage already sees the blur choice when the holder's
        // callback arrives.
        needBlur = getIntent().getBooleanExtra("need_blur", false);

        // init view.
        initViews(savedInstanceState);

        // init data.
        dataHolder.init(getIntent(), this::onDataReady);
    }

    /**
     * Callback given to the first init. It and onDataUpdated both just redraw through fillPage.
     */
    public final void onDataReady() {
        fillPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TGLog.i(logTag, "onDestroy");

        if (infoView != null) {
            infoView.onDestroy();
        }

        // The player is destroyed if it is visible or was refreshed at any point, even if a later
        // display type hid it.
        if (playerView.getVisibility() == View.VISIBLE || playerRefreshed) {
            playerView.destroy();
        }
        FixMemLeak.fixLeak(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            TGLog.i(logTag, "onNewIntent intent = " + intent.getExtras());
            // The blur choice is replaced only when an intent arrives. A null intent keeps the
            // previous value but is still passed to the holder.
            needBlur = intent.getBooleanExtra("need_blur", false);
        }
        // Reuses the same holder and views, so fillPage reconfigures them in place.
        dataHolder.init(intent, this::onDataUpdated);
    }

    public final void onDataUpdated() {
        fillPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(logTag, "onPause");

        if (infoView != null) {
            infoView.onPause();
        }

        // Only a visible player is paused. After a location or notice load the player is GONE and
        // is left alone.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(logTag, "onResume");

        if (playerView != null) {
            // Mirrors onPause: a hidden player is not resumed.
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.resume();
            }
        }

        if (infoView != null) {
            infoView.onResume();
        }

        // Runs on every resume, not only on create.
        EnvironmentProxy.initStatic();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (infoView != null) {
            infoView.onSaveInstanceState(outState);
        }
    }


    public final void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while this window is in front, so the screen does not dim during
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_message_play);

        Window window = getWindow();
        // Clears the translucent status and navigation flags and paints the decor black, so the
        // bars sit over a solid background that matches statusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.getDecorView().setBackgroundColor(Color.BLACK);
        hideActionBar();
    }

    public final void initViews(Bundle savedInstanceState) {
        playerView = findViewById(R.id.top_view);
        aiView = findViewById(R.id.ai_view);
        infoView = findViewById(R.id.bottom_view);
        // The info view gets the activity, the saved state and the player before any refresh,
        // because fillPage may call infoView.refresh as soon as data arrives.
        infoView.setActivity(this);
        infoView.setSavedInstanceState(savedInstanceState);
        infoView.setMessagePlayerView(playerView);
        // When the player reports that its video is ready, the info view switches to download
        // mode.
        playerView.setOnVideoReadyListener(this::onVideoReady);
    }

    public final void onVideoReady() {
        infoView.switchToVideoDownloadMode();
    }

    public static long pageStart;
    public boolean needBlur = false;
    /**
     * Set once the player has been refreshed and never cleared, so onDestroy still releases a
     * player that a later display type hid.
     */
    private boolean playerRefreshed = false;

    public final void fillPage() {
        TGLog.i(logTag, "fillPage ...");
        // Holder callbacks can arrive after the activity is closing; in that case nothing touches
        // the views.
        if (isDestroyed() || isFinishing()) {
            TGLog.i(logTag, "fillPage skip.");
            return;
        }

        // Each branch sets the visibility of all three views, so a reload with a different type
        // fully replaces the previous layout. A display type that matches no branch leaves the
        // views as they were. For example, a notice message hides the player and the AI view,
        // shows the info view, and switches to a light status bar on light gray.
        int displayType = dataHolder.getDisplayType();
        if (displayType == MessageDataHolder.DISPLAY_LOCATION) {
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);

            StatusBarUtil.setLightStatusBar(this, false);
        } else if (displayType == MessageDataHolder.DISPLAY_NOTICE) {
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);

            StatusBarUtil.setLightStatusBar(this, true);
            StatusNavUtils.setStatusBarColor(this, getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_light_gray));
        } else if (displayType == MessageDataHolder.DISPLAY_AI_SUMMARY) {
            // AI summary is the only type that hides the info view; here the player and the AI
            // view share the screen.
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
            aiView.setMessagePlayManager(dataHolder);
            aiView.refresh();
            playerRefreshed = true;
            playerView.refresh(dataHolder, needBlur);

            StatusBarUtil.setLightStatusBar(this, false);
        } else if (displayType == MessageDataHolder.DISPLAY_VIDEO || displayType == MessageDataHolder.DISPLAY_IMAGE) {

            // Video and image take the same path: the player above the info view, with the AI view
            // hidden.
            StatusBarUtil.setLightStatusBar(this, false);
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
            playerRefreshed = true;
            playerView.refresh(dataHolder, needBlur);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public int statusBarColor() {
        return Color.BLACK;
    }

    public Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
