/*
 * Holds direct references to the twenty views of the battery management screen, so callers avoid
 * repeated id lookups. Callers get an instance from inflate, which builds the view tree from the
 * layout resource, or from bind, when the tree already exists. Both paths end in bind, which
 * resolves every id in a fixed order and calls the constructor only after all of them are found.
 * The object keeps only these references and no other state.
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
 * Typed references to the views of the activity_battery_manage layout.
 */
public final class ActivityBatteryManageBinding implements ViewBinding {
    /**
     * The layout's top-level view. bind casts whatever view it receives to LinearLayout, so a
     * layout whose root is another type fails there with a ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView workModeList;

    /**
     * Declared as plain View, so the layout may use any view class for this id; callers who need a
     * specific type must cast it themselves.
     */
    @NonNull
    public final View workModePlan;

    @NonNull
    public final View batteryLeft;

    @NonNull
    public final View recordArea;

    @NonNull
    public final View recordDurationContainer;

    @NonNull
    public final TextView recordDuration;

    @NonNull
    public final View humanoidDetection;

    /**
     * Typed as CompatSwitch, so bind throws a ClassCastException when the view found under
     * humanoid_switch has an unrelated class.
     */
    @NonNull
    public final CompatSwitch humanoidSwitch;

    @NonNull
    public final View detectionContainer;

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

    @NonNull
    public final View screenAlarmShow;

    @NonNull
    public final CompatSwitch screenAlarmSwitch;

    /**
     * Stores the references as given, without checking them. Only bind guarantees that none is
     * null, so code calling this directly must ensure that itself.
     */
    public ActivityBatteryManageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView workModeList, @NonNull View workModePlan, @NonNull View batteryLeft, @NonNull View recordArea, @NonNull View recordDurationContainer, @NonNull TextView recordDuration, @NonNull View humanoidDetection, @NonNull CompatSwitch humanoidSwitch, @NonNull View detectionContainer, @NonNull View lowAnchor, @NonNull ImageView lowAnchorIcon, @NonNull View lowToCentre, @NonNull View centreAnchor, @NonNull ImageView centreAnchorIcon, @NonNull View centreToHigh, @NonNull View highAnchor, @NonNull ImageView highAnchorIcon, @NonNull View screenAlarmShow, @NonNull CompatSwitch screenAlarmSwitch) {
        this.rootView = rootView;
        this.workModeList = workModeList;
        this.workModePlan = workModePlan;
        this.batteryLeft = batteryLeft;
        this.recordArea = recordArea;
        this.recordDurationContainer = recordDurationContainer;
        this.recordDuration = recordDuration;
        this.humanoidDetection = humanoidDetection;
        this.humanoidSwitch = humanoidSwitch;
        this.detectionContainer = detectionContainer;
        this.lowAnchor = lowAnchor;
        this.lowAnchorIcon = lowAnchorIcon;
        this.lowToCentre = lowToCentre;
        this.centreAnchor = centreAnchor;
        this.centreAnchorIcon = centreAnchorIcon;
        this.centreToHigh = centreToHigh;
        this.highAnchor = highAnchor;
        this.highAnchorIcon = highAnchorIcon;
        this.screenAlarmShow = screenAlarmShow;
        this.screenAlarmSwitch = screenAlarmSwitch;
    }

    /**
     * Returns the view bind received, typed as LinearLayout to narrow the ViewBinding return type.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's XML layout parameters are not resolved against any
     * container. It delegates to the three-argument overload with attachToParent false.
     */
    @NonNull
    public static ActivityBatteryManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatteryManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the layout's own root rather than
        // parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_battery_manage, parent, false);
        // Attachment is done by hand after inflating. With attachToParent true, a null parent
        // throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatteryManageBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it still holds the id that failed.
        int id;
        // A labeled block used as a forward jump: any missing view breaks out to the error path
        // below and skips the constructor call.
        missingId: {
            // Lookups run in field order and the first null ends the search. If both low_anchor
            // and high_anchor are absent, only low_anchor is reported.
            id = R.id.work_mode_list;
            RecyclerView workModeList = ViewBindings.findChildViewById(rootView, id);
            if (workModeList == null) {
                break missingId;
            }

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

            id = R.id.record_area;
            View recordArea = ViewBindings.findChildViewById(rootView, id);
            if (recordArea == null) {
                break missingId;
            }

            id = R.id.record_duration_container;
            View recordDurationContainer = ViewBindings.findChildViewById(rootView, id);
            if (recordDurationContainer == null) {
                break missingId;
            }

            id = R.id.record_duration;
            TextView recordDuration = ViewBindings.findChildViewById(rootView, id);
            if (recordDuration == null) {
                break missingId;
            }

            id = R.id.humanoid_detection;
            View humanoidDetection = ViewBindings.findChildViewById(rootView, id);
            if (humanoidDetection == null) {
                break missingId;
            }

            id = R.id.humanoid_switch;
            CompatSwitch humanoidSwitch = ViewBindings.findChildViewById(rootView, id);
            if (humanoidSwitch == null) {
                break missingId;
            }

            id = R.id.detection_container;
            View detectionContainer = ViewBindings.findChildViewById(rootView, id);
            if (detectionContainer == null) {
                break missingId;
            }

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

            id = R.id.screen_alarm_show;
            View screenAlarmShow = ViewBindings.findChildViewById(rootView, id);
            if (screenAlarmShow == null) {
                break missingId;
            }

            id = R.id.screen_alarm_switch;
            CompatSwitch screenAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (screenAlarmSwitch == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups succeeded. The root has not been type-checked
            // before this cast, so a non-LinearLayout root fails here with a ClassCastException.
            return new ActivityBatteryManageBinding((LinearLayout) rootView, workModeList, workModePlan, batteryLeft, recordArea, recordDurationContainer, recordDuration, humanoidDetection, humanoidSwitch, detectionContainer, lowAnchor, lowAnchorIcon, lowToCentre, centreAnchor, centreAnchorIcon, centreToHigh, highAnchor, highAnchorIcon, screenAlarmShow, screenAlarmSwitch);
        }
        // getResourceName returns the full package:type/entry form, so a missing low_anchor yields
        // a message ending in id/low_anchor.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
