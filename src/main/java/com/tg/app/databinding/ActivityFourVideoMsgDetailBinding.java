/*
 * Binds the views of the activity_four_video_msg_detail layout to typed final fields so callers
 * can reach each view without their own lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind resolves every required id under that root in a fixed order, then
 * either hands all the views to the constructor or throws, naming the first id it could not find.
 * The constructor only stores its arguments, so a binding is tied to one view tree for its
 * lifetime, and getRoot returns the LinearLayout at the top of that tree.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

/**
 * Each public field is final and is set once by the constructor; the fields point at views inside
 * one inflated tree and are not refreshed if views are later removed or replaced in that tree.
 */
public final class ActivityFourVideoMsgDetailBinding implements ViewBinding {
   /**
    * Top of the inflated tree; bind obtains it by casting the view it was given, and container
    * refers to the very same object.
    */
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final ImageView back;

   @NonNull
   public final LinearLayout bottomLayout;

   @NonNull
   public final ImageButton btnMute;

   @NonNull
   public final LinearLayout centerLayout;

   /**
    * Not looked up by id: bind assigns it the cast root view, so container and rootView always
    * hold the same LinearLayout.
    */
   @NonNull
   public final LinearLayout container;

   /**
    * cover1 to cover4, fullScreenBtn1 to fullScreenBtn4, playerContainer1 to playerContainer4 and
    * playerRoot1 to playerRoot4 form four numbered sets, each member resolved from its own id, so
    * changing the number of slots means changing the layout, these fields, the constructor and
    * bind together.
    */
   @NonNull
   public final ImageView cover1;

   @NonNull
   public final ImageView cover2;

   @NonNull
   public final ImageView cover3;

   @NonNull
   public final ImageView cover4;

   @NonNull
   public final TextView dateText;

   @NonNull
   public final TextView deviceName;

   @NonNull
   public final RelativeLayout downloadLayout;

   @NonNull
   public final ImageView downloadLogo;

   @NonNull
   public final ImageView downloadMoreLogo;

   @NonNull
   public final ImageButton fullScreenBtn1;

   @NonNull
   public final ImageButton fullScreenBtn2;

   @NonNull
   public final ImageButton fullScreenBtn3;

   @NonNull
   public final ImageButton fullScreenBtn4;

   @NonNull
   public final ImageView landScapeBackBtn;

   @NonNull
   public final FrameLayout loading;

   /**
    * Resolved from R.id.player_container_1; underscored ids in the layout become camelCase field
    * names, as top_bar becomes topBar and replay_bg becomes replayBg.
    */
   @NonNull
   public final FrameLayout playerContainer1;

   @NonNull
   public final FrameLayout playerContainer2;

   @NonNull
   public final FrameLayout playerContainer3;

   @NonNull
   public final FrameLayout playerContainer4;

   @NonNull
   public final FrameLayout playerContainerParent;

   @NonNull
   public final LinearLayoutCompat playerRoot;

   @NonNull
   public final FrameLayout playerRoot1;

   @NonNull
   public final FrameLayout playerRoot2;

   @NonNull
   public final FrameLayout playerRoot3;

   @NonNull
   public final FrameLayout playerRoot4;

   @NonNull
   public final TextView replay;

   @NonNull
   public final RelativeLayout replayBg;

   @NonNull
   public final ScrollView rootScrollView;

   @NonNull
   public final RelativeLayout shareLayout;

   @NonNull
   public final ImageView shareLogo;

   @NonNull
   public final ImageView shareMoreLogo;

   @NonNull
   public final TextView timeText;

   @NonNull
   public final RelativeLayout topBar;

   @NonNull
   public final LinearLayout topLayout;

   @NonNull
   public final TextView tvAlertSetting;

   /**
    * Typed as AppCompatTextView rather than TextView, so the layout element carrying
    * tv_recognition_error must be that class or a subclass, or the assignment in bind fails with a
    * ClassCastException.
    */
   @NonNull
   public final AppCompatTextView tvRecognitionError;

