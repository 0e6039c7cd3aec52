/*
 * Builds or wraps the device search screen and exposes its search text, result list and not-found
 * text as final fields. inflate() ends in bind(), which resolves search_text, list and
 * device_not_found in order. It returns an instance only when all three are present and otherwise
 * throws naming the first absent one.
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

/**
 * Holds typed references to the views of activity_binding_device_search, all looked up once in bind().
 */
public final class ActivityBindingDeviceSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot() with its LinearLayout type.
   */
  private final LinearLayout rootView;

  public final TextView searchText;

  public final RecyclerView list;

  public final TextView deviceNotFound;

  /**
   * searchText and deviceNotFound are both TextViews, so argument order alone decides which field
   * gets which view.
   */
  private ActivityBindingDeviceSearchBinding(LinearLayout rootView, TextView searchText, RecyclerView list, TextView deviceNotFound) {
    this.rootView = rootView;
    this.searchText = searchText;
    this.list = list;
    this.deviceNotFound = deviceNotFound;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceSearchBinding inflate(LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not resolved.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the addView below attaches it and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceSearchBinding bind(View rootView) {
    int id;
    // On the first failed lookup, the break leaves id holding that ID; if list is missing,
    // device_not_found is never searched and list is reported.
    missingId: {
      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.device_not_found;
      TextView deviceNotFound = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotFound == null) {
        break missingId;
      }

      // The layout's root element must be a LinearLayout, or this cast throws.
      return new ActivityBindingDeviceSearchBinding((LinearLayout) rootView, searchText, list, deviceNotFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Converts the integer ID to its package:type/entry name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
