/*
 * Holds typed references to the views of the dialog_app_slider_picker layout: a title and a
 * message, a SeekBar with a picked-value label and start and end labels, and negative and positive
 * buttons. Either inflate overload reads the layout and hands its root to bind. bind looks up each
 * required child by id and builds the holder, or throws when one is absent. The root must be a
 * LinearLayout, since bind casts it, and getRoot returns that same root for the caller to use as
 * content.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;

public final class DialogAppSliderPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView pickValue;

  @NonNull
  public final SeekBar slider;

  @NonNull
  public final TextView startValue;

  @NonNull
  public final TextView endValue;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button positive;

  private DialogAppSliderPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView message, @NonNull TextView pickValue, @NonNull SeekBar slider, @NonNull TextView startValue, @NonNull TextView endValue, @NonNull Button negative, @NonNull Button positive) {
    this.rootView = rootView;
    this.title = title;
    this.message = message;
    this.pickValue = pickValue;
    this.slider = slider;
    this.startValue = startValue;
    this.endValue = endValue;
    this.negative = negative;
    this.positive = positive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppSliderPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppSliderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater take the root's layout params
    // from parent without adding it. The add happens below only when asked, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.dialog_app_slider_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppSliderPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first view not found. For example, if title, message and pickValue are found but slider
    // is not, the exception names slider and the later ids are never searched.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.pickValue;
      TextView pickValue = ViewBindings.findChildViewById(rootView, id);
      if (pickValue == null) {
        break missingId;
      }

      id = R.id.slider;
      SeekBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.startValue;
      TextView startValue = ViewBindings.findChildViewById(rootView, id);
      if (startValue == null) {
        break missingId;
      }

      id = R.id.endValue;
      TextView endValue = ViewBindings.findChildViewById(rootView, id);
      if (endValue == null) {
        break missingId;
      }

      id = R.id.negative;
      Button negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      Button positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      return new DialogAppSliderPickerBinding((LinearLayout) rootView, title, message, pickValue, slider, startValue, endValue, negative, positive);
    }
    // getResourceName turns the int id into its full resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
