/*
 * Gives typed access to the views of the activity_ai_scene_homepage layout, so callers need no
 * repeated id lookups. A caller either inflates the layout through one of the inflate overloads,
 * both of which end in bind, or passes a root that is already inflated straight to bind. bind
 * looks up each child by id in a fixed order and wraps the two included layouts in their own
 * binding objects. Only after every lookup succeeds does it call the constructor, so bind never
 * returns a partly filled instance. The root view is kept as a RelativeLayout, and getRoot returns
 * it.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device.R;
import com.joooonho.SelectableRoundedImageView;
import com.module.commonui.databinding.LayoutAllMessageBinding;

/**
 * Every field is final and set once in the constructor, so an instance stays tied to the view tree
 * it was built from; a new tree needs a new binding.
 */
public final class ActivityAiSceneHomepageBinding implements ViewBinding {
  /**
   * bind casts the view it receives to RelativeLayout only after all child lookups pass, so a root
   * of another type fails there with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView aiSceneIcon;

  @NonNull
  public final AppCompatTextView appCompatTextView5;

  @NonNull
  public final LinearLayoutCompat bottom;

  @NonNull
  public final SelectableRoundedImageView cover;

  @NonNull
  public final FrameLayout coverItem;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatImageView deviceSetting;

  @NonNull
  public final AppCompatTextView deviceType;

  /**
   * Holds the EventEmptyBinding that bind builds over the view found under the emptyView id,
   * rather than that view itself.
   */
  @NonNull
  public final EventEmptyBinding emptyView;

  @NonNull
  public final AppCompatImageView goBack;

  @NonNull
  public final LinearLayoutCompat header;

  /**
   * Like emptyView, this is a nested binding that LayoutAllMessageBinding.bind creates over the
   * included view.
   */
  @NonNull
  public final LayoutAllMessageBinding includeLayoutAllMessage;

  @NonNull
  public final ConstraintLayout layoutAiSceneEntry;

  @NonNull
  public final ConstraintLayout layoutAiSceneReport;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final RecyclerView rvAiSceneReport;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final AppCompatImageView sharedDevice;

  @NonNull
  public final AppCompatTextView tvAiSceneDetail;

  @NonNull
  public final AppCompatTextView tvAiSceneReport;

  @NonNull
  public final AppCompatTextView tvAiSceneReportEmpty;

  @NonNull
  public final AppCompatTextView tvAiSceneReportTime;

  @NonNull
  public final AppCompatTextView tvCurrentScene;

