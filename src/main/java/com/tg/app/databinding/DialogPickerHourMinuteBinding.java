/*
 * Binds the dialog_picker_hour_minute layout, a LinearLayout with cancel, title and submit text
 * views and two WheelPickerView wheels, wheelHour and wheelMinute. The root field and constructor
 * are private, so instances come only from bind, reached directly or through the inflate
 * overloads. Outside code reaches the root only through getRoot.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.widget.timePicker.WheelPickerView;

public final class DialogPickerHourMinuteBinding implements ViewBinding {
  /**
   * Private, unlike the child views; outside code gets the root through getRoot, typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTvCancel;

  @NonNull
  public final TextView dialogTvTitle;

  @NonNull
  public final TextView dialogTvSubmit;

  @NonNull
  public final WheelPickerView wheelHour;

  @NonNull
  public final WheelPickerView wheelMinute;

  private DialogPickerHourMinuteBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogTvCancel, @NonNull TextView dialogTvTitle, @NonNull TextView dialogTvSubmit, @NonNull WheelPickerView wheelHour, @NonNull WheelPickerView wheelMinute) {
    this.rootView = rootView;
    this.dialogTvCancel = dialogTvCancel;
    this.dialogTvTitle = dialogTvTitle;
    this.dialogTvSubmit = dialogTvSubmit;
    this.wheelHour = wheelHour;
    this.wheelMinute = wheelMinute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickerHourMinuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickerHourMinuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params from parent, while
    // addView below does the attaching when asked. bind therefore always receives the dialog root.
    View root = inflater.inflate(R.layout.dialog_picker_hour_minute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickerHourMinuteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cancel, title, submit, hour wheel, then minute wheel. The first null breaks out
    // with id naming that view, so a layout lacking both wheels reports wheelHour.
    missingId: {
      id = R.id.dialogTvCancel;
      TextView dialogTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogTvCancel == null) {
        break missingId;
      }

      id = R.id.dialogTvTitle;
      TextView dialogTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTvTitle == null) {
        break missingId;
      }

      id = R.id.dialogTvSubmit;
      TextView dialogTvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogTvSubmit == null) {
        break missingId;
      }

      id = R.id.wheelHour;
      WheelPickerView wheelHour = ViewBindings.findChildViewById(rootView, id);
      if (wheelHour == null) {
        break missingId;
      }

      id = R.id.wheelMinute;
      WheelPickerView wheelMinute = ViewBindings.findChildViewById(rootView, id);
      if (wheelMinute == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogPickerHourMinuteBinding((LinearLayout) rootView, dialogTvCancel, dialogTvTitle, dialogTvSubmit, wheelHour, wheelMinute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
