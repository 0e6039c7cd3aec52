/*
 * Binds the dialog_speed layout: a LinearLayout root holding a close ImageView and a RecyclerView.
 * bind checks the close button first and the RecyclerView second. It builds the binding through
 * its private constructor only when both exist, and every inflate call ends in bind.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class DialogSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final RecyclerView speedRecyclerView;

  private DialogSpeedBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeBtn, @NonNull RecyclerView speedRecyclerView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.speedRecyclerView = speedRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only to resolve layout params. If attachToParent is true and bind then
    // throws, the inflated root stays added to parent.
    View root = inflater.inflate(R.layout.dialog_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.speedRecyclerView;
      // Reached only when closeBtn was found; a missing RecyclerView leaves id at
      // R.id.speedRecyclerView for the error message.
      RecyclerView speedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (speedRecyclerView == null) {
        break missingId;
      }

      return new DialogSpeedBinding((LinearLayout) rootView, closeBtn, speedRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with the resource name of the view whose lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
