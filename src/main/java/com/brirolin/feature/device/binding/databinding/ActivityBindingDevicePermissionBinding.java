/*
 * Builds or wraps the permission screen and exposes its back image, description text and setting
 * button as final fields. inflate() hands the new tree to bind(), which resolves back, desc and
 * setting in that order. It returns an instance only when all three exist, and otherwise throws
 * naming the first one missing.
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
 * Holds typed references to the views of activity_binding_device_permission, all looked up once in bind().
 */
public final class ActivityBindingDevicePermissionBinding implements ViewBinding {
  /**
   * Handed out through getRoot() as a LinearLayout.
   */
  private final LinearLayout rootView;

  public final ImageView back;

  public final TextView desc;

  public final Button setting;

  /**
   * Private; bind() checks each view for null before calling it, so the public fields are never
   * null.
   */
  private ActivityBindingDevicePermissionBinding(LinearLayout rootView, ImageView back, TextView desc, Button setting) {
    this.rootView = rootView;
    this.back = back;
    this.desc = desc;
    this.setting = setting;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDevicePermissionBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes go unresolved.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDevicePermissionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens through the explicit addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDevicePermissionBinding bind(View rootView) {
    int id;
    // Each lookup is scoped to rootView, so IDs such as back that other screens also use match
    // only views in this tree.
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

      id = R.id.setting;
      Button setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new ActivityBindingDevicePermissionBinding((LinearLayout) rootView, back, desc, setting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; id then holds the first ID that was not found, for example
    // R.id.desc when back resolved but desc did not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
