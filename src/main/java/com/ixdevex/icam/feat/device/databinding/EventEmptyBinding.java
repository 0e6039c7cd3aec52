/*
 * Wraps the inflated event_empty layout in a ViewBinding. inflate builds the view tree and hands
 * its root to bind, which checks it, casts it and keeps it as the one field that getRoot returns.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.feat.device.R;

/** Binding for event_empty, the message list's empty view; only its root is reached. */
public final class EventEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  public EventEmptyBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static EventEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, because inflate with attach set to
    // true returns the parent rather than the new root, and the cast in bind would then get the
    // wrong view. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.event_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root of event_empty must be a LinearLayoutCompat, or this cast throws
    // ClassCastException.
    return new EventEmptyBinding((LinearLayoutCompat) rootView);
  }
}
