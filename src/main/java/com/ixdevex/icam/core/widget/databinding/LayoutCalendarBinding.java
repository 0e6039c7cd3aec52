/*
 * Holds the views of the layout_calendar month view: previous and next month arrows, a year-month
 * title, a row of week titles, and the calendar library's CalendarView that draws the days. bind
 * finds each child by id and wraps the week-title row in its own LayoutCalendarWeekBinding, whose
 * root is that row. The root LinearLayout is kept twice, as rootView and as calendarRoot, both set
 * from the same argument.
 */
package com.ixdevex.icam.core.widget.databinding;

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

import com.ixdevex.icam.core.widget.R;
import com.kizitonwose.calendar.view.CalendarView;

public final class LayoutCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout calendarRoot;

  @NonNull
  public final LayoutCalendarWeekBinding weekTitleLayout;

  @NonNull
  public final ImageView lastMonth;

  @NonNull
  public final TextView yearMonthTitle;

  @NonNull
  public final ImageView nextMonth;

  @NonNull
  public final CalendarView calendar;

  private LayoutCalendarBinding(@NonNull LinearLayout rootView, @NonNull LayoutCalendarWeekBinding weekTitleLayout, @NonNull ImageView lastMonth, @NonNull TextView yearMonthTitle, @NonNull ImageView nextMonth, @NonNull CalendarView calendar) {
    this.rootView = rootView;
    // calendarRoot is the same object as the root, not a separate child, so bind has no lookup for
    // it.
    this.calendarRoot = rootView;
    this.weekTitleLayout = weekTitleLayout;
    this.lastMonth = lastMonth;
    this.yearMonthTitle = yearMonthTitle;
    this.nextMonth = nextMonth;
    this.calendar = calendar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: lastMonth, yearMonthTitle, nextMonth, calendar and then
      // weekTitleLayout. The first one missing in that order is the one named in the exception,
      // and weekTitleLayout is searched last even though it is the constructor's second argument.
      id = R.id.lastMonth;
      ImageView lastMonth = ViewBindings.findChildViewById(rootView, id);
      if (lastMonth == null) {
        break missingId;
      }

      id = R.id.yearMonthTitle;
      TextView yearMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthTitle == null) {
        break missingId;
      }

      id = R.id.nextMonth;
      ImageView nextMonth = ViewBindings.findChildViewById(rootView, id);
      if (nextMonth == null) {
        break missingId;
      }

      id = R.id.calendar;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.weekTitleLayout;
      // Found as a plain View because bind on LayoutCalendarWeekBinding does the LinearLayout
      // cast.
      View weekTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekTitleLayout == null) {
        break missingId;
      }

      return new LayoutCalendarBinding((LinearLayout) rootView, LayoutCalendarWeekBinding.bind(weekTitleLayout), lastMonth, yearMonthTitle, nextMonth, calendar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
