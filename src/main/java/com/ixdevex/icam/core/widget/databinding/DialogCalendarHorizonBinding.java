/*
 * Holds the dialog_calendar_horizon layout: a FrameLayout root around one CalendarViewLanscape
 * with the id calendarRoot. The inflate overloads read the layout and call bind, which finds that
 * child below the root and casts the root to FrameLayout. getRoot gives the frame, while
 * calendarRoot is the calendar inside it.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.calendar.CalendarViewLanscape;

public final class DialogCalendarHorizonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CalendarViewLanscape calendarRoot;

  private DialogCalendarHorizonBinding(@NonNull FrameLayout rootView, @NonNull CalendarViewLanscape calendarRoot) {
    this.rootView = rootView;
    this.calendarRoot = calendarRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalendarHorizonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalendarHorizonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_calendar_horizon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalendarHorizonBinding bind(@NonNull View rootView) {
    int id;
    // If no calendarRoot child is found, control leaves the block with id still set, and the code
    // after it reports that id's resource name in a NullPointerException.
    missingId: {
      id = R.id.calendarRoot;
      CalendarViewLanscape calendarRoot = ViewBindings.findChildViewById(rootView, id);
      if (calendarRoot == null) {
        break missingId;
      }

      return new DialogCalendarHorizonBinding((FrameLayout) rootView, calendarRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
