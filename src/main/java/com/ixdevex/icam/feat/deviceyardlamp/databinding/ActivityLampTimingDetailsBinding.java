/*
 * Inflates or wraps the timing details screen and finds its three TextViews, upTime, downTime and
 * days, below a LinearLayout root. bind checks them in that order and stops at the first absent
 * one, throwing a NullPointerException whose message holds the resource name of its id. Otherwise
 * all three views and the root go into the constructor.
 */
package com.ixdevex.icam.feat.deviceyardlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.deviceyardlamp.R;

/**
 * Typed references to the views of the activity_lamp_timing_details layout.
 */
public final class ActivityLampTimingDetailsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView upTime;

    @NonNull
    public final TextView downTime;

    @NonNull
    public final TextView days;

    /**
     * Does no lookup of its own; bind is the path that verifies the views exist.
     */
    public ActivityLampTimingDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView upTime, @NonNull TextView downTime, @NonNull TextView days) {
        this.rootView = rootView;
        this.upTime = upTime;
        this.downTime = downTime;
        this.days = days;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLampTimingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLampTimingDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets its layout params apply to the root, even though the root is
        // attached later or not at all.
        View root = inflater.inflate(R.layout.activity_lamp_timing_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLampTimingDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.upTime;
            // findChildViewById searches every descendant of the root, not only direct children,
            // and returns null when nothing has the id.
            TextView upTime = ViewBindings.findChildViewById(rootView, id);
            if (upTime == null) {
                break missingId;
            }

            id = R.id.downTime;
            TextView downTime = ViewBindings.findChildViewById(rootView, id);
            if (downTime == null) {
                break missingId;
            }

            id = R.id.days;
            TextView days = ViewBindings.findChildViewById(rootView, id);
            if (days == null) {
                break missingId;
            }

            return new ActivityLampTimingDetailsBinding((LinearLayout) rootView, upTime, downTime, days);
        }
        // getResourceName yields the package:type/name form, here ending in id/ followed by the
        // view's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
