/*
 * Binds the activity_low_power_homepage layout to typed fields, so callers can reach its header,
 * status row, lists and buttons without looking views up themselves. Both inflate overloads end in
 * bind, which looks up 26 child views in a fixed order and stops at the first missing one. Two of
 * the found views, emptyView and includeLayoutAllMessage, are not stored directly: they are
 * wrapped in their own binding classes, so those fields expose nested bindings. getRoot returns
 * the RelativeLayout under which every other reference was found.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.TGBatteryView;
import com.ixdevex.icam.feat.device.R;
import com.module.commonui.databinding.LayoutAllMessageBinding;

public final class ActivityLowPowerHomepageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat batterItem;

  @NonNull
  public final AppCompatTextView batterText;

  /**
   * This field is resolved from R.id.battery_view, the one ID here whose name differs from its
   * field name, which matters when matching this class against the layout XML.
   */
  @NonNull
  public final TGBatteryView batteryView;

  @NonNull
  public final LinearLayoutCompat bottom;

  @NonNull
  public final ImageView bufangArrow;

  @NonNull
  public final LinearLayoutCompat bufangBtn;

  @NonNull
  public final ImageView bufangLogo;

  @NonNull
  public final AppCompatTextView bufangText;

  @NonNull
  public final AppCompatTextView cardProvider;

  /**
   * This field is typed as plain View, as is onlineDivision, so callers get only View methods such
   * as visibility control unless they cast.
   */
  @NonNull
  public final View cardProviderDivision;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatImageView deviceSetting;

  @NonNull
  public final AppCompatTextView deviceType;

  /**
   * Holds the binding built from the view with ID emptyView, not that view itself, so the included
   * layout's children are reached through this nested binding.
   */
  @NonNull
  public final EventEmptyBinding emptyView;

  @NonNull
  public final AppCompatImageView goBack;

  @NonNull
  public final LinearLayoutCompat header;

  /**
   * The binding class for this included layout comes from the com.module.commonui package, so its
   * inner views are declared there and not alongside this class.
   */
  @NonNull
  public final LayoutAllMessageBinding includeLayoutAllMessage;

  @NonNull
  public final LinearLayoutCompat liveItem;

  @NonNull
  public final LinearLayoutCompat llStatusLayout;

  /**
   * This class sets no adapter or layout manager on messageList or serviceList, so callers must
   * attach both before the lists show anything.
   */
  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final AppCompatTextView online;

  @NonNull
  public final View onlineDivision;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final AppCompatImageView sharedDevice;

  @NonNull
  public final AppCompatTextView signal;

  @NonNull
  public final TextView videoText;

  /**
   * The constructor performs no checks and keeps whatever it receives. Its parameter order must
   * match the argument list in bind, and because several neighbours share a type, such as the
   * AppCompatTextView fields, a swap would compile yet bind the wrong views.
   */
  public ActivityLowPowerHomepageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat batterItem, @NonNull AppCompatTextView batterText,
      @NonNull TGBatteryView batteryView, @NonNull LinearLayoutCompat bottom,
      @NonNull ImageView bufangArrow, @NonNull LinearLayoutCompat bufangBtn,
      @NonNull ImageView bufangLogo, @NonNull AppCompatTextView bufangText,
      @NonNull AppCompatTextView cardProvider, @NonNull View cardProviderDivision,
      @NonNull AppCompatTextView deviceName, @NonNull AppCompatImageView deviceSetting,
      @NonNull AppCompatTextView deviceType, @NonNull EventEmptyBinding emptyView,
      @NonNull AppCompatImageView goBack, @NonNull LinearLayoutCompat header,
      @NonNull LayoutAllMessageBinding includeLayoutAllMessage, @NonNull LinearLayoutCompat liveItem,
      @NonNull LinearLayoutCompat llStatusLayout, @NonNull RecyclerView messageList,
      @NonNull AppCompatTextView online, @NonNull View onlineDivision,
      @NonNull RecyclerView serviceList, @NonNull AppCompatImageView sharedDevice,
      @NonNull AppCompatTextView signal, @NonNull TextView videoText) {
    this.rootView = rootView;
    this.batterItem = batterItem;
    this.batterText = batterText;
    this.batteryView = batteryView;
    this.bottom = bottom;
    this.bufangArrow = bufangArrow;
    this.bufangBtn = bufangBtn;
    this.bufangLogo = bufangLogo;
    this.bufangText = bufangText;
    this.cardProvider = cardProvider;
    this.cardProviderDivision = cardProviderDivision;
    this.deviceName = deviceName;
    this.deviceSetting = deviceSetting;
    this.deviceType = deviceType;
    this.emptyView = emptyView;
    this.goBack = goBack;
    this.header = header;
    this.includeLayoutAllMessage = includeLayoutAllMessage;
    this.liveItem = liveItem;
    this.llStatusLayout = llStatusLayout;
    this.messageList = messageList;
    this.online = online;
    this.onlineDivision = onlineDivision;
    this.serviceList = serviceList;
    this.sharedDevice = sharedDevice;
    this.signal = signal;
    this.videoText = videoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLowPowerHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root detached, with no parent-derived layout parameters applied by
    // LayoutInflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLowPowerHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because LayoutInflater would then return the parent instead
    // of the layout root that bind needs. The parent still provides layout parameters.
    View root = inflater.inflate(R.layout.activity_low_power_homepage, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLowPowerHomepageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, and id is assigned
    // before each search so it still holds the failing ID there. For example, if bufangLogo is
    // missing, the six earlier lookups succeed, id equals R.id.bufangLogo and the exception names
    // that resource. Later views are never searched, so only the first gap is reported.
    missingId: {
      id = R.id.batterItem;
      LinearLayoutCompat batterItem = ViewBindings.findChildViewById(rootView, id);
      if (batterItem == null) {
        break missingId;
      }

      id = R.id.batterText;
      AppCompatTextView batterText = ViewBindings.findChildViewById(rootView, id);
      if (batterText == null) {
        break missingId;
      }

      id = R.id.battery_view;
      TGBatteryView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayoutCompat bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.bufangArrow;
      ImageView bufangArrow = ViewBindings.findChildViewById(rootView, id);
      if (bufangArrow == null) {
        break missingId;
      }

      id = R.id.bufangBtn;
      LinearLayoutCompat bufangBtn = ViewBindings.findChildViewById(rootView, id);
      if (bufangBtn == null) {
        break missingId;
      }

      id = R.id.bufangLogo;
      ImageView bufangLogo = ViewBindings.findChildViewById(rootView, id);
      if (bufangLogo == null) {
        break missingId;
      }

      id = R.id.bufangText;
      AppCompatTextView bufangText = ViewBindings.findChildViewById(rootView, id);
      if (bufangText == null) {
        break missingId;
      }

      id = R.id.cardProvider;
      AppCompatTextView cardProvider = ViewBindings.findChildViewById(rootView, id);
      if (cardProvider == null) {
        break missingId;
      }

      id = R.id.cardProviderDivision;
      View cardProviderDivision = ViewBindings.findChildViewById(rootView, id);
      if (cardProviderDivision == null) {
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
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind, which resolves that included
      // layout's own children. Any exception it throws is not caught here, so it skips this
      // method's missingId message.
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
      // This uses the same two steps as emptyView: the include's root must exist under rootView,
      // and then its contents are bound by the other package's binding class.
      LayoutAllMessageBinding binding_includeLayoutAllMessage = LayoutAllMessageBinding.bind(includeLayoutAllMessage);

      id = R.id.liveItem;
      LinearLayoutCompat liveItem = ViewBindings.findChildViewById(rootView, id);
      if (liveItem == null) {
        break missingId;
      }

      id = R.id.llStatusLayout;
      LinearLayoutCompat llStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (llStatusLayout == null) {
        break missingId;
      }

      id = R.id.messageList;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.online;
      AppCompatTextView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      id = R.id.onlineDivision;
      View onlineDivision = ViewBindings.findChildViewById(rootView, id);
      if (onlineDivision == null) {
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

      id = R.id.signal;
      AppCompatTextView signal = ViewBindings.findChildViewById(rootView, id);
      if (signal == null) {
        break missingId;
      }

      id = R.id.videoText;
      TextView videoText = ViewBindings.findChildViewById(rootView, id);
      if (videoText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new ActivityLowPowerHomepageBinding((RelativeLayout) rootView, batterItem, batterText,
          batteryView, bottom, bufangArrow, bufangBtn, bufangLogo, bufangText, cardProvider,
          cardProviderDivision, deviceName, deviceSetting, deviceType, binding_emptyView, goBack,
          header, binding_includeLayoutAllMessage, liveItem, llStatusLayout, messageList, online,
          onlineDivision, serviceList, sharedDevice, signal, videoText);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. The
    // failure surfaces as NullPointerException, not as a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
