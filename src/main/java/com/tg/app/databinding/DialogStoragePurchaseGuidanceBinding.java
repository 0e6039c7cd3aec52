/*
 * Binds the dialog_storage_purchase_guidance layout, a LinearLayout with a close ImageView, title
 * and message TextViews, a preview ImageView and an upgrade TextView. inflate builds the tree and
 * hands it to bind, which resolves the five ids in that order and fails on the first one it cannot
 * find. Because the constructor is private, bind is where every instance is made.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class DialogStoragePurchaseGuidanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final TextView upgrade;

  private DialogStoragePurchaseGuidanceBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull TextView titleView, @NonNull TextView messageView, @NonNull ImageView preview, @NonNull TextView upgrade) {
    this.rootView = rootView;
    this.close = close;
    this.titleView = titleView;
    this.messageView = messageView;
    this.preview = preview;
    this.upgrade = upgrade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStoragePurchaseGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStoragePurchaseGuidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent even when the view is not attached. The single-argument
    // inflate passes null, so the root is then inflated without parent layout params.
    View root = inflater.inflate(R.layout.dialog_storage_purchase_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStoragePurchaseGuidanceBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup so the throw below names the right view. For instance,
    // a layout with close and titleView but no messageView stops there and never checks preview or
    // upgrade.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.upgrade;
      TextView upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      // The cast is valid only for a LinearLayout root, matching getRoot's return type.
      return new DialogStoragePurchaseGuidanceBinding((LinearLayout) rootView, close, titleView, messageView, preview, upgrade);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
