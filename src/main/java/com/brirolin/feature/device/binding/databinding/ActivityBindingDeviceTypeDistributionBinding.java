/*
 * Builds or wraps the device-type distribution screen and exposes its top bar, title text and list
 * as final fields. inflate() always hands the tree to bind(), which looks up top, title and list
 * in that order. It returns an instance only if all three resolve and otherwise throws with the
 * first missing ID.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.widget.BindingTopBar;

/**
 * Holds typed references to the views of activity_binding_device_type_distribution, all looked up once in bind().
 */
public final class ActivityBindingDeviceTypeDistributionBinding implements ViewBinding {
  /**
   * Handed out as a LinearLayout by getRoot().
   */
  private final LinearLayout rootView;

  /**
   * A BindingTopBar found by ID like any other view; bind() requires it to be present.
   */
  public final BindingTopBar top;

  public final TextView title;

  public final RecyclerView list;

  /**
   * Only bind() calls this, after confirming that each view is non-null.
   */
  private ActivityBindingDeviceTypeDistributionBinding(LinearLayout rootView, BindingTopBar top, TextView title, RecyclerView list) {
    this.rootView = rootView;
    this.top = top;
    this.title = title;
    this.list = list;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceTypeDistributionBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceTypeDistributionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated detached; the addView below attaches it, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_binding_device_type_distribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceTypeDistributionBinding bind(View rootView) {
    int id;
    // Lookups run in order and stop at the first null; with top present and title absent, id is
    // R.id.title at the break and list is skipped.
    missingId: {
      id = R.id.top;
      BindingTopBar top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root element is a LinearLayout.
      return new ActivityBindingDeviceTypeDistributionBinding((LinearLayout) rootView, top, title, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the package:type/entry resource name of whichever ID failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
