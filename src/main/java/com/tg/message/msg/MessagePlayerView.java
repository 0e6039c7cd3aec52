/*
 * A FrameLayout that shows a message's cover image, plays the matching cloud clip, and lets the
 * user replay it, zoom the cover, switch orientation and export the cover or clip. refresh stores
 * the data holder, builds the player chain on the first call (a CloudMediaSource feeding a
 * MediaPlayCombination, plus a MediaLocalFileParser for export) and then loads the cover. The play
 * area is sized from the cover bitmap if that arrives, otherwise from the decoded video size; both
 * go through requestRootResize, which records the size and posts resizeRootView. Status callbacks
 * from the source drive requestNextCloudFile, which submits six 5-second windows; once they are
 * used up, the cached clip is parsed and OnVideoReadyListener fires. The host must forward resume,
 * pause, destroy, back presses and configuration changes.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.bumptech.glide.Glide;
import com.zaldefen.view.ScaleGestureImageView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.media.play.combine.MediaPlayCombination;
import com.brirolin.feature.media.play.decoration.MediaCoverDisplay;
import com.brirolin.feature.media.play.decoration.MediaLocalFileParser;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.source.impl.CloudMediaSource;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.transform.BlurTransformation;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;

import java.io.File;

/**
 * Plays the cloud video of a message, shows its cover image and can save both to the DCIM folder.
 */
public class MessagePlayerView extends FrameLayout {


  /**************************************** private ********************************************************************/

  private static final String TAG = "MessagePlayerView";



  /**
   * Both exports write into this folder, naming each file after the current millisecond, e.g.
   * "<millis>.jpg" or "<millis>.mp4".
   */
  private final String saveDir =
      Environment.getExternalStorageDirectory()
          + File.separator
          + Environment.DIRECTORY_DCIM;
  /**
   * Created in initPlayer on the first refresh. A null value means no refresh has run yet, and
   * resume, pause, destroy and both save methods check for it.
   */
  private MediaPlayCombination playCombination;
  private MediaLocalFileParser localFileParser;
  /**
   * Only built on the non-blur cover path, so it stays null if every refresh so far used the
   * blurred cover.
   */
  private MediaCoverDisplay coverDisplay;
  private CloudMediaSource cloudSource;

  /**
   * Set by refresh. initPlayer dereferences it without a null check, so refresh must receive a
   * non-null holder.
   */
  private MessageDataHolder dataHolder;
  @Nullable private OnVideoReadyListener videoReadyListener;

  // views
  private View playLayout;
  private ImageButton cameraScreenButton;
  private ImageButton screenButton;
  private View backButton;
  private View titleView;
  private ImageView coverView;
  private ImageView watchIcon;
  private FrameLayout playerContainer;
  private ImageView loadingView;
  private View replayBg;
  private View replayButton;

  /**
   * Changed only in onConfigurationChanged. It decides whether back and the rotate button go to
   * portrait, landscape or finish.
   */
  private boolean isLandscape = false;
  /**
   * True takes the Glide blur path in showCover instead of MediaCoverDisplay, which also leaves
   * sizeResolved untouched.
   */
  private boolean useBlurCover = false;

  // Last content size passed to requestRootResize, used to restore the portrait layout.
  private int lastVideoWidth = 16;
  private int lastVideoHeight = 9;

  /**
   * Zero means no download was scheduled, and requestNextCloudFile then returns without submitting
   * anything.
   */
  private long startTimeMillis = 0;
  /**
   * Six windows of 5000 ms each: offsets 0, 5, 10, 15, 20 and 25 s from startTimeMillis.
   */
  private static final int MAX_REQUEST_COUNT = 6;
  private static final int REQUEST_STEP_MILLIS = 5 * 1000;
  private int requestCount = 0;

  /**
   * Set once the cover image has given the size; later video size changes are then ignored.
   */
  private boolean sizeResolved = false;

  /**
   * Taken when zoom mode is entered and put back by onBackPressed, so leaving zoom restores the
   * exact pre-zoom size and margins.
   */
  private RelativeLayout.LayoutParams savedPlayLayoutParams;
  private RelativeLayout.LayoutParams savedCoverLayoutParams;
  private boolean zoomed = false;

  /**************************************** public ********************************************************************/

  public MessagePlayerView(Context context) {
    this(context, null);
  }

