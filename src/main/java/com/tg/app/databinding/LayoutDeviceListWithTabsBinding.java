/*
 * Binds the device list layout with tabs to its root and one inner LinearLayout. inflate builds
 * the tree and hands it to bind. bind finds the inner layout by id and returns the holder, or
 * throws a NullPointerException with that id's resource name when it is absent.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutDeviceListWithTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomTabSecondRoot;

  /**
   * Private, so holders come only from bind, which has already found the inner layout.
   */
  private LayoutDeviceListWithTabsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomTabSecondRoot) {
    this.rootView = rootView;
    this.bottomTabSecondRoot = bottomTabSecondRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceListWithTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceListWithTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attaching is done by hand below and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_device_list_with_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceListWithTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id is bottom_tab_second_root while the field is bottomTabSecondRoot; renaming
      // either side breaks this lookup.
      id = R.id.bottom_tab_second_root;
      // The generic result is cast by assignment, so a view with this id that is not a
      // LinearLayout throws a ClassCastException instead of taking the missing-view path.
      LinearLayout bottomTabSecondRoot = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabSecondRoot == null) {
        break missingId;
      }

      // The root itself must also be a LinearLayout for this cast to succeed.
      return new LayoutDeviceListWithTabsBinding((LinearLayout) rootView, bottomTabSecondRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
