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
 * Holds typed references to the views of activity_binding_device_failed, all looked up once in bind().
 */
public final class ActivityBindingDeviceFailedBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView title;

  public final TextView desc;

  public final ImageView image;

  public final Button next;

  public final TextView home;

  private ActivityBindingDeviceFailedBinding(LinearLayout rootView, TextView title, TextView desc, ImageView image, Button next, TextView home) {
    this.rootView = rootView;
    this.title = title;
    this.desc = desc;
    this.image = image;
    this.next = next;
    this.home = home;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceFailedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceFailedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_binding_device_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceFailedBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.home;
      TextView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      return new ActivityBindingDeviceFailedBinding((LinearLayout) rootView, title, desc, image, next, home);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
