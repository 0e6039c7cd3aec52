/*
 * Holds typed, final references to the views of one inflated call-screen layout. inflate creates
 * the layout and passes its root to bind. bind looks up each required id below that root in
 * declaration order and, at the first id that is absent, throws a NullPointerException that names
 * it, so every binding that bind returns has all fields set. The root is not looked up but cast,
 * and it fills both rootView and videoChatRoot. The binding keeps no state besides these fields.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.PlayerTopInfoView;
import com.zaldefen.view.PtzView;
import com.brirolin.module.device.call.R;

/**
 * Binds brirolin_activity_device_call, the video call screen: the players, covers and tips over
 * a FrameLayout root, and the ringing, answered, PTZ and tumble controls below them; every view
 * is required.
 */
public final class BrirolinActivityDeviceCallBinding implements ViewBinding {
  /**
   * The same FrameLayout object as videoChatRoot; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Filled from the root itself in bind, not from a lookup by id.
   */
  @NonNull
  public final FrameLayout videoChatRoot;

  /**
   * Looked up first in bind, so a layout missing player_view_root fails on this id, and so does a
   * root that is not a ViewGroup.
   */
  @NonNull
  public final ConstraintLayout playerViewRoot;

  /**
   * playerView and playerViewContainer are separate ids and both must be FrameLayouts; a view of
   * another class under either id makes bind throw ClassCastException rather than report a missing
   * view.
   */
  @NonNull
  public final FrameLayout playerView;

  @NonNull
  public final FrameLayout playerViewContainer;

  @NonNull
  public final ImageView videoCover;

  /**
   * The sub player group matches the main one by type: two FrameLayouts, then an ImageView, each
   * under its own sub_ id.
   */
  @NonNull
  public final FrameLayout subPlayerView;

  @NonNull
  public final FrameLayout subPlayerViewContainer;

  @NonNull
  public final ImageView subVideoCover;

  /**
   * selectedBorder and coverPlaceholder are typed as plain View, so any view class under their ids
   * satisfies bind, and callers get only View methods without a cast.
   */
  @NonNull
  public final View selectedBorder;

  @NonNull
  public final View coverPlaceholder;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView networkErrorTips;

  /**
   * A custom view class; bind's lookup for camera_player_top_info needs an instance of this class
   * or a subclass.
   */
  @NonNull
  public final PlayerTopInfoView cameraPlayerTopInfo;

  @NonNull
  public final TextView textDoorbellRing;

  /**
   * chattingDurationTv and sessionEndsCountDownTv are plain TextViews; the binding sets no text,
   * so whatever they show is set by callers.
   */
  @NonNull
  public final TextView chattingDurationTv;

  @NonNull
  public final TextView sessionEndsCountDownTv;

  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final LinearLayout llVerticalVideoClose;

  @NonNull
  public final LinearLayout cameraState;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final TextView cameraText;

  @NonNull
  public final LinearLayout definitionState;

  @NonNull
  public final TextView definition;

  @NonNull
  public final TextView definitionText;

  @NonNull
  public final LinearLayout ptz;

  @NonNull
  public final ImageView ptzIcon;

  @NonNull
  public final TextView ptzText;

  @NonNull
  public final LinearLayout llScreenshot;

  @NonNull
  public final ImageView screenshotIv;

  @NonNull
  public final TextView screenshotTv;

  @NonNull
  public final LinearLayout llSwitchCamera;

  @NonNull
  public final ImageView switchCameraIv;

  @NonNull
  public final TextView switchCameraTv;

  /**
   * Has its own id, camera_switch, separate from ll_switch_camera and switch_camera_iv above; the
   * three views are found and held independently.
   */
  @NonNull
  public final ImageView cameraSwitch;

  /**
   * ptzControlLayout and its close ImageView are separate lookups; bind checks only that each
   * exists with its class, not that one is nested inside the other.
   */
  @NonNull
  public final LinearLayout ptzControlLayout;

  @NonNull
  public final ImageView ptzControlLayoutClose;

  /**
   * Another custom class, looked up under ptz_vertical_device with the same class rule as
   * cameraPlayerTopInfo.
   */
  @NonNull
  public final PtzView ptzVerticalDevice;

