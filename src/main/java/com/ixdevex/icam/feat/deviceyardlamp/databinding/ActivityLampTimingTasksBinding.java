/*
 * Inflates or wraps the timing tasks screen and finds an empty-state text, the tasks RecyclerView
 * and a submit Button below a LinearLayout root. bind looks them up in that order and throws on
 * the first one missing, so the returned binding holds all four views and none of them is null.
 */
package com.ixdevex.icam.feat.deviceyardlamp.databinding;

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
import com.ixdevex.icam.feat.deviceyardlamp.R;

/**
 * Typed references to the views of the activity_lamp_timing_tasks layout.
 */
public final class ActivityLampTimingTasksBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Nothing here decides whether the empty text or the list is shown; both views are simply
     * handed over.
     */
    @NonNull
    public final TextView empty;

    @NonNull
    public final RecyclerView tasks;

    @NonNull
    public final Button submit;

    public ActivityLampTimingTasksBinding(@NonNull LinearLayout rootView, @NonNull TextView empty, @NonNull RecyclerView tasks, @NonNull Button submit) {
        this.rootView = rootView;
        this.empty = empty;
        this.tasks = tasks;
        this.submit = submit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLampTimingTasksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLampTimingTasksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_lamp_timing_tasks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLampTimingTasksBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.tasks;
            // The lookup is generic, so a view with this id of another type fails with
            // ClassCastException at this assignment rather than taking the missing-id path.
            RecyclerView tasks = ViewBindings.findChildViewById(rootView, id);
            if (tasks == null) {
                break missingId;
            }

            id = R.id.submit;
            Button submit = ViewBindings.findChildViewById(rootView, id);
            if (submit == null) {
                break missingId;
            }

            // Reached only when all three lookups found a view; the break paths skip it and fall
            // through to the throw.
            return new ActivityLampTimingTasksBinding((LinearLayout) rootView, empty, tasks, submit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the id that failed, ending in id/submit when
        // only the button is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