  public MessagePlayerView(
      Context context,
      @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MessagePlayerView(
      Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflates the layout, wires the buttons and requests a 16:9 box until a real cover or video
    // size is known.
    initView(context);
  }

  public void setOnVideoReadyListener(@Nullable OnVideoReadyListener listener) {
    videoReadyListener = listener;
  }

  public void refresh(MessageDataHolder dataHolder) {
    refresh(dataHolder, false);
  }

  /**
   * initPlayer runs before showCover, so the render listener is in place before the cover callback
   * can set sizeResolved.
   */
  public void refresh(MessageDataHolder dataHolder, boolean useBlurCover) {
    TGLog.i(TAG, "[refresh] ... ");
    this.dataHolder = dataHolder;
    this.useBlurCover = useBlurCover;
    initPlayer();
    showCover();
  }

  /**
   * After the player resumes, a clip already cached by the cloud source brings up the replay
   * overlay, so the user can replay it without fetching it again.
   */
  public void resume() {
    TGLog.i(TAG, "resume: ");
    if (playCombination != null) {
      playCombination.resume();
    }
    if (cloudSource != null && cloudSource.hasCache()) {
      showReplay();
    }
  }

  public void pause() {
    TGLog.i(TAG, "[pause]");
    if (playCombination != null) {
      playCombination.pause();
    }
  }

  public void destroy() {
    TGLog.i(TAG, "[destroy]");
    if (playCombination != null) {
      playCombination.destroy();
    }
  }

  /**
   * Returns false if no refresh has run, if there is no downloaded cover (always the case on a
   * blur-only path), or if the export itself fails.
   */
  public boolean saveCover() {
    if (playCombination == null) {
      return false;
    }
    if (coverDisplay != null && coverDisplay.downloaded()) {
      File file = new File(saveDir, System.currentTimeMillis() + ".jpg");
      return coverDisplay.export(file.getAbsolutePath());
    }
    return false;

  }

  /**
   * The screen-record cache gets its width and height from onVideoSizeChanged; returns false until
   * that cache reports ready.
   */
  public boolean saveVideo() {
    if (playCombination == null) {
      return false;
    }
    if (localFileParser.screenRecord().isCacheReady()) {
      File file = new File(saveDir, System.currentTimeMillis() + ".mp4");
      return localFileParser.screenRecord().export(file.getAbsolutePath());
    } else {

      return false;
    }
  }

  /**
   * Handles three states in order: leave zoom mode, else drop from landscape to portrait, else
   * finish the hosting activity.
   */
  public void onBackPressed() {
    if (zoomed) {
      zoomed = false;
      screenButton.setVisibility(View.VISIBLE);
      if (coverView instanceof ScaleGestureImageView) {
        ((ScaleGestureImageView) coverView).setCanScale(false);
        ((ScaleGestureImageView) coverView).recovery();
      }
      playLayout.setLayoutParams(savedPlayLayoutParams);
      coverView.setLayoutParams(savedCoverLayoutParams);

    } else {
      if (isLandscape) {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        if (getContext() instanceof Activity) {
          Activity activity = (Activity) getContext();
          activity.finish();
        }
      }
    }
  }

  /**
   * Landscape goes full screen and sizes the box to the screen through resizeRootView directly,
   * leaving lastVideoWidth/Height unchanged. Portrait then restores from those fields, e.g. a
   * 1920x1080 clip gets its 16:9 box back.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    Activity activity = (Activity) getContext();
    if (isLandscape) {
      activity.getWindow()
          .setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      cameraScreenButton.setVisibility(GONE);
      int screenW = UIUtil.getScreenWidth(getContext());
      int screenH = UIUtil.getScreenHeight(getContext());
      playLayout.post(() -> resizeRootView(screenW, screenH));

    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      cameraScreenButton.setVisibility(VISIBLE);
      requestRootResize(lastVideoWidth, lastVideoHeight);
    }
    updateStatusBarMargin();
  }

  /**
   * The loading view's drawable must be an AnimationDrawable, or this cast throws.
   */
  public void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
    AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
    animationDrawable.start();
  }

