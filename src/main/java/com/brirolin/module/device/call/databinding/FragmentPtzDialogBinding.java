/*
 * Binds the fragment_ptz_dialog layout, a FrameLayout holding a close ImageView and a
 * PtzControlView. Inflation goes through bind, which finds close first and ptz second and throws
 * naming the first id it cannot find. A returned binding therefore has both views set.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.PtzControlView;
import com.brirolin.module.device.call.R;

public final class FragmentPtzDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final PtzControlView ptz;

  public FragmentPtzDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull PtzControlView ptz) {
    this.rootView = rootView;
    this.close = close;
    this.ptz = ptz;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPtzDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPtzDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so parent layout params apply even when not attaching;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ptz_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPtzDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Order matters for the message: when both views are absent, id is still R.id.close at the
    // break, so only close is reported.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ptz;
      // The generic result is checked against PtzControlView on assignment; a different view class
      // under this id throws ClassCastException.
      PtzControlView ptz = ViewBindings.findChildViewById(rootView, id);
      if (ptz == null) {
        break missingId;
      }

      return new FragmentPtzDialogBinding((FrameLayout) rootView, close, ptz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
