/*
 * Builds or wraps the unsupported-device-type screen and exposes its back image, description text
 * and next button as final fields. inflate() ends in bind(), which resolves back, desc and next in
 * order. It returns an instance only when all three exist and otherwise throws naming the first
 * one missing.
 */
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
 * Holds typed references to the views of activity_binding_device_type_unsupported, all looked up once in bind().
 */
public final class ActivityBindingDeviceTypeUnsupportedBinding implements ViewBinding {
  /**
   * Exposed through getRoot() as a LinearLayout.
   */
  private final LinearLayout rootView;

  public final ImageView back;

  public final TextView desc;

  public final Button next;

  /**
   * Private, so the fields can only be set from bind(), after each has passed a null check.
   */
  private ActivityBindingDeviceTypeUnsupportedBinding(LinearLayout rootView, ImageView back, TextView desc, Button next) {
    this.rootView = rootView;
    this.back = back;
    this.desc = desc;
    this.next = next;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceTypeUnsupportedBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceTypeUnsupportedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the explicit addView below does, and a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_binding_device_type_unsupported, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceTypeUnsupportedBinding bind(View rootView) {
    int id;
    // Searches only under rootView, so IDs such as back and next, which other screens also use,
    // find this screen's views.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root element.
      return new ActivityBindingDeviceTypeUnsupportedBinding((LinearLayout) rootView, back, desc, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break; if back and desc resolve but next does not, id is R.id.next and the
    // message names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