  /**
   * Stores each argument as given and checks nothing; the NonNull annotations state the contract
   * that bind enforces before it gets here.
   */
  public ActivityAiSceneHomepageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView aiSceneIcon, @NonNull AppCompatTextView appCompatTextView5,
      @NonNull LinearLayoutCompat bottom, @NonNull SelectableRoundedImageView cover,
      @NonNull FrameLayout coverItem, @NonNull AppCompatTextView deviceName,
      @NonNull AppCompatImageView deviceSetting, @NonNull AppCompatTextView deviceType,
      @NonNull EventEmptyBinding emptyView, @NonNull AppCompatImageView goBack,
      @NonNull LinearLayoutCompat header, @NonNull LayoutAllMessageBinding includeLayoutAllMessage,
      @NonNull ConstraintLayout layoutAiSceneEntry, @NonNull ConstraintLayout layoutAiSceneReport,
      @NonNull RecyclerView messageList, @NonNull RecyclerView rvAiSceneReport,
      @NonNull RecyclerView serviceList, @NonNull AppCompatImageView sharedDevice,
      @NonNull AppCompatTextView tvAiSceneDetail, @NonNull AppCompatTextView tvAiSceneReport,
      @NonNull AppCompatTextView tvAiSceneReportEmpty,
      @NonNull AppCompatTextView tvAiSceneReportTime,
      @NonNull AppCompatTextView tvCurrentScene) {
    this.rootView = rootView;
    this.aiSceneIcon = aiSceneIcon;
    this.appCompatTextView5 = appCompatTextView5;
    this.bottom = bottom;
    this.cover = cover;
    this.coverItem = coverItem;
    this.deviceName = deviceName;
    this.deviceSetting = deviceSetting;
    this.deviceType = deviceType;
    this.emptyView = emptyView;
    this.goBack = goBack;
    this.header = header;
    this.includeLayoutAllMessage = includeLayoutAllMessage;
    this.layoutAiSceneEntry = layoutAiSceneEntry;
    this.layoutAiSceneReport = layoutAiSceneReport;
    this.messageList = messageList;
    this.rvAiSceneReport = rvAiSceneReport;
    this.serviceList = serviceList;
    this.sharedDevice = sharedDevice;
    this.tvAiSceneDetail = tvAiSceneDetail;
    this.tvAiSceneReport = tvAiSceneReport;
    this.tvAiSceneReportEmpty = tvAiSceneReportEmpty;
    this.tvAiSceneReportTime = tvAiSceneReportTime;
    this.tvCurrentScene = tvCurrentScene;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Overrides the View-typed getRoot of ViewBinding with the narrower RelativeLayout type, so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityAiSceneHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout attributes on the root that need a parent are not turned into
    // layout params, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSceneHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot and attaches by hand afterwards, because LayoutInflater
    // returns the parent when it attaches, and bind must get the layout's own root to search.
    View root = inflater.inflate(R.layout.activity_ai_scene_homepage, parent, false);
    if (attachToParent) {
      // The root already carries layout params generated from parent, since parent was passed to
      // inflate above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSceneHomepageBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id still holding the id just searched, so the code after
    // the block knows which view was absent; the block's last statement returns, so only a break
    // reaches the code below it.
    missingId: {
      id = R.id.aiSceneIcon;
      // findChildViewById searches the descendants of rootView; its generic result is cast to the
      // declared type on assignment, so a view of the wrong class fails with ClassCastException,
      // not with the missing-view error.
      AppCompatImageView aiSceneIcon = ViewBindings.findChildViewById(rootView, id);
      if (aiSceneIcon == null) {
        break missingId;
      }

      id = R.id.appCompatTextView5;
      AppCompatTextView appCompatTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView5 == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayoutCompat bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.cover;
      SelectableRoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.coverItem;
      FrameLayout coverItem = ViewBindings.findChildViewById(rootView, id);
      if (coverItem == null) {
        break missingId;
      }

      id = R.id.deviceName;
      AppCompatTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceSetting;
      AppCompatImageView deviceSetting = ViewBindings.findChildViewById(rootView, id);
      if (deviceSetting == null) {
        break missingId;
      }

      id = R.id.deviceType;
      AppCompatTextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // Typed as plain View, and checked for null before the nested bind runs, so an absent
      // include is reported here under the emptyView id.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Nothing here catches what the nested bind throws; any exception leaves this method
      // directly.
      EventEmptyBinding binding_emptyView = EventEmptyBinding.bind(emptyView);

      id = R.id.goBack;
      AppCompatImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayoutCompat header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.includeLayoutAllMessage;
      View includeLayoutAllMessage = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutAllMessage == null) {
        break missingId;
      }
      // Same pattern as emptyView: check for null first, then hand the included root to its own
      // binding class.
      LayoutAllMessageBinding binding_includeLayoutAllMessage = LayoutAllMessageBinding.bind(includeLayoutAllMessage);

      id = R.id.layout_ai_scene_entry;
      ConstraintLayout layoutAiSceneEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiSceneEntry == null) {
        break missingId;
      }

      id = R.id.layout_ai_scene_report;
      ConstraintLayout layoutAiSceneReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiSceneReport == null) {
        break missingId;
      }

      id = R.id.messageList;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.rv_ai_scene_report;
      RecyclerView rvAiSceneReport = ViewBindings.findChildViewById(rootView, id);
      if (rvAiSceneReport == null) {
        break missingId;
      }

      id = R.id.serviceList;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.sharedDevice;
      AppCompatImageView sharedDevice = ViewBindings.findChildViewById(rootView, id);
      if (sharedDevice == null) {
        break missingId;
      }

      id = R.id.tv_ai_scene_detail;
      AppCompatTextView tvAiSceneDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSceneDetail == null) {
        break missingId;
      }

      id = R.id.tv_ai_scene_report;
      AppCompatTextView tvAiSceneReport = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSceneReport == null) {
        break missingId;
      }

      id = R.id.tv_ai_scene_report_empty;
      AppCompatTextView tvAiSceneReportEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSceneReportEmpty == null) {
        break missingId;
      }

      id = R.id.tv_ai_scene_report_time;
      AppCompatTextView tvAiSceneReportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSceneReportTime == null) {
        break missingId;
      }

      id = R.id.tv_current_scene;
      AppCompatTextView tvCurrentScene = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentScene == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; many share a type, such
      // as the nine AppCompatTextView ones, so a swap would still compile and bind the wrong view
      // to a field.
      return new ActivityAiSceneHomepageBinding((RelativeLayout) rootView, aiSceneIcon,
          appCompatTextView5, bottom, cover, coverItem, deviceName, deviceSetting, deviceType,
          binding_emptyView, goBack, header, binding_includeLayoutAllMessage, layoutAiSceneEntry,
          layoutAiSceneReport, messageList, rvAiSceneReport, serviceList, sharedDevice,
          tvAiSceneDetail, tvAiSceneReport, tvAiSceneReportEmpty, tvAiSceneReportTime,
          tvCurrentScene);
    }
    // The name has the form package:id/entry, for example
    // "com.ixdevex.icam.feat.device:id/goBack" when goBack is the view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's NonNull return. For example, if cover is absent, the four lookups
    // before it succeed, id holds R.id.cover at the break, and the message ends with the resource
    // name of cover; no lookup after the first miss runs, so only one absent view is named per
    // call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
