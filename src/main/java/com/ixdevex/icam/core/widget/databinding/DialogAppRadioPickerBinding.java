/*
 * View binding for dialog_app_radio_picker, a LinearLayout root with a title, the radioRv
 * RecyclerView and negative and positive buttons. Callers inflate it or bind an existing view, and
 * bind resolves all four children by id before building the binding, so any field read afterwards
 * refers to a real view.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;

public final class DialogAppRadioPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView radioRv;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button positive;

  private DialogAppRadioPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull RecyclerView radioRv, @NonNull Button negative, @NonNull Button positive) {
    this.rootView = rootView;
    this.title = title;
    this.radioRv = radioRv;
    this.negative = negative;
    this.positive = positive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppRadioPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppRadioPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true the root is added to parent
    // by hand, so parent must be non-null then.
    View root = inflater.inflate(R.layout.dialog_app_radio_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppRadioPickerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as a single exit for all four checks: break leaves it with id set to
    // the first child not found.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.radioRv;
      RecyclerView radioRv = ViewBindings.findChildViewById(rootView, id);
      if (radioRv == null) {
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

      // The cast requires the layout's root to be a LinearLayout.
      return new DialogAppRadioPickerBinding((LinearLayout) rootView, title, radioRv, negative, positive);
    }
    // A missing radioRv, for instance, is reported by its resource name in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
