/*
 * Binds the device-close dialog layout: a text for the no-tips check and texts for cancel and
 * confirm. inflate creates the view tree and passes its root to bind. bind finds the three texts
 * by id, wraps them with the LinearLayout root, and throws a NullPointerException naming the first
 * missing id.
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

public final class LayoutDeviceCloseDialogBinding implements ViewBinding {
  /**
   * Kept private behind a private constructor, so a binding exists only through inflate or bind,
   * and the root is read through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noTipsCheck;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  private LayoutDeviceCloseDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView noTipsCheck, @NonNull TextView cancel, @NonNull TextView confirm) {
    this.rootView = rootView;
    this.noTipsCheck = noTipsCheck;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceCloseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceCloseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned even when a parent is given. An
    // attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_device_close_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceCloseDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order noTipsCheck, cancel, confirm; the first one missing ends the search and
    // is the one named.
    missingId: {
      id = R.id.noTipsCheck;
      TextView noTipsCheck = ViewBindings.findChildViewById(rootView, id);
      if (noTipsCheck == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; otherwise the cast throws a
      // ClassCastException.
      return new LayoutDeviceCloseDialogBinding((LinearLayout) rootView, noTipsCheck, cancel, confirm);
    }
    // Converts the id left by the failing step into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
