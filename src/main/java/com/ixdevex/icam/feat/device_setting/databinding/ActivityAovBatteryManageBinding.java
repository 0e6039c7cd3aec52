/*
 * Holds the activity_aov_battery_manage root LinearLayout and twenty-one child views found by id.
 * Either inflate() overload builds the tree and passes it to bind(), which looks up every id in
 * field order and builds the binding only if all are present. The first id not found stops the
 * search and is named in a NullPointerException, so callers get either a complete binding or none.
 * The fields are final and set once in the constructor.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.core.widget.CompatSwitch;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_aov_battery_manage layout.
 */
public final class ActivityAovBatteryManageBinding implements ViewBinding {
    /**
     * Returned by getRoot(); bind() casts the view it is given to LinearLayout to fill this.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView workModeList;

    /**
     * Like batteryLeft, captureInterval and the anchors, typed only as View, so a caller needing a
     * subclass's methods must cast.
     */
    @NonNull
    public final View workModePlan;

    @NonNull
    public final View batteryLeft;

    @NonNull
    public final View captureInterval;

    @NonNull
    public final TextView captureIntervalValue;

    @NonNull
    public final View maximumRecordingDuration;

    @NonNull
    public final TextView maximumRecordingDurationValue;

    @NonNull
    public final View eventFiringInterval;

    @NonNull
    public final TextView eventFiringIntervalValue;

    @NonNull
    public final CompatSwitch autoToLowPowerSwitch;

    @NonNull
    public final View autoToLowPowerSetting;

    @NonNull
    public final TextView autoToLowPowerRatio;

    @NonNull
    public final CompatSwitch aiDetectSwitch;

    @NonNull
    public final View lowAnchor;

    @NonNull
    public final ImageView lowAnchorIcon;

    @NonNull
    public final View lowToCentre;

    @NonNull
    public final View centreAnchor;

    @NonNull
    public final ImageView centreAnchorIcon;

    @NonNull
    public final View centreToHigh;

    @NonNull
    public final View highAnchor;

    @NonNull
    public final ImageView highAnchorIcon;

