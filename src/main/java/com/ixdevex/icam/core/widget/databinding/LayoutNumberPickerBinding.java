/*
 * Holds the views of layout_number_picker: cancel and confirm texts, a title, and a
 * WheelPickerView listing number options. inflate reads the layout, optionally adds it to a
 * parent, and calls bind, which finds the four children by id under the LinearLayout root. A
 * missing child stops the lookups at once and raises a NullPointerException that names it.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.tg.app.widget.timePicker.WheelPickerView;

public final class LayoutNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final WheelPickerView numberOptions;

  private LayoutNumberPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel, @NonNull TextView title, @NonNull TextView confirm, @NonNull WheelPickerView numberOptions) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.title = title;
    this.confirm = confirm;
    this.numberOptions = numberOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids are checked in the order cancel, title, confirm, numberOptions. If only confirm
      // and numberOptions are absent, id still holds confirm when the block is left, so confirm is
      // the one named.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.numberOptions;
      WheelPickerView numberOptions = ViewBindings.findChildViewById(rootView, id);
      if (numberOptions == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a missing child is
      // reported before a wrong root type.
      return new LayoutNumberPickerBinding((LinearLayout) rootView, cancel, title, confirm, numberOptions);
    }
    // The message carries the full resource name of the id, not its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
