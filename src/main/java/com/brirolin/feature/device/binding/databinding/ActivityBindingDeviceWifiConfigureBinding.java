/*
 * Builds or wraps the Wi-Fi configure screen and exposes its SSID and password fields, list toggle
 * image, network list, visibility checkbox and next button as final fields. inflate() always ends
 * in bind(), which looks up the six children in a fixed order. bind() returns an instance only if
 * every lookup succeeds; the first failure stops the search and is named in the exception.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Holds typed references to the views of activity_binding_device_wifi_configure, all looked up once in bind().
 */
public final class ActivityBindingDeviceWifiConfigureBinding implements ViewBinding {
  /**
   * Returned by getRoot() with its LinearLayout type.
   */
  private final LinearLayout rootView;

  /**
   * One of two EditText fields; bind() tells them apart only by ID.
   */
  public final EditText wifiSsid;

  public final ImageView showWifiList;

  public final RecyclerView wifiList;

  public final EditText wifiPassword;

  public final CheckBox passwordVisibility;

  public final Button next;

  /**
   * wifiSsid and wifiPassword are both EditTexts, so swapping them here or in bind() would compile
   * and silently wire the wrong fields.
   */
  private ActivityBindingDeviceWifiConfigureBinding(LinearLayout rootView, EditText wifiSsid, ImageView showWifiList, RecyclerView wifiList, EditText wifiPassword, CheckBox passwordVisibility, Button next) {
    this.rootView = rootView;
    this.wifiSsid = wifiSsid;
    this.showWifiList = showWifiList;
    this.wifiList = wifiList;
    this.wifiPassword = wifiPassword;
    this.passwordVisibility = passwordVisibility;
    this.next = next;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceWifiConfigureBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceWifiConfigureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent only supplies layout params until the addView below, which
    // needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_wifi_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceWifiConfigureBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out with id set to that view's ID; if wifi_ssid and show_wifi_list
    // resolve but wifi_list does not, id is R.id.wifi_list and the remaining three are not
    // searched.
    missingId: {
      id = R.id.wifi_ssid;
      EditText wifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (wifiSsid == null) {
        break missingId;
      }

      id = R.id.show_wifi_list;
      ImageView showWifiList = ViewBindings.findChildViewById(rootView, id);
      if (showWifiList == null) {
        break missingId;
      }

      id = R.id.wifi_list;
      RecyclerView wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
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

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // A layout whose root element is not a LinearLayout makes this cast throw
      // ClassCastException.
      return new ActivityBindingDeviceWifiConfigureBinding((LinearLayout) rootView, wifiSsid, showWifiList, wifiList, wifiPassword, passwordVisibility, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The package:type/entry name of the failed ID becomes part of the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
