/*
 * Gives typed access to the three views of the work-task details screen: two TextViews for the
 * from and to times and a RecyclerView for the days. inflate builds the tree from the layout
 * resource and hands it to bind, which resolves the three ids in turn and constructs the object
 * only when all are present.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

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
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_battery_work_task_details layout.
 */
public final class ActivityBatteryWorkTaskDetailsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView fromTime;

    @NonNull
    public final TextView toTime;

    @NonNull
    public final RecyclerView daysList;

    public ActivityBatteryWorkTaskDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView fromTime, @NonNull TextView toTime, @NonNull RecyclerView daysList) {
        this.rootView = rootView;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.daysList = daysList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatteryWorkTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatteryWorkTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind expects.
        // Attaching happens separately below, and a null parent with attachToParent true throws
        // there.
        View root = inflater.inflate(R.layout.activity_battery_work_task_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatteryWorkTaskDetailsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, and a null result jumps out of this block; the code
        // below turns that id into the error. If to_time is absent, for example, from_time has
        // already been found and the message names to_time.
        missingId: {
            id = R.id.from_time;
            TextView fromTime = ViewBindings.findChildViewById(rootView, id);
            if (fromTime == null) {
                break missingId;
            }

            id = R.id.to_time;
            TextView toTime = ViewBindings.findChildViewById(rootView, id);
            if (toTime == null) {
                break missingId;
            }

            id = R.id.days_list;
            RecyclerView daysList = ViewBindings.findChildViewById(rootView, id);
            if (daysList == null) {
                break missingId;
            }

            return new ActivityBatteryWorkTaskDetailsBinding((LinearLayout) rootView, fromTime, toTime, daysList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
