/*
 * Binds layout_definition_bottom_item, whose root is itself the only bound view: a single
 * TextView. bind does no id lookup; it casts the given root and stores it in both fields.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.module.device.call.R;

public final class LayoutDefinitionBottomItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView hintTitle;

  public LayoutDefinitionBottomItemBinding(@NonNull TextView rootView,
      @NonNull TextView hintTitle) {
    this.rootView = rootView;
    this.hintTitle = hintTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_definition_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding bind(@NonNull View rootView) {
    // This explicit null check stands in for the lookup failure that the other bindings rely on,
    // so a null root throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // hintTitle and rootView reference the same TextView; a root of any other type throws
    // ClassCastException at this cast.
    TextView hintTitle = (TextView) rootView;

    return new LayoutDefinitionBottomItemBinding((TextView) rootView, hintTitle);
  }
}
