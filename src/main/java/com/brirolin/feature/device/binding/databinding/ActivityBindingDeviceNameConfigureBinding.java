/*
 * Builds the device-name screen's view tree, or wraps one that already exists, and exposes its
 * name field, list and next button as final fields. Both inflate overloads end in bind(), which
 * resolves the three children in a fixed order. It returns an instance only when all of them
 * exist, and otherwise throws with the first missing ID.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Holds typed references to the views of activity_binding_device_name_configure, all looked up once in bind().
 */
public final class ActivityBindingDeviceNameConfigureBinding implements ViewBinding {
  /**
   * Returned by getRoot(); its LinearLayout type comes from the cast in bind().
   */
  private final LinearLayout rootView;

  public final EditText deviceName;

  public final RecyclerView list;

  public final Button next;

  /**
   * Private, so bind() is the only caller, and every argument it passes has already been checked
   * to be non-null.
   */
  private ActivityBindingDeviceNameConfigureBinding(LinearLayout rootView, EditText deviceName, RecyclerView list, Button next) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.list = list;
    this.next = next;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceNameConfigureBinding inflate(LayoutInflater inflater) {
    // A null parent means the root element's layout_ attributes have no container to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceNameConfigureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; the parent, when given, only supplies layout params, and the
    // addView below does the attaching, so passing true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_binding_device_name_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceNameConfigureBinding bind(View rootView) {
    int id;
    // Any failed lookup breaks past the constructor with id still holding the ID just tried; if
    // device_name and list resolve but next does not, the message names next.
    missingId: {
      id = R.id.device_name;
      EditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, or it throws
      // ClassCastException.
      return new ActivityBindingDeviceNameConfigureBinding((LinearLayout) rootView, deviceName, list, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
