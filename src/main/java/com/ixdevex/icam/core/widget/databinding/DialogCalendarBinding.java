/*
 * Wraps the dialog_calendar layout, whose root is the app's CalendarView; no child views are held
 * here. Inflating reads the layout and passes its root to bind, which only checks it for null and
 * casts it, so a root of any other type fails with a ClassCastException.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.calendar.CalendarView;

public final class DialogCalendarBinding implements ViewBinding {
  @NonNull
  private final CalendarView rootView;

  private DialogCalendarBinding(@NonNull CalendarView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CalendarView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalendarBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is what rejects a null root, with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new DialogCalendarBinding((CalendarView) rootView);
  }
}
