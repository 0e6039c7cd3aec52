/*
 * Holds the views of one calendar day cell from layout_calendar_day: a FrameLayout root holding a
 * day text, a badge view and a lock image. bind finds the three children by id below the root and
 * throws naming the first one absent. The root itself is not looked up and is exposed both as
 * calendarDayLayout and through getRoot.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;

public final class LayoutCalendarDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout calendarDayLayout;

  @NonNull
  public final TextView textView;

  /**
   * Typed as a plain View, so the layout may use any view type under this id, and callers get only
   * View methods on it.
   */
  @NonNull
  public final View badge;

  @NonNull
  public final ImageView lockImageView;

  private LayoutCalendarDayBinding(@NonNull FrameLayout rootView, @NonNull TextView textView, @NonNull View badge, @NonNull ImageView lockImageView) {
    this.rootView = rootView;
    // calendarDayLayout and rootView are one object. A root that is not a FrameLayout fails at the
    // cast in bind, before this constructor runs.
    this.calendarDayLayout = rootView;
    this.textView = textView;
    this.badge = badge;
    this.lockImageView = lockImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only. When attachToParent is true, parent must also be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.layout_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.lockImageView;
      ImageView lockImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView == null) {
        break missingId;
      }

      return new LayoutCalendarDayBinding((FrameLayout) rootView, textView, badge, lockImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
