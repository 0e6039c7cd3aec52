/*
 * Binds the views of a camera player toolbar layout to typed final fields, so callers reach each
 * button, container and label without their own lookups. Callers get an instance from inflate,
 * which inflates R.layout.layout_camera_player_toolbar_view and passes the root to bind. They can
 * also call bind directly on a root that is already inflated. bind looks up each required child by
 * ID in a fixed order and fails fast, naming the first ID it cannot find, so a constructed binding
 * never holds a null view.
 */
package com.tg.app.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

/**
 * Holds one reference per bound view. All fields are final and set once by the constructor, so a
 * binding stays tied to the view tree it was built from.
 */
public final class LayoutCameraPlayerToolbarViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, also returned by getRoot. bind makes it the same object as
   * playerToolbarView.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCameraPlayerControl;

  @NonNull
  public final ImageButton btnCameraPlayerMicphone;

  @NonNull
  public final ImageButton btnCameraPlayerMute;

  @NonNull
  public final ImageButton btnCameraPlayerResolution;

  @NonNull
  public final ImageButton btnCameraPlayerScreen;

  @NonNull
  public final ImageButton btnCameraPlayerScreencap;

  @NonNull
  public final ImageButton btnCameraPlayerScreenshot;

  @NonNull
  public final ImageButton btnCameraPlayerSpeed;

  @NonNull
  public final LinearLayout endLayout;

  @NonNull
  public final LinearLayout llCameraPlayerControlToolbar;

  @NonNull
  public final LinearLayout llCameraPlayerLeft;

  @NonNull
  public final LinearLayout llCameraPlayerTimeline;

  @NonNull
  public final ImageView llCameraPlayerTimelineIv;

  /**
   * Same instance as rootView, since bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final RelativeLayout playerToolbarView;

  @NonNull
  public final TextView tvCameraChangePlayer;

  @NonNull
  public final TextView tvCameraPlayerTimeline;

  /**
   * Stores the views as given without checking them. bind is the path that ensures each one is
   * non-null before calling this.
   */
  public LayoutCameraPlayerToolbarViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCameraPlayerControl, @NonNull ImageButton btnCameraPlayerMicphone,
      @NonNull ImageButton btnCameraPlayerMute, @NonNull ImageButton btnCameraPlayerResolution,
      @NonNull ImageButton btnCameraPlayerScreen, @NonNull ImageButton btnCameraPlayerScreencap,
      @NonNull ImageButton btnCameraPlayerScreenshot, @NonNull ImageButton btnCameraPlayerSpeed,
      @NonNull LinearLayout endLayout, @NonNull LinearLayout llCameraPlayerControlToolbar,
      @NonNull LinearLayout llCameraPlayerLeft, @NonNull LinearLayout llCameraPlayerTimeline,
      @NonNull ImageView llCameraPlayerTimelineIv, @NonNull RelativeLayout playerToolbarView,
      @NonNull TextView tvCameraChangePlayer, @NonNull TextView tvCameraPlayerTimeline) {
    this.rootView = rootView;
    this.btnCameraPlayerControl = btnCameraPlayerControl;
    this.btnCameraPlayerMicphone = btnCameraPlayerMicphone;
    this.btnCameraPlayerMute = btnCameraPlayerMute;
    this.btnCameraPlayerResolution = btnCameraPlayerResolution;
    this.btnCameraPlayerScreen = btnCameraPlayerScreen;
    this.btnCameraPlayerScreencap = btnCameraPlayerScreencap;
    this.btnCameraPlayerScreenshot = btnCameraPlayerScreenshot;
    this.btnCameraPlayerSpeed = btnCameraPlayerSpeed;
    this.endLayout = endLayout;
    this.llCameraPlayerControlToolbar = llCameraPlayerControlToolbar;
    this.llCameraPlayerLeft = llCameraPlayerLeft;
    this.llCameraPlayerTimeline = llCameraPlayerTimeline;
    this.llCameraPlayerTimelineIv = llCameraPlayerTimelineIv;
    this.playerToolbarView = playerToolbarView;
    this.tvCameraChangePlayer = tvCameraChangePlayer;
    this.tvCameraPlayerTimeline = tvCameraPlayerTimeline;
  }

  /**
   * Satisfies ViewBinding by returning the RelativeLayout root, so callers can add, remove or show
   * the whole toolbar through one view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraPlayerToolbarViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraPlayerToolbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches with addView below. A non-null parent still
    // supplies the layout params used during inflation.
    View root = inflater.inflate(R.layout.layout_camera_player_toolbar_view, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView is called on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraPlayerToolbarViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break out of missingId it still names the
    // view that was not found.
    int id;
    // Each lookup breaks out of this labeled block on null, and the code after the block runs only
    // on such a failure. Example: if the mute button is absent, the first two lookups succeed, id
    // is left as R.id.btn_camera_player_mute, and the exception names that resource.
    missingId: {
      id = R.id.btn_camera_player_control;
      ImageButton btnCameraPlayerControl = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerControl == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_micphone;
      ImageButton btnCameraPlayerMicphone = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerMicphone == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_mute;
      ImageButton btnCameraPlayerMute = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerMute == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_resolution;
      ImageButton btnCameraPlayerResolution = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerResolution == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_screen;
      ImageButton btnCameraPlayerScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerScreen == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_screencap;
      ImageButton btnCameraPlayerScreencap = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerScreencap == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_screenshot;
      ImageButton btnCameraPlayerScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerScreenshot == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_speed;
      ImageButton btnCameraPlayerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerSpeed == null) {
        break missingId;
      }

      id = R.id.endLayout;
      LinearLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.ll_camera_player_control_toolbar;
      LinearLayout llCameraPlayerControlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPlayerControlToolbar == null) {
        break missingId;
      }

      id = R.id.ll_camera_player_left;
      LinearLayout llCameraPlayerLeft = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPlayerLeft == null) {
        break missingId;
      }

      id = R.id.ll_camera_player_timeline;
      LinearLayout llCameraPlayerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPlayerTimeline == null) {
        break missingId;
      }

      id = R.id.ll_camera_player_timeline_iv;
      ImageView llCameraPlayerTimelineIv = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPlayerTimelineIv == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no null check. A root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-ID error.
      RelativeLayout playerToolbarView = (RelativeLayout) rootView;

      id = R.id.tv_camera_change_player;
      TextView tvCameraChangePlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraChangePlayer == null) {
        break missingId;
      }

      id = R.id.tv_camera_player_timeline;
      TextView tvCameraPlayerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraPlayerTimeline == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so all constructor arguments are
      // non-null.
      return new LayoutCameraPlayerToolbarViewBinding((RelativeLayout) rootView,
          btnCameraPlayerControl, btnCameraPlayerMicphone, btnCameraPlayerMute,
          btnCameraPlayerResolution, btnCameraPlayerScreen, btnCameraPlayerScreencap,
          btnCameraPlayerScreenshot, btnCameraPlayerSpeed, endLayout, llCameraPlayerControlToolbar,
          llCameraPlayerLeft, llCameraPlayerTimeline, llCameraPlayerTimelineIv, playerToolbarView,
          tvCameraChangePlayer, tvCameraPlayerTimeline);
    }
    // Turns the numeric id into its resource name so the failure message identifies the view in
    // readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks a required view is caught when bind runs rather than
    // at a later use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
