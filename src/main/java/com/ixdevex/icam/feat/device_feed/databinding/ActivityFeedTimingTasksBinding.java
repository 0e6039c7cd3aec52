/*
 * Holds the tasks list and the bottom button of activity_feed_timing_tasks, and both are required.
 * inflate feeds the new root into bind. bind looks up each ID below the root, casts the root to
 * LinearLayout, and throws rather than return a binding with a missing view.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_feed.R;

/**
 * Typed references to the views of the activity_feed_timing_tasks layout.
 */
public final class ActivityFeedTimingTasksBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView tasks;

    @NonNull
    public final Button bottomButton;

    public ActivityFeedTimingTasksBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView tasks, @NonNull Button bottomButton) {
        this.rootView = rootView;
        this.tasks = tasks;
        this.bottomButton = bottomButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedTimingTasksBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes in the XML have no parent to produce
        // parameters from, so the caller must supply them when adding the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedTimingTasksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feed_timing_tasks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedTimingTasksBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tasks;
            RecyclerView tasks = ViewBindings.findChildViewById(rootView, id);
            if (tasks == null) {
                break missingId;
            }

            id = R.id.bottomButton;
            Button bottomButton = ViewBindings.findChildViewById(rootView, id);
            if (bottomButton == null) {
                break missingId;
            }

            return new ActivityFeedTimingTasksBinding((LinearLayout) rootView, tasks, bottomButton);
        }
        // id still holds the ID tried last, so the message gives the missing view's full resource
        // name, for example tasks when the list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