  @NonNull
  public final LinearLayout bottomRingingLayout;

  @NonNull
  public final ImageView bottomRingingLayoutHangupBtn;

  /**
   * A LinearLayout, unlike the ImageView hang-up and answer fields around it, so bind requires
   * that class or a subclass under bottom_ringing_select_sound_btn.
   */
  @NonNull
  public final LinearLayout bottomRingingSelectSoundBtn;

  @NonNull
  public final TextView bottomRingingSelectSoundTv;

  @NonNull
  public final ImageView bottomRingingLayoutAnswerBtn;

  /**
   * The answered group's fields run from here to bottomAnsweredSwitchCameraTv, in the same order
   * that bind looks them up.
   */
  @NonNull
  public final LinearLayout bottomAnsweredLayout;

  @NonNull
  public final LinearLayout videoCall;

  @NonNull
  public final ImageView videoCallIcon;

  @NonNull
  public final TextView videoCallText;

  @NonNull
  public final LinearLayout voiceCall;

  @NonNull
  public final ImageView bottomAnsweredLayoutMicrophoneIv;

  @NonNull
  public final TextView bottomAnsweredLayoutMicrophoneTv;

  @NonNull
  public final ImageView bottomAnsweredLayoutHangup;

  @NonNull
  public final LinearLayout llAnsweredLayoutRight;

  @NonNull
  public final ImageView answeredLayoutRightIv;

  @NonNull
  public final TextView answeredLayoutRightTv;

  @NonNull
  public final TextView bottomAnsweredSwitchCameraTv;

  /**
   * The tumble group comes last in the field list, in the constructor and in bind.
   */
  @NonNull
  public final LinearLayout bottomTumbleLayout;

  @NonNull
  public final TextView tvTumbleDeviceName;

  @NonNull
  public final TextView bottomTumbleBtn;

  /**
   * The last field and the last lookup in bind; the fields, the constructor parameters, the bind
   * lookups and the call at the end of bind all follow this one order.
   */
  @NonNull
  public final TextView bottomTumbleBtnCancel;

  public BrirolinActivityDeviceCallBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoChatRoot,
      @NonNull ConstraintLayout playerViewRoot,
      @NonNull FrameLayout playerView,
      @NonNull FrameLayout playerViewContainer,
      @NonNull ImageView videoCover,
      @NonNull FrameLayout subPlayerView,
      @NonNull FrameLayout subPlayerViewContainer,
      @NonNull ImageView subVideoCover,
      @NonNull View selectedBorder,
      @NonNull View coverPlaceholder,
      @NonNull LinearLayout loadingLayout,
      @NonNull TextView networkErrorTips,
      @NonNull PlayerTopInfoView cameraPlayerTopInfo,
      @NonNull TextView textDoorbellRing,
      @NonNull TextView chattingDurationTv,
      @NonNull TextView sessionEndsCountDownTv,
      @NonNull FrameLayout cameraContainer,
      @NonNull LinearLayout llVerticalVideoClose,
      @NonNull LinearLayout cameraState,
      @NonNull ImageView cameraIcon,
      @NonNull TextView cameraText,
      @NonNull LinearLayout definitionState,
      @NonNull TextView definition,
      @NonNull TextView definitionText,
      @NonNull LinearLayout ptz,
      @NonNull ImageView ptzIcon,
      @NonNull TextView ptzText,
      @NonNull LinearLayout llScreenshot,
      @NonNull ImageView screenshotIv,
      @NonNull TextView screenshotTv,
      @NonNull LinearLayout llSwitchCamera,
      @NonNull ImageView switchCameraIv,
      @NonNull TextView switchCameraTv,
      @NonNull ImageView cameraSwitch,
      @NonNull LinearLayout ptzControlLayout,
      @NonNull ImageView ptzControlLayoutClose,
      @NonNull PtzView ptzVerticalDevice,
      @NonNull LinearLayout bottomRingingLayout,
      @NonNull ImageView bottomRingingLayoutHangupBtn,
      @NonNull LinearLayout bottomRingingSelectSoundBtn,
      @NonNull TextView bottomRingingSelectSoundTv,
      @NonNull ImageView bottomRingingLayoutAnswerBtn,
      @NonNull LinearLayout bottomAnsweredLayout,
      @NonNull LinearLayout videoCall,
      @NonNull ImageView videoCallIcon,
      @NonNull TextView videoCallText,
      @NonNull LinearLayout voiceCall,
      @NonNull ImageView bottomAnsweredLayoutMicrophoneIv,
      @NonNull TextView bottomAnsweredLayoutMicrophoneTv,
      @NonNull ImageView bottomAnsweredLayoutHangup,
      @NonNull LinearLayout llAnsweredLayoutRight,
      @NonNull ImageView answeredLayoutRightIv,
      @NonNull TextView answeredLayoutRightTv,
      @NonNull TextView bottomAnsweredSwitchCameraTv,
      @NonNull LinearLayout bottomTumbleLayout,
      @NonNull TextView tvTumbleDeviceName,
      @NonNull TextView bottomTumbleBtn,
      @NonNull TextView bottomTumbleBtnCancel) {
    // Each field is assigned in parameter order; when the constructor is called from bind,
    // rootView and videoChatRoot receive the same object.
    this.rootView = rootView;
    this.videoChatRoot = videoChatRoot;
    this.playerViewRoot = playerViewRoot;
    this.playerView = playerView;
    this.playerViewContainer = playerViewContainer;
    this.videoCover = videoCover;
    this.subPlayerView = subPlayerView;
    this.subPlayerViewContainer = subPlayerViewContainer;
    this.subVideoCover = subVideoCover;
    this.selectedBorder = selectedBorder;
    this.coverPlaceholder = coverPlaceholder;
    this.loadingLayout = loadingLayout;
    this.networkErrorTips = networkErrorTips;
    this.cameraPlayerTopInfo = cameraPlayerTopInfo;
    this.textDoorbellRing = textDoorbellRing;
    this.chattingDurationTv = chattingDurationTv;
    this.sessionEndsCountDownTv = sessionEndsCountDownTv;
    this.cameraContainer = cameraContainer;
    this.llVerticalVideoClose = llVerticalVideoClose;
    this.cameraState = cameraState;
    this.cameraIcon = cameraIcon;
    this.cameraText = cameraText;
    this.definitionState = definitionState;
    this.definition = definition;
    this.definitionText = definitionText;
    this.ptz = ptz;
    this.ptzIcon = ptzIcon;
    this.ptzText = ptzText;
    this.llScreenshot = llScreenshot;
    this.screenshotIv = screenshotIv;
    this.screenshotTv = screenshotTv;
    this.llSwitchCamera = llSwitchCamera;
    this.switchCameraIv = switchCameraIv;
    this.switchCameraTv = switchCameraTv;
    this.cameraSwitch = cameraSwitch;
    this.ptzControlLayout = ptzControlLayout;
    this.ptzControlLayoutClose = ptzControlLayoutClose;
    this.ptzVerticalDevice = ptzVerticalDevice;
    this.bottomRingingLayout = bottomRingingLayout;
    this.bottomRingingLayoutHangupBtn = bottomRingingLayoutHangupBtn;
    this.bottomRingingSelectSoundBtn = bottomRingingSelectSoundBtn;
    this.bottomRingingSelectSoundTv = bottomRingingSelectSoundTv;
    this.bottomRingingLayoutAnswerBtn = bottomRingingLayoutAnswerBtn;
    this.bottomAnsweredLayout = bottomAnsweredLayout;
    this.videoCall = videoCall;
    this.videoCallIcon = videoCallIcon;
    this.videoCallText = videoCallText;
    this.voiceCall = voiceCall;
    this.bottomAnsweredLayoutMicrophoneIv = bottomAnsweredLayoutMicrophoneIv;
    this.bottomAnsweredLayoutMicrophoneTv = bottomAnsweredLayoutMicrophoneTv;
    this.bottomAnsweredLayoutHangup = bottomAnsweredLayoutHangup;
    this.llAnsweredLayoutRight = llAnsweredLayoutRight;
    this.answeredLayoutRightIv = answeredLayoutRightIv;
    this.answeredLayoutRightTv = answeredLayoutRightTv;
    this.bottomAnsweredSwitchCameraTv = bottomAnsweredSwitchCameraTv;
    this.bottomTumbleLayout = bottomTumbleLayout;
    this.tvTumbleDeviceName = tvTumbleDeviceName;
    this.bottomTumbleBtn = bottomTumbleBtn;
    this.bottomTumbleBtnCancel = bottomTumbleBtnCancel;
  }

  /**
   * Returns the root passed to the constructor, typed as FrameLayout instead of the View that the
   * interface declares.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrirolinActivityDeviceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams for the root, so the root's layout_
    // attributes in the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrirolinActivityDeviceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot set to false. When a parent is given, LayoutParams still
    // come from it, and the view returned is the layout's own root rather than parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.brirolin_activity_device_call, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here; passing attachToParent true with a null parent throws
      // NullPointerException before any binding.
      parent.addView(root);
    }
    // The lookups run after attaching, so if a view is missing, bind throws while the inflated
    // layout stays attached to parent.
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere too. Each lookup goes through
   * ViewBindings.findChildViewById, which searches only the subtrees of the root's children. It
   * returns the first match in child order when ids repeat, and it returns null for every id when
   * rootView is not a ViewGroup.
   */
  @NonNull
  public static BrirolinActivityDeviceCallBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, in layout order.
    int id;
    // A labeled block: each failed lookup breaks out to the code after it and skips the return, so
    // bind ends either with a full binding or with the exception below.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that was not
      // found.
      id = R.id.player_view_root;
      // The type parameter is inferred from the local's type, so a view found under this id but of
      // another class throws ClassCastException at the assignment instead of counting as missing.
      ConstraintLayout playerViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (playerViewRoot == null) {
        break missingId;
      }

      id = R.id.player_view;
      FrameLayout playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.player_view_container;
      FrameLayout playerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerViewContainer == null) {
        break missingId;
      }

      id = R.id.video_cover;
      ImageView videoCover = ViewBindings.findChildViewById(rootView, id);
      if (videoCover == null) {
        break missingId;
      }

      // Each search starts again from rootView; views found earlier are never used as the base for
      // later lookups.
      id = R.id.sub_player_view;
      FrameLayout subPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (subPlayerView == null) {
        break missingId;
      }

      id = R.id.sub_player_view_container;
      FrameLayout subPlayerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (subPlayerViewContainer == null) {
        break missingId;
      }

      id = R.id.sub_video_cover;
      ImageView subVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (subVideoCover == null) {
        break missingId;
      }

      // A View-typed local accepts any view class, so only absence can fail this lookup.
      id = R.id.selected_border;
      View selectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectedBorder == null) {
        break missingId;
      }

      id = R.id.cover_placeholder;
      View coverPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (coverPlaceholder == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.network_error_tips;
      TextView networkErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorTips == null) {
        break missingId;
      }

      // The first custom-class lookup; a view of another class under this id fails here with
      // ClassCastException, not with the missing-view message.
      id = R.id.camera_player_top_info;
      PlayerTopInfoView cameraPlayerTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayerTopInfo == null) {
        break missingId;
      }

      id = R.id.text_doorbell_ring;
      TextView textDoorbellRing = ViewBindings.findChildViewById(rootView, id);
      if (textDoorbellRing == null) {
        break missingId;
      }

      id = R.id.chatting_duration_tv;
      TextView chattingDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (chattingDurationTv == null) {
        break missingId;
      }

      id = R.id.session_ends_count_down_tv;
      TextView sessionEndsCountDownTv = ViewBindings.findChildViewById(rootView, id);
      if (sessionEndsCountDownTv == null) {
        break missingId;
      }

      id = R.id.camera_container;
      FrameLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      // Each null check stands alone; a break here means the 16 ids before this one were all
      // found.
      id = R.id.ll_vertical_video_close;
      LinearLayout llVerticalVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (llVerticalVideoClose == null) {
        break missingId;
      }

      id = R.id.camera_state;
      LinearLayout cameraState = ViewBindings.findChildViewById(rootView, id);
      if (cameraState == null) {
        break missingId;
      }

      id = R.id.camera_icon;
      ImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.camera_text;
      TextView cameraText = ViewBindings.findChildViewById(rootView, id);
      if (cameraText == null) {
        break missingId;
      }

      id = R.id.definition_state;
      LinearLayout definitionState = ViewBindings.findChildViewById(rootView, id);
      if (definitionState == null) {
        break missingId;
      }

      id = R.id.definition;
      TextView definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.definition_text;
      TextView definitionText = ViewBindings.findChildViewById(rootView, id);
      if (definitionText == null) {
        break missingId;
      }

      id = R.id.ptz;
      LinearLayout ptz = ViewBindings.findChildViewById(rootView, id);
      if (ptz == null) {
        break missingId;
      }

      // Lookups do not depend on nesting, so ptz_icon is found anywhere under the root's children,
      // whether or not it sits inside ptz.
      id = R.id.ptz_icon;
      ImageView ptzIcon = ViewBindings.findChildViewById(rootView, id);
      if (ptzIcon == null) {
        break missingId;
      }

      id = R.id.ptz_text;
      TextView ptzText = ViewBindings.findChildViewById(rootView, id);
      if (ptzText == null) {
        break missingId;
      }

      id = R.id.ll_screenshot;
      LinearLayout llScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (llScreenshot == null) {
        break missingId;
      }

      id = R.id.screenshot_iv;
      ImageView screenshotIv = ViewBindings.findChildViewById(rootView, id);
      if (screenshotIv == null) {
        break missingId;
      }

      id = R.id.screenshot_tv;
      TextView screenshotTv = ViewBindings.findChildViewById(rootView, id);
      if (screenshotTv == null) {
        break missingId;
      }

      id = R.id.ll_switch_camera;
      LinearLayout llSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchCamera == null) {
        break missingId;
      }

      id = R.id.switch_camera_iv;
      ImageView switchCameraIv = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraIv == null) {
        break missingId;
      }

      id = R.id.switch_camera_tv;
      TextView switchCameraTv = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraTv == null) {
        break missingId;
      }

      id = R.id.camera_switch;
      ImageView cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.ptz_control_layout;
      LinearLayout ptzControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptzControlLayout == null) {
        break missingId;
      }

      id = R.id.ptz_control_layout_close;
      ImageView ptzControlLayoutClose = ViewBindings.findChildViewById(rootView, id);
      if (ptzControlLayoutClose == null) {
        break missingId;
      }

      // The second custom-class lookup, with the same class rule as camera_player_top_info.
      id = R.id.ptz_vertical_device;
      PtzView ptzVerticalDevice = ViewBindings.findChildViewById(rootView, id);
      if (ptzVerticalDevice == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout;
      LinearLayout bottomRingingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayout == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout_hangup_btn;
      ImageView bottomRingingLayoutHangupBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayoutHangupBtn == null) {
        break missingId;
      }

      // Declared LinearLayout here, so the layout must use that class or a subclass under this id.
      id = R.id.bottom_ringing_select_sound_btn;
      LinearLayout bottomRingingSelectSoundBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingSelectSoundBtn == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_select_sound_tv;
      TextView bottomRingingSelectSoundTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingSelectSoundTv == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout_answer_btn;
      ImageView bottomRingingLayoutAnswerBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayoutAnswerBtn == null) {
        break missingId;
      }

      // Views are found whatever their visibility, so a group that is hidden, such as this one,
      // must still be present in the layout.
      id = R.id.bottom_answered_layout;
      LinearLayout bottomAnsweredLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayout == null) {
        break missingId;
      }

      // videoCall and voiceCall are both LinearLayouts; if either is missing, bind ends before the
      // ids after it are searched.
      id = R.id.video_call;
      LinearLayout videoCall = ViewBindings.findChildViewById(rootView, id);
      if (videoCall == null) {
        break missingId;
      }

      id = R.id.video_call_icon;
      ImageView videoCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoCallIcon == null) {
        break missingId;
      }

      id = R.id.video_call_text;
      TextView videoCallText = ViewBindings.findChildViewById(rootView, id);
      if (videoCallText == null) {
        break missingId;
      }

      id = R.id.voice_call;
      LinearLayout voiceCall = ViewBindings.findChildViewById(rootView, id);
      if (voiceCall == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout_microphone_iv;
      ImageView bottomAnsweredLayoutMicrophoneIv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayoutMicrophoneIv == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout_microphone_tv;
      TextView bottomAnsweredLayoutMicrophoneTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayoutMicrophoneTv == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout_hangup;
      ImageView bottomAnsweredLayoutHangup = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayoutHangup == null) {
        break missingId;
      }

      // No lookup uses an earlier lookup's result, so the order only decides which id is reported
      // first.
      id = R.id.ll_answered_layout_right;
      LinearLayout llAnsweredLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (llAnsweredLayoutRight == null) {
        break missingId;
      }

      id = R.id.answered_layout_right_iv;
      ImageView answeredLayoutRightIv = ViewBindings.findChildViewById(rootView, id);
      if (answeredLayoutRightIv == null) {
        break missingId;
      }

      id = R.id.answered_layout_right_tv;
      TextView answeredLayoutRightTv = ViewBindings.findChildViewById(rootView, id);
      if (answeredLayoutRightTv == null) {
        break missingId;
      }

      id = R.id.bottom_answered_switch_camera_tv;
      TextView bottomAnsweredSwitchCameraTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredSwitchCameraTv == null) {
        break missingId;
      }

      // If both bottom_tumble_layout and tv_tumble_device_name were absent, the break here leaves
      // id at R.id.bottom_tumble_layout, and only that name is reported.
      id = R.id.bottom_tumble_layout;
      LinearLayout bottomTumbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomTumbleLayout == null) {
        break missingId;
      }

      id = R.id.tv_tumble_device_name;
      TextView tvTumbleDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvTumbleDeviceName == null) {
        break missingId;
      }

      // Both tumble buttons are typed TextView. A Button in the layout passes, since Button
      // extends TextView, while an ImageView throws ClassCastException.
      id = R.id.bottom_tumble_btn;
      TextView bottomTumbleBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomTumbleBtn == null) {
        break missingId;
      }

      // The 57th and last lookup; getting past it means every required id was found.
      id = R.id.bottom_tumble_btn_cancel;
      TextView bottomTumbleBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomTumbleBtnCancel == null) {
        break missingId;
      }

      // The root is the video_chat_root FrameLayout itself.
      FrameLayout videoChatRoot = (FrameLayout) rootView;
      // The root is cast rather than looked up because findChildViewById searches only the
      // children, so it never matches the root's own id, and the cast needs rootView to be a
      // FrameLayout. The root is then passed twice, filling rootView and videoChatRoot, followed
      // by the 57 found views in field order.
      return new BrirolinActivityDeviceCallBinding(videoChatRoot, videoChatRoot, playerViewRoot, playerView, playerViewContainer, videoCover, subPlayerView, subPlayerViewContainer, subVideoCover, selectedBorder, coverPlaceholder, loadingLayout, networkErrorTips, cameraPlayerTopInfo, textDoorbellRing, chattingDurationTv, sessionEndsCountDownTv, cameraContainer, llVerticalVideoClose, cameraState, cameraIcon, cameraText, definitionState, definition, definitionText, ptz, ptzIcon, ptzText, llScreenshot, screenshotIv, screenshotTv, llSwitchCamera, switchCameraIv, switchCameraTv, cameraSwitch, ptzControlLayout, ptzControlLayoutClose, ptzVerticalDevice, bottomRingingLayout, bottomRingingLayoutHangupBtn, bottomRingingSelectSoundBtn, bottomRingingSelectSoundTv, bottomRingingLayoutAnswerBtn, bottomAnsweredLayout, videoCall, videoCallIcon, videoCallText, voiceCall, bottomAnsweredLayoutMicrophoneIv, bottomAnsweredLayoutMicrophoneTv, bottomAnsweredLayoutHangup, llAnsweredLayoutRight, answeredLayoutRightIv, answeredLayoutRightTv, bottomAnsweredSwitchCameraTv, bottomTumbleLayout, tvTumbleDeviceName, bottomTumbleBtn, bottomTumbleBtnCancel);
    }
    // Reached only through a break. getResourceName returns the form package:type/entry, so a
    // missing sub_video_cover gives a message ending in :id/sub_video_cover.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying that name; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
