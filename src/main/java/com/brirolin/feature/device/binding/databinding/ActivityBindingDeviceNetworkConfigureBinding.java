/*
 * Builds or wraps the network-configure screen and exposes its back image and search text as final
 * fields. inflate() always ends in bind(), which looks up back and then search_text under the
 * root. It returns an instance only if both are found, and otherwise throws with the ID that
 * failed.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Holds typed references to the views of activity_binding_device_network_configure, all looked up once in bind().
 */
public final class ActivityBindingDeviceNetworkConfigureBinding implements ViewBinding {
  /**
   * Only reachable through getRoot(), which keeps its LinearLayout type.
   */
  private final LinearLayout rootView;

  public final ImageView back;

  public final TextView searchText;

  /**
   * Reached only from bind(), after both children are known to be non-null.
   */
  private ActivityBindingDeviceNetworkConfigureBinding(LinearLayout rootView, ImageView back, TextView searchText) {
    this.rootView = rootView;
    this.back = back;
    this.searchText = searchText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceNetworkConfigureBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceNetworkConfigureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually afterwards, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_binding_device_network_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceNetworkConfigureBinding bind(View rootView) {
    int id;
    // Lookups run in order and stop at the first null; if back exists but search_text does not, id
    // holds R.id.search_text at the break.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // The root element must be a LinearLayout for this cast to succeed.
      return new ActivityBindingDeviceNetworkConfigureBinding((LinearLayout) rootView, back, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name in package:type/entry form rather than the raw integer
    // ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
