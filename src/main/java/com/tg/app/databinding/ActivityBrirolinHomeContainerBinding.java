/*
 * Wraps the activity_brirolin_home_container layout, whose single root FrameLayout serves both as
 * the binding's root and as childContainer; both inflate overloads end in bind, which does no
 * child lookups.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tg.app.R;

public final class ActivityBrirolinHomeContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout childContainer;

  public ActivityBrirolinHomeContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childContainer) {
    this.rootView = rootView;
    this.childContainer = childContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrirolinHomeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrirolinHomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_brirolin_home_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrirolinHomeContainerBinding bind(@NonNull View rootView) {
    // Checked explicitly because casting null does not throw, so without this check a null root
    // would produce a binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // childContainer is the root itself, cast rather than searched for; a root of another type
    // throws ClassCastException.
    FrameLayout childContainer = (FrameLayout) rootView;

    return new ActivityBrirolinHomeContainerBinding((FrameLayout) rootView, childContainer);
  }
}
