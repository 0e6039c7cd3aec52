/*
 * Builds or wraps the Wi-Fi join screen and exposes eight of its views as final fields: back
 * image, description, password field, visibility checkbox, error layout, next button and two link
 * texts. inflate() passes the tree to bind(), which resolves the eight children in order. bind()
 * returns an instance only if all are found and otherwise throws naming the first one missing.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Holds typed references to the views of activity_binding_device_wifi_join, all looked up once in bind().
 */
public final class ActivityBindingDeviceWifiJoinBinding implements ViewBinding {
  /**
   * The outer LinearLayout, returned by getRoot(); distinct from errorLayout, which is a child of
   * the same type.
   */
  private final LinearLayout rootView;

  public final ImageView back;

  public final TextView desc;

  public final EditText wifiPassword;

  public final CheckBox passwordVisibility;

  /**
   * A nested LinearLayout found by ID under the root, not the root itself, so the cast in bind()
   * does not touch it.
   */
  public final LinearLayout errorLayout;

  public final Button next;

  /**
   * desc, connectManual and connectViaOtherWay are all TextViews, so only their IDs in bind() keep
   * them apart.
   */
  public final TextView connectManual;

  public final TextView connectViaOtherWay;

  /**
   * Three TextView arguments and two LinearLayout arguments share types; argument order must match
   * the assignments or views get crossed with no compile error.
   */
  private ActivityBindingDeviceWifiJoinBinding(LinearLayout rootView, ImageView back, TextView desc, EditText wifiPassword, CheckBox passwordVisibility, LinearLayout errorLayout, Button next, TextView connectManual, TextView connectViaOtherWay) {
    this.rootView = rootView;
    this.back = back;
    this.desc = desc;
    this.wifiPassword = wifiPassword;
    this.passwordVisibility = passwordVisibility;
    this.errorLayout = errorLayout;
    this.next = next;
    this.connectManual = connectManual;
    this.connectViaOtherWay = connectViaOtherWay;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceWifiJoinBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceWifiJoinBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; the addView below attaches it and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_wifi_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceWifiJoinBinding bind(View rootView) {
    int id;
    // Eight lookups run top to bottom and the first null breaks out; if error_layout is missing,
    // id holds R.id.error_layout and next, connect_manual and connect_via_other_way are never
    // searched.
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

      id = R.id.wifi_password;
      EditText wifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (wifiPassword == null) {
        break missingId;
      }

      id = R.id.password_visibility;
      CheckBox passwordVisibility = ViewBindings.findChildViewById(rootView, id);
      if (passwordVisibility == null) {
        break missingId;
      }

      // Looked up among the root's descendants like the other views.
      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.connect_manual;
      TextView connectManual = ViewBindings.findChildViewById(rootView, id);
      if (connectManual == null) {
        break missingId;
      }

      id = R.id.connect_via_other_way;
      TextView connectViaOtherWay = ViewBindings.findChildViewById(rootView, id);
      if (connectViaOtherWay == null) {
        break missingId;
      }

      // Only rootView is cast; it must be a LinearLayout or ClassCastException is thrown.
      return new ActivityBindingDeviceWifiJoinBinding((LinearLayout) rootView, back, desc, wifiPassword, passwordVisibility, errorLayout, next, connectManual, connectViaOtherWay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the first missing view by its package:type/entry resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
