/*
 * Holds the views of the enter_sit_setting screen: two Switch widgets, a time row and the TextView
 * showing its value. bind looks up the four ids beneath the given root in order and throws as soon
 * as one is missing. inflate first creates that root from the layout resource and then calls bind.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_enter_sit_setting layout.
 */
public final class ActivityEnterSitSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * A plain android.widget.Switch, unlike the switches in the battery management binding, which
     * use CompatSwitch.
     */
    @NonNull
    public final Switch enterSitSwitch;

    @NonNull
    public final Switch longSitSwitch;

    /**
     * Typed as plain View, so the time row may be any view class; only timeValue has to be a
     * TextView.
     */
    @NonNull
    public final View timeLayout;

    @NonNull
    public final TextView timeValue;

    public ActivityEnterSitSettingBinding(@NonNull LinearLayout rootView, @NonNull Switch enterSitSwitch, @NonNull Switch longSitSwitch, @NonNull View timeLayout, @NonNull TextView timeValue) {
        this.rootView = rootView;
        this.enterSitSwitch = enterSitSwitch;
        this.longSitSwitch = longSitSwitch;
        this.timeLayout = timeLayout;
        this.timeValue = timeValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEnterSitSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEnterSitSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Deferring attachment keeps the inflater's return value equal to the layout root rather
        // than parent.
        View root = inflater.inflate(R.layout.activity_enter_sit_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEnterSitSettingBinding bind(@NonNull View rootView) {
        int id;
        // The id variable outlives the block so the error path can report which lookup failed. If
        // time_layout is missing, both switches have already resolved and the message names
        // time_layout.
        missingId: {
            id = R.id.enter_sit_switch;
            Switch enterSitSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enterSitSwitch == null) {
                break missingId;
            }

            id = R.id.long_sit_switch;
            Switch longSitSwitch = ViewBindings.findChildViewById(rootView, id);
            if (longSitSwitch == null) {
                break missingId;
            }

            id = R.id.time_layout;
            View timeLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeLayout == null) {
                break missingId;
            }

            id = R.id.time_value;
            TextView timeValue = ViewBindings.findChildViewById(rootView, id);
            if (timeValue == null) {
                break missingId;
            }

            // Passes the root, cast to LinearLayout, together with the four children in
            // constructor parameter order.
            return new ActivityEnterSitSettingBinding((LinearLayout) rootView, enterSitSwitch, longSitSwitch, timeLayout, timeValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