   @NonNull
   public final RelativeLayout watchLiveLayout;

   @NonNull
   public final ImageView watchLiveLogo;

   @NonNull
   public final ImageView watchLiveMoreLogo;

   /**
    * Takes the views in the same order as the fields are declared and only stores them; it does no
    * lookups or null checks of its own, so a caller other than bind has to supply views from one
    * consistent tree.
    */
   public ActivityFourVideoMsgDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
       @NonNull LinearLayout bottomLayout, @NonNull ImageButton btnMute,
       @NonNull LinearLayout centerLayout, @NonNull LinearLayout container,
       @NonNull ImageView cover1, @NonNull ImageView cover2, @NonNull ImageView cover3,
       @NonNull ImageView cover4, @NonNull TextView dateText, @NonNull TextView deviceName,
       @NonNull RelativeLayout downloadLayout, @NonNull ImageView downloadLogo,
       @NonNull ImageView downloadMoreLogo, @NonNull ImageButton fullScreenBtn1,
       @NonNull ImageButton fullScreenBtn2, @NonNull ImageButton fullScreenBtn3,
       @NonNull ImageButton fullScreenBtn4, @NonNull ImageView landScapeBackBtn,
       @NonNull FrameLayout loading, @NonNull FrameLayout playerContainer1,
       @NonNull FrameLayout playerContainer2, @NonNull FrameLayout playerContainer3,
       @NonNull FrameLayout playerContainer4, @NonNull FrameLayout playerContainerParent,
       @NonNull LinearLayoutCompat playerRoot, @NonNull FrameLayout playerRoot1,
       @NonNull FrameLayout playerRoot2, @NonNull FrameLayout playerRoot3,
       @NonNull FrameLayout playerRoot4, @NonNull TextView replay,
       @NonNull RelativeLayout replayBg, @NonNull ScrollView rootScrollView,
       @NonNull RelativeLayout shareLayout, @NonNull ImageView shareLogo,
       @NonNull ImageView shareMoreLogo, @NonNull TextView timeText,
       @NonNull RelativeLayout topBar, @NonNull LinearLayout topLayout,
       @NonNull TextView tvAlertSetting, @NonNull AppCompatTextView tvRecognitionError,
       @NonNull RelativeLayout watchLiveLayout, @NonNull ImageView watchLiveLogo,
       @NonNull ImageView watchLiveMoreLogo) {
    this.rootView = rootView;
    this.back = back;
    this.bottomLayout = bottomLayout;
    this.btnMute = btnMute;
    this.centerLayout = centerLayout;
    this.container = container;
    this.cover1 = cover1;
    this.cover2 = cover2;
    this.cover3 = cover3;
    this.cover4 = cover4;
    this.dateText = dateText;
    this.deviceName = deviceName;
    this.downloadLayout = downloadLayout;
    this.downloadLogo = downloadLogo;
    this.downloadMoreLogo = downloadMoreLogo;
    this.fullScreenBtn1 = fullScreenBtn1;
    this.fullScreenBtn2 = fullScreenBtn2;
    this.fullScreenBtn3 = fullScreenBtn3;
    this.fullScreenBtn4 = fullScreenBtn4;
    this.landScapeBackBtn = landScapeBackBtn;
    this.loading = loading;
    this.playerContainer1 = playerContainer1;
    this.playerContainer2 = playerContainer2;
    this.playerContainer3 = playerContainer3;
    this.playerContainer4 = playerContainer4;
    this.playerContainerParent = playerContainerParent;
    this.playerRoot = playerRoot;
    this.playerRoot1 = playerRoot1;
    this.playerRoot2 = playerRoot2;
    this.playerRoot3 = playerRoot3;
    this.playerRoot4 = playerRoot4;
    this.replay = replay;
    this.replayBg = replayBg;
    this.rootScrollView = rootScrollView;
    this.shareLayout = shareLayout;
    this.shareLogo = shareLogo;
    this.shareMoreLogo = shareMoreLogo;
    this.timeText = timeText;
    this.topBar = topBar;
    this.topLayout = topLayout;
    this.tvAlertSetting = tvAlertSetting;
    this.tvRecognitionError = tvRecognitionError;
    this.watchLiveLayout = watchLiveLayout;
    this.watchLiveLogo = watchLiveLogo;
    this.watchLiveMoreLogo = watchLiveMoreLogo;
  }

  /**
   * Returns the same LinearLayout that was passed as rootView, which an activity can hand to
   * setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment; with a null parent the inflater
   * ignores layout_ attributes on the root element.
   */
  @NonNull
  public static ActivityFourVideoMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFourVideoMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
    // from the parent while leaving the adding to the step below, so the root is attached at most
    // once.
    View root = inflater.inflate(R.layout.activity_four_video_msg_detail, parent, false);
    // When attachToParent is true, parent is dereferenced here, so a null parent only works
    // together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the returned binding wraps the same root whether or not
    // it was added.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout that holds every required id below it; otherwise
   * this throws rather than returning a partial binding.
   */
  @NonNull
  public static ActivityFourVideoMsgDetailBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup fails and control leaves the block, id still
    // holds the identifier that was missing.
    int id;
    // Labelled block: every failed lookup breaks out to the error path after it, and only a
    // complete run reaches the return inside; the label shares its name with a later local String,
    // which Java allows because labels and variables live in separate namespaces.
    missingId: {
      id = R.id.back;
      // findChildViewById searches the views beneath rootView and returns null when none carries
      // the id; its generic result is cast to the declared type on assignment.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnMute;
      ImageButton btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.centerLayout;
      LinearLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, after the first four lookups: if back is
      // missing, the NullPointerException for back is thrown first, but with those four present
      // and a root that is not a LinearLayout this cast throws ClassCastException instead.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.cover1;
      ImageView cover1 = ViewBindings.findChildViewById(rootView, id);
      if (cover1 == null) {
        break missingId;
      }

      id = R.id.cover2;
      ImageView cover2 = ViewBindings.findChildViewById(rootView, id);
      if (cover2 == null) {
        break missingId;
      }

      id = R.id.cover3;
      ImageView cover3 = ViewBindings.findChildViewById(rootView, id);
      if (cover3 == null) {
        break missingId;
      }

      id = R.id.cover4;
      ImageView cover4 = ViewBindings.findChildViewById(rootView, id);
      if (cover4 == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.downloadLayout;
      RelativeLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.downloadLogo;
      ImageView downloadLogo = ViewBindings.findChildViewById(rootView, id);
      if (downloadLogo == null) {
        break missingId;
      }

      id = R.id.downloadMoreLogo;
      ImageView downloadMoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (downloadMoreLogo == null) {
        break missingId;
      }

      id = R.id.fullScreenBtn1;
      ImageButton fullScreenBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenBtn1 == null) {
        break missingId;
      }

      id = R.id.fullScreenBtn2;
      ImageButton fullScreenBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenBtn2 == null) {
        break missingId;
      }

      id = R.id.fullScreenBtn3;
      ImageButton fullScreenBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenBtn3 == null) {
        break missingId;
      }

      id = R.id.fullScreenBtn4;
      ImageButton fullScreenBtn4 = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenBtn4 == null) {
        break missingId;
      }

      id = R.id.landScapeBackBtn;
      ImageView landScapeBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (landScapeBackBtn == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields are declared, which fixes which id is reported
      // when several are absent: a layout missing both loading and replay reports loading.
      id = R.id.player_container_1;
      FrameLayout playerContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer1 == null) {
        break missingId;
      }

      id = R.id.player_container_2;
      FrameLayout playerContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer2 == null) {
        break missingId;
      }

      id = R.id.player_container_3;
      FrameLayout playerContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer3 == null) {
        break missingId;
      }

      id = R.id.player_container_4;
      FrameLayout playerContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer4 == null) {
        break missingId;
      }

      id = R.id.player_container_parent;
      FrameLayout playerContainerParent = ViewBindings.findChildViewById(rootView, id);
      if (playerContainerParent == null) {
        break missingId;
      }

      id = R.id.playerRoot;
      LinearLayoutCompat playerRoot = ViewBindings.findChildViewById(rootView, id);
      if (playerRoot == null) {
        break missingId;
      }

      id = R.id.playerRoot1;
      FrameLayout playerRoot1 = ViewBindings.findChildViewById(rootView, id);
      if (playerRoot1 == null) {
        break missingId;
      }

      id = R.id.playerRoot2;
      FrameLayout playerRoot2 = ViewBindings.findChildViewById(rootView, id);
      if (playerRoot2 == null) {
        break missingId;
      }

      id = R.id.playerRoot3;
      FrameLayout playerRoot3 = ViewBindings.findChildViewById(rootView, id);
      if (playerRoot3 == null) {
        break missingId;
      }

      id = R.id.playerRoot4;
      FrameLayout playerRoot4 = ViewBindings.findChildViewById(rootView, id);
      if (playerRoot4 == null) {
        break missingId;
      }

      id = R.id.replay;
      TextView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      // The layout id replay_bg differs from the field name replayBg, so a search of the layout
      // must use the underscored form.
      id = R.id.replay_bg;
      RelativeLayout replayBg = ViewBindings.findChildViewById(rootView, id);
      if (replayBg == null) {
        break missingId;
      }

      id = R.id.rootScrollView;
      ScrollView rootScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rootScrollView == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      RelativeLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.shareLogo;
      ImageView shareLogo = ViewBindings.findChildViewById(rootView, id);
      if (shareLogo == null) {
        break missingId;
      }

      id = R.id.shareMoreLogo;
      ImageView shareMoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (shareMoreLogo == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv_alert_setting;
      TextView tvAlertSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertSetting == null) {
        break missingId;
      }

      id = R.id.tv_recognition_error;
      AppCompatTextView tvRecognitionError = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognitionError == null) {
        break missingId;
      }

      id = R.id.watchLiveLayout;
      RelativeLayout watchLiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchLiveLayout == null) {
        break missingId;
      }

      id = R.id.watchLiveLogo;
      ImageView watchLiveLogo = ViewBindings.findChildViewById(rootView, id);
      if (watchLiveLogo == null) {
        break missingId;
      }

      id = R.id.watchLiveMoreLogo;
      ImageView watchLiveMoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (watchLiveMoreLogo == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null; rootView is cast
      // again because the parameter is typed as LinearLayout, and container passes the same object
      // a second time.
      return new ActivityFourVideoMsgDetailBinding((LinearLayout) rootView, back, bottomLayout,
          btnMute, centerLayout, container, cover1, cover2, cover3, cover4, dateText, deviceName,
          downloadLayout, downloadLogo, downloadMoreLogo, fullScreenBtn1, fullScreenBtn2,
          fullScreenBtn3, fullScreenBtn4, landScapeBackBtn, loading, playerContainer1,
          playerContainer2, playerContainer3, playerContainer4, playerContainerParent, playerRoot,
          playerRoot1, playerRoot2, playerRoot3, playerRoot4, replay, replayBg, rootScrollView,
          shareLayout, shareLogo, shareMoreLogo, timeText, topBar, topLayout, tvAlertSetting,
          tvRecognitionError, watchLiveLayout, watchLiveLogo, watchLiveMoreLogo);
    }
    // Example: if the layout has no view with id cover3, the block exits with id equal to
    // R.id.cover3, and getResourceName turns it into a name in package:type/entry form ending in
    // id/cover3, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a missing view when bind is called, rather than leaving a null in a
    // field declared NonNull for a later caller to trip over.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