  /**
   * Posted even with no delay, so the view is hidden on the UI thread after the current work. A
   * delay of 2000 ms keeps the spinner up briefly after the last window.
   */
  public void hideLoading(boolean isDelay) {
    long time = 0;

    if (isDelay) {
      time = 2000;
    }
    loadingView.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            hideLoadingView();
          }
        },
        time);
  }

  /**************************************** private ********************************************************************/

  private void toggleOrientation(View view) {
    // Only requests the orientation. The layout change itself happens when onConfigurationChanged
    // arrives.
    Activity activity = (Activity) getContext();
    if (isLandscape) {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }
  /**
   * A rotation of 90 or 270 degrees in the device abilities means the frames are turned sideways;
   * a null device counts as not rotated.
   */
  private boolean isRotatedVideo(DeviceItem deviceItem) {
    if (deviceItem == null) {
      return false;
    }
    int rotation = VideoRotation.getRotation(deviceItem.abilities);
    if (rotation == 90 || rotation == 270) {
      return true;
    }
    return false;
  }


  private void initView(Context context) {
    TGLog.i(TAG, "[initView] start: ");

    // Inflated with this view as parent, so the returned root is this FrameLayout and each lookup
    // searches the inflated children.
    View root = LayoutInflater.from(context).inflate(com.tg.message.R.layout.layout_message_player, this);

    playLayout = root.findViewById(com.tg.message.R.id.message_play_layout_inside);
    cameraScreenButton = root.findViewById(com.tg.message.R.id.btn_camera_player_screen);
    cameraScreenButton.setOnClickListener(this::toggleOrientation);

    screenButton = root.findViewById(com.tg.message.R.id.btn_image_player_screen);
    screenButton.setOnClickListener(this::enterZoomMode);

    titleView = root.findViewById(com.tg.message.R.id.player_title_view);
    backButton = root.findViewById(com.tg.message.R.id.back_player);
    backButton.setOnClickListener(this::onBackClicked);

    coverView = root.findViewById(com.tg.message.R.id.cover);
    watchIcon = root.findViewById(com.tg.message.R.id.watchIcon);
    playerContainer = (FrameLayout) root.findViewById(com.tg.message.R.id.player_container);
    loadingView = (ImageView) root.findViewById(com.tg.message.R.id.loading);
    replayBg = root.findViewById(com.tg.message.R.id.replay_bg);
    replayButton = root.findViewById(com.tg.message.R.id.replay);
    replayButton.setOnClickListener(this::onReplayClicked);
    updateStatusBarMargin();
    requestRootResize(16, 9);
    TGLog.i(TAG, "[initView] done: ");
  }

  /**
   * Starts from the app's own status_bar_height dimension and overrides it with the system value
   * when that resource id resolves above zero. In portrait the play area sits below the status
   * bar; in full-screen landscape the margin is zero.
   */
  private void updateStatusBarMargin() {
    int statusHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusHeight = getResources().getDimensionPixelSize(resourceId);
    }
    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) playLayout.getLayoutParams());
    if (isLandscape) {
      layoutParams.topMargin = 0;
    } else {
      layoutParams.topMargin = statusHeight;
    }
    playLayout.setLayoutParams(layoutParams);
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  /**
   * Records the size for the portrait restore, then posts the resize so it runs after the current
   * layout pass, when the view's layout params and screen size are settled.
   */
  private void requestRootResize(int videoWidth, int videoHeight) {
    TGLog.i(TAG, "[resizeRootView] isLand = " + isLandscape);
    lastVideoWidth = videoWidth;
    lastVideoHeight = videoHeight;
    playLayout.post(() -> resizeRootView(videoWidth, videoHeight));
  }

  /**
   * Width is always the screen width. A portrait or square video gets a square box; a wider one
   * keeps its ratio, e.g. screen 1080 and video 1920x1080 give height 1080*1080/1920 = 607.
   */
  private void resizeRootView(int videoWidth, int videoHeight) {
    boolean verticalVideo = videoWidth <= videoHeight;
    // resize root view
    int screenWidth = UIUtil.getScreenWidth(getContext());
    int finalWidth = screenWidth;
    int finalHeight;
    if (verticalVideo) {
      finalHeight = screenWidth;
    } else {
      finalHeight = (int) (screenWidth * 1.0d * videoHeight / videoWidth * 1.0f);
    }

    TGLog.i(TAG, "[resizeRootView] final width = " + finalWidth);
    TGLog.i(TAG, "[resizeRootView] final height = " + finalHeight);

    ViewGroup.LayoutParams params = playLayout.getLayoutParams();
    params.width = finalWidth;
    params.height = finalHeight;
    playLayout.setLayoutParams(params);

    //  resize cover views
    if (coverDisplay != null) {
      coverDisplay.resize();
    }

    // resize player view
    if (dataHolder != null
        && dataHolder.getDeviceItem() != null
        && DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
      ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
      if (layoutParams instanceof RelativeLayout.LayoutParams) {
        // h * w / h2 = w2
        RelativeLayout.LayoutParams relativeLayoutParams =
            (RelativeLayout.LayoutParams) layoutParams;
        relativeLayoutParams.height = UIUtil.getScreenWidth(getContext());
        relativeLayoutParams.width = relativeLayoutParams.height * videoWidth / videoHeight;
        playerContainer.setLayoutParams(relativeLayoutParams);
      }
    }
    // Runs after both boxes are resized so the texture view is fitted to the new container size.
    if (playCombination != null) {
      playCombination.resizeVideoTextureView();
    }
  }

  /**
   * Builds the chain only while cloudSource is null. Later refreshes reuse it, still keyed by the
   * device and OSS id from the first holder.
   */
  private void initPlayer() {
    if (cloudSource == null) {
      cloudSource = new CloudMediaSource(getContext(), dataHolder.getDesKey(), dataHolder.getDeviceItem().id, dataHolder.getEventMessage().getOssId());
      cloudSource.setFirstFrameListener(this::onFirstFrameReceived);
      cloudSource.enableCache(true);
      cloudSource.setMediaSourceStateListener(this::onMediaStatus);
      localFileParser = new MediaLocalFileParser(getContext(), dataHolder.getDesKey());
      playCombination =
          new MediaPlayCombination(
              getContext(),
              DeviceItem.createBasicDevice(dataHolder.getDeviceItem()),
              cloudSource);
      // Rotated streams keep the combination's default scale type; all others get type 2.
      if (!isRotatedVideo(dataHolder.getDeviceItem())) {
        playCombination.setScaleType(2);
      }
      playCombination.setMediaPlayRenderListener(new MediaPlayRenderListener() {

        // Once a frame is on screen the cover is hidden after a short delay, so the cover and
        // video do not both disappear at once.
        @Override
        public void onVideoFirstFrameRendered() {
          TGLog.i(
              TAG,
              "[onFirstFrame-Render] create -> render total time = "
                  + (System.currentTimeMillis() - MessagePlayActivity.pageStart)
                  + " ms");
          hideCoverDelayed();
        }

        @Override
        public void onVideoPlayStateChanged(boolean isStart) {
          TGLog.i(TAG, "[onVideoPlayStateChanged] isStart = " + isStart);
          // When playback stops, the replay overlay comes up so the cached clip can be played
          // again.
          if (!isStart) {
            showReplay();
          }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, boolean wantResizeReversed) {
          localFileParser.screenRecord().setWidth(width);
          localFileParser.screenRecord().setHeight(height);
          TGLog.i(TAG, "[onVideoSizeDecoded] " + width + "x" + height + " , reverse = " + wantResizeReversed);
          if (sizeResolved) {
            TGLog.i(TAG, "[onVideoSizeChanged] resize before, ignore");
          } else {
            if (wantResizeReversed) {
              requestRootResize(height, width);
            } else {
              requestRootResize(width, height);
            }
          }
        }
      });

      // Devices for which isMimicTerocular holds show the sub video stream, while all others show
      // the main one, each filling the container centred.
      if (isMimicTerocular(dataHolder.getDeviceItem())) {
        playCombination.attachSubVideoToView(playerContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
      } else {
        playCombination.attachMainVideoToView(playerContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
      }

      // Called last, after the listener and the target view are attached.
      playCombination.create();
    }

    // Parses the event start with the pattern yyyy-MM-dd HH:mm:ss; the first window is submitted
    // at once, and later ones follow source status callbacks.
    if (dataHolder.shouldDownloadVideo()) {
      long eventStartMillis =
          DateUtil.string2Millis(
              dataHolder.getEventMessage().getStart_time(), "yyyy-MM-dd HH:mm:ss");
      // The first window starts 3 s before the event time. Resetting requestCount and the cache
      // restarts the six-step chain, and the clip it caches, on every refresh that downloads.
      startTimeMillis = eventStartMillis - 3000;
      requestCount = 0;
      cloudSource.clearCache();

      showLoading();
      requestNextCloudFile();
    }

  }

  /**
   * Reads udf.mimic_terocular from the ext_attrs JSON and returns true only when it equals "0"
   * ignoring case. A null device, empty attrs or a missing udf object or key all give false; e.g.
   * {"udf":{"mimic_terocular":"1"}} gives false.
   */
  public static boolean isMimicTerocular(DeviceItem deviceItem) {
    if (deviceItem == null || TextUtils.isEmpty(deviceItem.ext_attrs)) return false;

    JSONObject jsonObject = JSON.parseObject(deviceItem.ext_attrs);
    TGLog.d(TAG, "jsonObject = " + jsonObject);
    if (jsonObject == null || !jsonObject.containsKey("udf") || jsonObject.getJSONObject("udf") == null || !jsonObject.getJSONObject("udf").containsKey("mimic_terocular"))
      return false;
    String mimic_terocular = jsonObject.getJSONObject("udf").getString("mimic_terocular");
    TGLog.d(TAG, "mimic_terocular = " + mimic_terocular);
    return StringUtils.equalsIgnoreCase(mimic_terocular,"0");
  }

  /**
   * Only statuses 2002 and 2004 move the chain on to the next window; every other status is just
   * logged.
   */
  private void onMediaStatus(int status) {
    TGLog.i(TAG, "[onStatus] status = " + status);

    if (status == 2002 || status == 2004) {
      requestNextCloudFile();
    }
  }

  /**
   * Each call submits start + count*5000 and counts it. For an event at 12:00:00 the windows are
   * 11:59:57, 12:00:02, 12:00:07, 12:00:12, 12:00:17 and 12:00:22. The call after the sixth hides
   * loading after 2 s and, if a clip was cached and a listener is set, parses the cache before
   * notifying.
   */
  private void requestNextCloudFile() {
    if (startTimeMillis == 0) {
      return;
    }

    if (requestCount < MAX_REQUEST_COUNT) {
      long requestTime = startTimeMillis + requestCount * REQUEST_STEP_MILLIS;
      TGLog.i(TAG, "[requestNextCloudFile] next = " + requestTime);
      cloudSource.submit(requestTime);
      requestCount++;
    } else {
      TGLog.i(TAG, "[requestNextCloudFile] reach max count.");
      hideLoading(true);

      if (cloudSource.hasCache() && videoReadyListener != null) {
        localFileParser.setCallback(new MediaLocalFileParser.Callback() {
          @Override
          public void onFinish() {
            videoReadyListener.onVideoReady();
          }
        });
        localFileParser.submit(cloudSource.cache());
      }
    }
  }

  /**
   * A decoded first frame means data is flowing, so the replay overlay and spinner go away at
   * once, without the 2-second delay.
   */
  private void onFirstFrameReceived() {
    TGLog.i(
        TAG,
        "[onFirstFrame-Receive] create -> receive total time = "
            + (System.currentTimeMillis() - MessagePlayActivity.pageStart)
            + " ms");
    hideReplay();
    hideLoading(false);
  }

  private void hideLoadingView() {
    loadingView.setVisibility(View.GONE);
    AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
    animationDrawable.stop();
  }

  /**
   * Needs a holder, an event message and an image path; otherwise the cover view is left as it
   * was.
   */
  private void showCover() {
    TGLog.i(TAG, "[showCover]");
    if (dataHolder == null
        || dataHolder.getEventMessage() == null
        || dataHolder.getEventMessage().getImage_path() == null) {
      TGLog.i(TAG, "[showCover] empty cover!");
      return;
    }

    // The blurred cover comes straight from Glide and shows the watch icon; no MediaCoverDisplay
    // is built, so the layout is sized from the video.
    if (useBlurCover) {
      Glide.with(getContext())
          .load(dataHolder.getEventMessage().getImage_path())
          .transform(new BlurTransformation())
          .into(coverView);
      if (watchIcon != null) {
        watchIcon.setVisibility(VISIBLE);
      }

    } else {
      if (watchIcon != null) {
        watchIcon.setVisibility(GONE);
      }

      coverDisplay =
          new MediaCoverDisplay(
              (Activity) getContext(),
              coverView,
              DeviceItem.createBasicDevice(dataHolder.getDeviceItem()),
              dataHolder.getEventMessage().getImage_path());
      coverDisplay.setCallback(new MediaCoverDisplay.Callback() {
        @Override
        public void onSuccess(Bitmap bitmap, boolean reverse) {
          TGLog.i(TAG, "[showCover][onSuccess] " + bitmap.getWidth() + "x" + bitmap.getHeight() + " , reverse = " + reverse);
          if (reverse) {
            requestRootResize(bitmap.getHeight(), bitmap.getWidth());
          } else {
            requestRootResize(bitmap.getWidth(),  bitmap.getHeight());
          }
          sizeResolved = true;
        }

        @Override
        public void onFailed() {
          coverView.setVisibility(View.GONE);
          screenButton.setVisibility(GONE);
        }
      });

      coverDisplay.load();
    }


    coverView.setVisibility(View.VISIBLE);
    coverView.setScaleType(ImageView.ScaleType.FIT_XY);
    // The holder is known non-null here, so the zoom button shows exactly when isPay is false.
    screenButton.setVisibility(dataHolder == null || !dataHolder.isPay() ? VISIBLE : GONE);
    titleView.setVisibility(VISIBLE);
  }

  private void onReplayClicked(View view) {
    replayFromCache();
  }

  /**
   * Replays without the network: the cover, spinner and overlay are cleared, then the source
   * decodes its cached clip again.
   */
  private void replayFromCache() {
    hideCoverDelayed();
    hideLoading(false);
    hideReplay();
    cloudSource.decodeCache();
  }

  /**
   * Does nothing if the cover is already hidden; otherwise it hides it, with the zoom button,
   * after 100 ms.
   */
  private void hideCoverDelayed() {
    if (coverView.getVisibility() == View.VISIBLE) {
      coverView.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              hideCoverAndButton();
            }
          },
          100);
    }
  }



  private void hideReplay() {
    TGLog.i(TAG, "[hideReplay] ");
    // Posts only when the overlay is visible, so repeated first frames do not queue redundant
    // hides.
    if (replayBg.getVisibility() == View.VISIBLE) {
      replayBg.post(new Runnable() {
        @Override
        public void run() {
          hideReplayBackground();
        }
      });
    }
  }

  private void showReplay() {
    TGLog.i(TAG, "[showReplay] ");

    // A zero delay still queues the change behind the current UI work rather than applying it
    // inline.
    replayBg.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            showReplayBackground();
          }
        },
        0);
  }

  private void hideReplayBackground() {
    replayBg.setVisibility(View.GONE);
  }

  private void showReplayBackground() {
    replayBg.setVisibility(View.VISIBLE);
  }

  private void hideCoverAndButton() {
    screenButton.setVisibility(GONE);
    coverView.setVisibility(View.GONE);
  }

  /**
   * Copies width, height, start margin and top margin explicitly, so the saved params hold the
   * values onBackPressed needs to restore.
   */
  private void copyLayoutParams(RelativeLayout.LayoutParams src, RelativeLayout.LayoutParams dst) {
    dst.width = src.width;
    dst.height = src.height;
    dst.setMarginStart(src.getMarginStart());
    dst.topMargin = src.topMargin;
  }

  /**
   * Makes the cover pinch-zoomable and fills the parent with both the play area and the cover,
   * saving the prior params first. onBackPressed undoes each step while zoomed is true.
   */
  private void enterZoomMode(View view) {
    if (coverView instanceof ScaleGestureImageView) {
      ((ScaleGestureImageView) coverView).setCanScale(true);
    }

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
    // save old layout params
    savedPlayLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    copyLayoutParams(layoutParams, savedPlayLayoutParams);

    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    playLayout.setLayoutParams(layoutParams);

    RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
    savedCoverLayoutParams = new RelativeLayout.LayoutParams(coverLayoutParams);
    copyLayoutParams(coverLayoutParams, savedCoverLayoutParams);

    coverLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    coverLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    coverLayoutParams.addRule(RelativeLayout.END_OF);
    coverLayoutParams.setLayoutDirection(RelativeLayout.END_OF);

    // FIT_CENTER keeps the cover's aspect ratio in the full-size view, where the normal FIT_XY
    // would stretch it.
    coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    coverView.setLayoutParams(coverLayoutParams);

    screenButton.setVisibility(GONE);
    zoomed = true;
  }

  /**
   * Notified only after all six windows were requested, a clip was cached and the local parser
   * finished with it.
   */
  public interface OnVideoReadyListener {

    void onVideoReady();
  }
}
