/*
 * Binds the fragment_courtyard_light_schedule_add layout, a LinearLayout root holding back and
 * select views, from and to time labels, a next-day label, a repeat-setting container with its own
 * view, and a repeat-content label. Every path ends in bind: the single-argument inflate calls the
 * three-argument one with no parent, which inflates, optionally attaches and then binds. bind
 * looks up all eight ids in field order and builds the binding only when each is found. Otherwise
 * it throws a NullPointerException naming the first absent id.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_courtyard_light_schedule_add layout.
 */
public final class FragmentCourtyardLightScheduleAddBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View btnBack;

    @NonNull
    public final View btnSelect;

    @NonNull
    public final TextView tvFromTime;

    @NonNull
    public final TextView tvToTime;

    /**
     * Required like the other views; bind fails if the layout lacks it, even when it would be
     * hidden.
     */
    @NonNull
    public final TextView tvNextDay;

    @NonNull
    public final View layoutRepeatSetting;

    @NonNull
    public final View btnRepeatSetting;

    @NonNull
    public final TextView tvRepeatContent;

    /**
     * Assigns the arguments unchecked; only bind guarantees they are non-null.
     */
    public FragmentCourtyardLightScheduleAddBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull View btnSelect, @NonNull TextView tvFromTime, @NonNull TextView tvToTime, @NonNull TextView tvNextDay, @NonNull View layoutRepeatSetting, @NonNull View btnRepeatSetting, @NonNull TextView tvRepeatContent) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSelect = btnSelect;
        this.tvFromTime = tvFromTime;
        this.tvToTime = tvToTime;
        this.tvNextDay = tvNextDay;
        this.layoutRepeatSetting = layoutRepeatSetting;
        this.btnRepeatSetting = btnRepeatSetting;
        this.tvRepeatContent = tvRepeatContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCourtyardLightScheduleAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCourtyardLightScheduleAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent lends layout params without attaching; the attach, if asked, happens below.
        View root = inflater.inflate(R.layout.fragment_courtyard_light_schedule_add, parent, false);
        if (attachToParent) {
            // Throws when attachToParent is true and parent is null, before any view is bound.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCourtyardLightScheduleAddBinding bind(@NonNull View rootView) {
        int id;
        // Worked case: if tvNextDay is missing, btnBack through tvToTime resolve and id is
        // R.id.tvNextDay when the block breaks. The three later views are not searched.
        missingId: {
            id = R.id.btnBack;
            View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnSelect;
            View btnSelect = ViewBindings.findChildViewById(rootView, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.tvFromTime;
            TextView tvFromTime = ViewBindings.findChildViewById(rootView, id);
            if (tvFromTime == null) {
                break missingId;
            }

            id = R.id.tvToTime;
            TextView tvToTime = ViewBindings.findChildViewById(rootView, id);
            if (tvToTime == null) {
                break missingId;
            }

            id = R.id.tvNextDay;
            TextView tvNextDay = ViewBindings.findChildViewById(rootView, id);
            if (tvNextDay == null) {
                break missingId;
            }

            id = R.id.layoutRepeatSetting;
            View layoutRepeatSetting = ViewBindings.findChildViewById(rootView, id);
            if (layoutRepeatSetting == null) {
                break missingId;
            }

            id = R.id.btnRepeatSetting;
            View btnRepeatSetting = ViewBindings.findChildViewById(rootView, id);
            if (btnRepeatSetting == null) {
                break missingId;
            }

            id = R.id.tvRepeatContent;
            TextView tvRepeatContent = ViewBindings.findChildViewById(rootView, id);
            if (tvRepeatContent == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed; the cast needs a LinearLayout root.
            return new FragmentCourtyardLightScheduleAddBinding((LinearLayout) rootView, btnBack, btnSelect, tvFromTime, tvToTime, tvNextDay, layoutRepeatSetting, btnRepeatSetting, tvRepeatContent);
        }
        // Runs only after a break, so id is the failing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
