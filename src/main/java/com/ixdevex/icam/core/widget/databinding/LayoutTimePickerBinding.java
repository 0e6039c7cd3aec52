/*
 * Holds the views of layout_time_picker: cancel and submit texts and two WheelPickerViews, one for
 * hours and one for minutes. inflate reads the layout and calls bind, which finds the four
 * children by id below the LinearLayout root and builds the holder. If any child is absent, bind
 * instead throws a NullPointerException naming the first absent id. The two wheels are distinct
 * fields with no link between them in this holder.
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

public final class LayoutTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogWeekTimeCancel;

  @NonNull
  public final TextView dialogWeekTimeSubmit;

  /**
   * The hour and minute wheels share a type, so only their ids tell them apart. Swapping the ids
   * in the layout would swap the fields here without any error.
   */
  @NonNull
  public final WheelPickerView dialogWeekTimeHour;

  @NonNull
  public final WheelPickerView dialogWeekTimeMinute;

  private LayoutTimePickerBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogWeekTimeCancel, @NonNull TextView dialogWeekTimeSubmit, @NonNull WheelPickerView dialogWeekTimeHour, @NonNull WheelPickerView dialogWeekTimeMinute) {
    this.rootView = rootView;
    this.dialogWeekTimeCancel = dialogWeekTimeCancel;
    this.dialogWeekTimeSubmit = dialogWeekTimeSubmit;
    this.dialogWeekTimeHour = dialogWeekTimeHour;
    this.dialogWeekTimeMinute = dialogWeekTimeMinute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for the root's layout params; it is attached, if asked, by the
    // addView below.
    View root = inflater.inflate(R.layout.layout_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search order is cancel, submit, hour, minute. With both wheels absent, the exception
      // names the hour wheel, since the minute lookup never runs.
      id = R.id.dialogWeekTimeCancel;
      TextView dialogWeekTimeCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeCancel == null) {
        break missingId;
      }

      id = R.id.dialogWeekTimeSubmit;
      TextView dialogWeekTimeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeSubmit == null) {
        break missingId;
      }

      id = R.id.dialogWeekTimeHour;
      WheelPickerView dialogWeekTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeHour == null) {
        break missingId;
      }

      id = R.id.dialogWeekTimeMinute;
      WheelPickerView dialogWeekTimeMinute = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeMinute == null) {
        break missingId;
      }

      return new LayoutTimePickerBinding((LinearLayout) rootView, dialogWeekTimeCancel, dialogWeekTimeSubmit, dialogWeekTimeHour, dialogWeekTimeMinute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
