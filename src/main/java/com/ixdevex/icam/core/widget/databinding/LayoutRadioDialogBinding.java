/*
 * Holds the views of layout_radio_dialog: a title, a message, a RecyclerView of options, and
 * cancel and affirm buttons. Callers inflate it, possibly into a parent, or bind an already
 * inflated root. bind looks up the five children below the root in declaration order and throws at
 * the first absent one. The RecyclerView is only found here; no adapter or layout manager is set
 * on it in this holder.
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

public final class LayoutRadioDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView optionsRv;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button affirm;

  private LayoutRadioDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView message, @NonNull RecyclerView optionsRv, @NonNull Button cancel, @NonNull Button affirm) {
    this.rootView = rootView;
    this.title = title;
    this.message = message;
    this.optionsRv = optionsRv;
    this.cancel = cancel;
    this.affirm = affirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRadioDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_radio_dialog, parent, false);
    // attachToParent true requires a non-null parent; the inflate call above already used parent
    // for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRadioDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so leaving this block leaves id on the view that was not
    // found. For example, a layout lacking only affirm passes four lookups and reports affirm.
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

      id = R.id.optionsRv;
      RecyclerView optionsRv = ViewBindings.findChildViewById(rootView, id);
      if (optionsRv == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.affirm;
      Button affirm = ViewBindings.findChildViewById(rootView, id);
      if (affirm == null) {
        break missingId;
      }

      // Reached only when all five children exist; the root is then cast to LinearLayout.
      return new LayoutRadioDialogBinding((LinearLayout) rootView, title, message, optionsRv, cancel, affirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
