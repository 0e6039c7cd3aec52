/*
 * Builds or wraps the QR-code display screen and exposes its back, qrcode and animation images,
 * its checkbox, its next button and its other-binding-type text as final fields. inflate() always
 * ends in bind(), which resolves the six children in order. bind() returns an instance only when
 * every child is present and otherwise throws naming the first absent ID.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Holds typed references to the views of activity_binding_device_qrcode_display, all looked up once in bind().
 */
public final class ActivityBindingDeviceQrcodeDisplayBinding implements ViewBinding {
  /**
   * Exposed through getRoot() with its LinearLayout type.
   */
  private final LinearLayout rootView;

  /**
   * Three ImageView fields share a type, so only the IDs in bind() tell them apart.
   */
  public final ImageView back;

  public final ImageView qrcode;

  public final ImageView animation;

  public final CheckBox checked;

  public final Button next;

  public final TextView otherBindingType;

  /**
   * back, qrcode and animation are all ImageViews; swapping them in the call from bind() would
   * compile and silently wire the wrong views.
   */
  private ActivityBindingDeviceQrcodeDisplayBinding(LinearLayout rootView, ImageView back, ImageView qrcode, ImageView animation, CheckBox checked, Button next, TextView otherBindingType) {
    this.rootView = rootView;
    this.back = back;
    this.qrcode = qrcode;
    this.animation = animation;
    this.checked = checked;
    this.next = next;
    this.otherBindingType = otherBindingType;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceQrcodeDisplayBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceQrcodeDisplayBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree; addView below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_qrcode_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceQrcodeDisplayBinding bind(View rootView) {
    int id;
    // The first null lookup breaks out with id naming that view; if next is missing, id is
    // R.id.next and other_binding_type is not searched.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.animation;
      ImageView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.checked;
      CheckBox checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.other_binding_type;
      TextView otherBindingType = ViewBindings.findChildViewById(rootView, id);
      if (otherBindingType == null) {
        break missingId;
      }

      // The root element must be a LinearLayout for this cast.
      return new ActivityBindingDeviceQrcodeDisplayBinding((LinearLayout) rootView, back, qrcode, animation, checked, next, otherBindingType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns the stored integer ID into its package:type/entry resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
