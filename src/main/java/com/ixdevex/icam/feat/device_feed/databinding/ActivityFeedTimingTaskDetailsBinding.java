/*
 * Wraps an inflated activity_feed_timing_task_details tree so its four required child views can be
 * used without repeated lookups. Callers either use one of the inflate overloads, which end in
 * bind, or hand an existing root straight to bind. bind checks every required ID before
 * constructing, so a returned binding never holds a null view, and the root itself must be a
 * LinearLayout because bind casts it without checking.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_feed.R;

/**
 * Typed references to the views of the activity_feed_timing_task_details layout.
 */
public final class ActivityFeedTimingTaskDetailsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView timingTime;

    @NonNull
    public final RecyclerView dateList;

    @NonNull
    public final View feedAmountTitle;

    @NonNull
    public final TextView feedAmount;

    public ActivityFeedTimingTaskDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView timingTime, @NonNull RecyclerView dateList, @NonNull View feedAmountTitle, @NonNull TextView feedAmount) {
        this.rootView = rootView;
        this.timingTime = timingTime;
        this.dateList = dateList;
        this.feedAmountTitle = feedAmountTitle;
        this.feedAmount = feedAmount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedTimingTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedTimingTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout parameters from it. Attaching is left
        // false here and done by addView below, so the parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_feed_timing_task_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedTimingTaskDetailsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of this block leaves
        // id naming the first view that was not found. For example, with timing_time present and
        // date_list absent, the checks stop at date_list and the remaining two lookups never run.
        missingId: {
            id = R.id.timing_time;
            TextView timingTime = ViewBindings.findChildViewById(rootView, id);
            if (timingTime == null) {
                break missingId;
            }

            id = R.id.date_list;
            RecyclerView dateList = ViewBindings.findChildViewById(rootView, id);
            if (dateList == null) {
                break missingId;
            }

            id = R.id.feed_amount_title;
            View feedAmountTitle = ViewBindings.findChildViewById(rootView, id);
            if (feedAmountTitle == null) {
                break missingId;
            }

            id = R.id.feed_amount;
            TextView feedAmount = ViewBindings.findChildViewById(rootView, id);
            if (feedAmount == null) {
                break missingId;
            }

            return new ActivityFeedTimingTaskDetailsBinding((LinearLayout) rootView, timingTime, dateList, feedAmountTitle, feedAmount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
