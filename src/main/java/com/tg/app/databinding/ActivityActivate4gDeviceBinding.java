/*
 * Wraps an inflated activity_activate_4g_device layout, whose root must be a LinearLayout, and
 * exposes its banner list, page indicator and content text as fields. Both inflate() overloads end
 * in bind(), and bind() also accepts a view that is already inflated, so each child is looked up
 * once and later access needs no lookup.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

/**
 * Holds typed references to the views of activity_activate_4g_device, all looked up once in bind().
 */
public final class ActivityActivate4gDeviceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView banner;

  public final LinearLayout indicator;

  public final TextView content;

  private ActivityActivate4gDeviceBinding(LinearLayout rootView, RecyclerView banner, LinearLayout indicator, TextView content) {
    this.rootView = rootView;
    this.banner = banner;
    this.indicator = indicator;
    this.content = content;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityActivate4gDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityActivate4gDeviceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false so that inflate returns the new root itself rather than the parent. The root is
    // added by hand only when attachToParent is true, and that case needs a non-null parent or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_activate_4g_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityActivate4gDeviceBinding bind(View rootView) {
    // After a break, id still holds the first view that was not found, so the exception below
    // names that view.
    int id;
    missingId: {
      id = R.id.banner;
      RecyclerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new ActivityActivate4gDeviceBinding((LinearLayout) rootView, banner, indicator, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