    /**
     * Takes every view ready-made and only stores it; bind() is the path that checks each is
     * present, so code calling this directly must pass non-null views itself.
     */
    public ActivityAovBatteryManageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView workModeList, @NonNull View workModePlan, @NonNull View batteryLeft, @NonNull View captureInterval, @NonNull TextView captureIntervalValue, @NonNull View maximumRecordingDuration, @NonNull TextView maximumRecordingDurationValue, @NonNull View eventFiringInterval, @NonNull TextView eventFiringIntervalValue, @NonNull CompatSwitch autoToLowPowerSwitch, @NonNull View autoToLowPowerSetting, @NonNull TextView autoToLowPowerRatio, @NonNull CompatSwitch aiDetectSwitch, @NonNull View lowAnchor, @NonNull ImageView lowAnchorIcon, @NonNull View lowToCentre, @NonNull View centreAnchor, @NonNull ImageView centreAnchorIcon, @NonNull View centreToHigh, @NonNull View highAnchor, @NonNull ImageView highAnchorIcon) {
        this.rootView = rootView;
        this.workModeList = workModeList;
        this.workModePlan = workModePlan;
        this.batteryLeft = batteryLeft;
        this.captureInterval = captureInterval;
        this.captureIntervalValue = captureIntervalValue;
        this.maximumRecordingDuration = maximumRecordingDuration;
        this.maximumRecordingDurationValue = maximumRecordingDurationValue;
        this.eventFiringInterval = eventFiringInterval;
        this.eventFiringIntervalValue = eventFiringIntervalValue;
        this.autoToLowPowerSwitch = autoToLowPowerSwitch;
        this.autoToLowPowerSetting = autoToLowPowerSetting;
        this.autoToLowPowerRatio = autoToLowPowerRatio;
        this.aiDetectSwitch = aiDetectSwitch;
        this.lowAnchor = lowAnchor;
        this.lowAnchorIcon = lowAnchorIcon;
        this.lowToCentre = lowToCentre;
        this.centreAnchor = centreAnchor;
        this.centreAnchorIcon = centreAnchorIcon;
        this.centreToHigh = centreToHigh;
        this.highAnchor = highAnchor;
        this.highAnchorIcon = highAnchorIcon;
    }

    /**
     * Same object as rootView, typed as LinearLayout rather than View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAovBatteryManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes are not turned into layout params and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAovBatteryManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when attaching, because inflating attached would
        // return the parent; adding the root by hand lets bind() always receive the layout's own
        // root.
        View root = inflater.inflate(R.layout.activity_aov_battery_manage, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here, before
            // bind() runs.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the layout's root: every lookup searches beneath it, and it is cast to
     * LinearLayout at the end.
     */
    @NonNull
    public static ActivityAovBatteryManageBinding bind(@NonNull View rootView) {
        // Holds the id being searched; after a break it still holds the missing one, which the
        // message below names.
        int id;
        // Labeled block used as a jump target: any break skips the constructor call and falls
        // through to the throw.
        missingId: {
            id = R.id.work_mode_list;
            // findChildViewById returns null when the id is absent, and the check below turns that
            // into a break.
            RecyclerView workModeList = ViewBindings.findChildViewById(rootView, id);
            if (workModeList == null) {
                break missingId;
            }

            // Example: with work_mode_list found but work_mode_plan absent, the break leaves id at
            // R.id.work_mode_plan and the remaining nineteen lookups never run.
            id = R.id.work_mode_plan;
            View workModePlan = ViewBindings.findChildViewById(rootView, id);
            if (workModePlan == null) {
                break missingId;
            }

            id = R.id.battery_left;
            View batteryLeft = ViewBindings.findChildViewById(rootView, id);
            if (batteryLeft == null) {
                break missingId;
            }

            id = R.id.capture_interval;
            View captureInterval = ViewBindings.findChildViewById(rootView, id);
            if (captureInterval == null) {
                break missingId;
            }

            // Found by id alone: a view of another type under capture_interval_value throws
            // ClassCastException at this assignment, not the missing-view error.
            id = R.id.capture_interval_value;
            TextView captureIntervalValue = ViewBindings.findChildViewById(rootView, id);
            if (captureIntervalValue == null) {
                break missingId;
            }

            id = R.id.maximum_recording_duration;
            View maximumRecordingDuration = ViewBindings.findChildViewById(rootView, id);
            if (maximumRecordingDuration == null) {
                break missingId;
            }

            id = R.id.maximum_recording_duration_value;
            TextView maximumRecordingDurationValue = ViewBindings.findChildViewById(rootView, id);
            if (maximumRecordingDurationValue == null) {
                break missingId;
            }

            id = R.id.event_firing_interval;
            View eventFiringInterval = ViewBindings.findChildViewById(rootView, id);
            if (eventFiringInterval == null) {
                break missingId;
            }

            id = R.id.event_firing_interval_value;
            TextView eventFiringIntervalValue = ViewBindings.findChildViewById(rootView, id);
            if (eventFiringIntervalValue == null) {
                break missingId;
            }

            id = R.id.auto_to_low_power_switch;
            CompatSwitch autoToLowPowerSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoToLowPowerSwitch == null) {
                break missingId;
            }

            id = R.id.auto_to_low_power_setting;
            View autoToLowPowerSetting = ViewBindings.findChildViewById(rootView, id);
            if (autoToLowPowerSetting == null) {
                break missingId;
            }

            id = R.id.auto_to_low_power_ratio;
            TextView autoToLowPowerRatio = ViewBindings.findChildViewById(rootView, id);
            if (autoToLowPowerRatio == null) {
                break missingId;
            }

            // The order of these checks decides which id is reported when several are missing:
            // only the earliest in this sequence appears.
            id = R.id.ai_detect_switch;
            CompatSwitch aiDetectSwitch = ViewBindings.findChildViewById(rootView, id);
            if (aiDetectSwitch == null) {
                break missingId;
            }

            // The anchor, icon and connector lookups follow the field order, so adding a field
            // means adding a lookup, a constructor parameter and an argument in matching
            // positions.
            id = R.id.low_anchor;
            View lowAnchor = ViewBindings.findChildViewById(rootView, id);
            if (lowAnchor == null) {
                break missingId;
            }

            id = R.id.low_anchor_icon;
            ImageView lowAnchorIcon = ViewBindings.findChildViewById(rootView, id);
            if (lowAnchorIcon == null) {
                break missingId;
            }

            id = R.id.low_to_centre;
            View lowToCentre = ViewBindings.findChildViewById(rootView, id);
            if (lowToCentre == null) {
                break missingId;
            }

            id = R.id.centre_anchor;
            View centreAnchor = ViewBindings.findChildViewById(rootView, id);
            if (centreAnchor == null) {
                break missingId;
            }

            id = R.id.centre_anchor_icon;
            ImageView centreAnchorIcon = ViewBindings.findChildViewById(rootView, id);
            if (centreAnchorIcon == null) {
                break missingId;
            }

            id = R.id.centre_to_high;
            View centreToHigh = ViewBindings.findChildViewById(rootView, id);
            if (centreToHigh == null) {
                break missingId;
            }

            id = R.id.high_anchor;
            View highAnchor = ViewBindings.findChildViewById(rootView, id);
            if (highAnchor == null) {
                break missingId;
            }

            id = R.id.high_anchor_icon;
            ImageView highAnchorIcon = ViewBindings.findChildViewById(rootView, id);
            if (highAnchorIcon == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups succeed; arguments follow the constructor's
            // parameter order, which matters because many adjacent parameters share a type and a
            // swap would still compile.
            return new ActivityAovBatteryManageBinding((LinearLayout) rootView, workModeList, workModePlan, batteryLeft, captureInterval, captureIntervalValue, maximumRecordingDuration, maximumRecordingDurationValue, eventFiringInterval, eventFiringIntervalValue, autoToLowPowerSwitch, autoToLowPowerSetting, autoToLowPowerRatio, aiDetectSwitch, lowAnchor, lowAnchorIcon, lowToCentre, centreAnchor, centreAnchorIcon, centreToHigh, highAnchor, highAnchorIcon);
        }
        // getResourceName returns the id in package:type/entry form, so the example above yields a
        // message ending in id/work_mode_plan.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so no caller ever gets a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
