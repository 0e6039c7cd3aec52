/*
 * Wraps the work-task list screen: a RecyclerView of tasks, a hint TextView and a submit Button,
 * all under one LinearLayout root. Instances come from inflate, which creates the views from the
 * layout resource, or from bind for an existing tree. Either way, bind checks every id before the
 * constructor runs.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_battery_work_tasks layout.
 */
public final class ActivityBatteryWorkTasksBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView taskList;

    @NonNull
    public final TextView emptyHint;

    @NonNull
    public final Button submit;

    public ActivityBatteryWorkTasksBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView taskList, @NonNull TextView emptyHint, @NonNull Button submit) {
        this.rootView = rootView;
        this.taskList = taskList;
        this.emptyHint = emptyHint;
        this.submit = submit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatteryWorkTasksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used during inflation only for layout parameters. The view is added to parent
     * afterwards, and only when attachToParent is true.
     */
    @NonNull
    public static ActivityBatteryWorkTasksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_battery_work_tasks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatteryWorkTasksBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go task_list, empty_hint, submit, and the first null stops the search. A layout
        // missing both empty_hint and submit therefore reports empty_hint.
        missingId: {
            id = R.id.task_list;
            RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
            if (taskList == null) {
                break missingId;
            }

            id = R.id.empty_hint;
            TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
            if (emptyHint == null) {
                break missingId;
            }

            id = R.id.submit;
            Button submit = ViewBindings.findChildViewById(rootView, id);
            if (submit == null) {
                break missingId;
            }

            // This cast is the only type check on rootView itself. A root that is not a
            // LinearLayout throws a ClassCastException here even when all three children were
            // found.
            return new ActivityBatteryWorkTasksBinding((LinearLayout) rootView, taskList, emptyHint, submit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
