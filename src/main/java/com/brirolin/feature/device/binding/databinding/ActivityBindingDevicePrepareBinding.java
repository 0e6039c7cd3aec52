/*
 * Builds or wraps the prepare screen and exposes its top bar, title, description, image, checkbox
 * and next button as final fields. inflate() passes the new tree to bind(), which looks up the six
 * children in a fixed order. It returns an instance only if every lookup succeeds; the first
 * failure stops the search and is reported by name in the exception.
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
import com.brirolin.feature.device.binding.widget.BindingTopBar;

/**
 * Holds typed references to the views of activity_binding_device_prepare, all looked up once in bind().
 */
public final class ActivityBindingDevicePrepareBinding implements ViewBinding {
  /**
   * Returned as a LinearLayout by getRoot().
   */
  private final LinearLayout rootView;

  /**
   * A BindingTopBar found under the root by ID, like the plain widgets below.
   */
  public final BindingTopBar top;

  public final TextView title;

  public final TextView desc;

  public final ImageView image;

  public final CheckBox checked;

  public final Button next;

  /**
   * Two arguments are TextViews, so a swapped title and desc would still compile; the order must
   * match the field assignments below.
   */
  private ActivityBindingDevicePrepareBinding(LinearLayout rootView, BindingTopBar top, TextView title, TextView desc, ImageView image, CheckBox checked, Button next) {
    this.rootView = rootView;
    this.top = top;
    this.title = title;
    this.desc = desc;
    this.image = image;
    this.checked = checked;
    this.next = next;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDevicePrepareBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDevicePrepareBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent is used only for layout params until the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_prepare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDevicePrepareBinding bind(View rootView) {
    int id;
    // The six lookups run top to bottom; if top, title and desc resolve but image is missing, the
    // break fires with id set to R.id.image and checked and next are never searched.
    missingId: {
      id = R.id.top;
      BindingTopBar top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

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

      // Requires a LinearLayout root element, or the cast throws ClassCastException.
      return new ActivityBindingDevicePrepareBinding((LinearLayout) rootView, top, title, desc, image, checked, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by its resource name in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
