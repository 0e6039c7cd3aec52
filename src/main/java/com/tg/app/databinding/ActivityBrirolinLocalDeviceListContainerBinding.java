/*
 * Wraps the activity_brirolin_local_device_list_container layout and exposes its root FrameLayout
 * twice, as rootView and as childContainer. Both inflate overloads funnel into bind, which needs
 * no id lookups.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tg.app.R;

public final class ActivityBrirolinLocalDeviceListContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout childContainer;

  public ActivityBrirolinLocalDeviceListContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childContainer) {
    this.rootView = rootView;
    this.childContainer = childContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrirolinLocalDeviceListContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrirolinLocalDeviceListContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to the parent only on request; a parent, if
    // given, still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_brirolin_local_device_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrirolinLocalDeviceListContainerBinding bind(@NonNull View rootView) {
    // A null root would pass through the casts below unnoticed, so it is rejected here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast rather than looked up, so the root must itself be a FrameLayout or a ClassCastException
    // follows.
    FrameLayout childContainer = (FrameLayout) rootView;

    return new ActivityBrirolinLocalDeviceListContainerBinding((FrameLayout) rootView, childContainer);
  }
}
