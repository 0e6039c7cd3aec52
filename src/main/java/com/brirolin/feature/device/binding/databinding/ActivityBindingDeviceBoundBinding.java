package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Holds typed references to the views of activity_binding_device_bound, all looked up once in bind().
 */
public final class ActivityBindingDeviceBoundBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView back;

  public final TextView owner;

  public final Button requestShare;

  public final Button bindAsNew;

  private ActivityBindingDeviceBoundBinding(LinearLayout rootView, ImageView back, TextView owner, Button requestShare, Button bindAsNew) {
    this.rootView = rootView;
    this.back = back;
    this.owner = owner;
    this.requestShare = requestShare;
    this.bindAsNew = bindAsNew;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceBoundBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceBoundBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_binding_device_bound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceBoundBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.request_share;
      Button requestShare = ViewBindings.findChildViewById(rootView, id);
      if (requestShare == null) {
        break missingId;
      }

      id = R.id.bind_as_new;
      Button bindAsNew = ViewBindings.findChildViewById(rootView, id);
      if (bindAsNew == null) {
        break missingId;
      }

      return new ActivityBindingDeviceBoundBinding((LinearLayout) rootView, back, owner, requestShare, bindAsNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
