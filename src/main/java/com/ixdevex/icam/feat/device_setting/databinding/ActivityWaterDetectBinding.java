/*
 * Binds the views of the water-detection layout under a LinearLayout root: temperature and ppm
 * readouts, the water alarm and water quality switches, the TDS rows and the water quality history
 * row. Each inflate overload passes the inflated root to bind, which searches for the eight
 * required children in declaration order and only then calls the constructor. A failed lookup
 * leaves the labeled block with the failing id still in the local, and bind throws instead of
 * returning a partial binding.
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
 * Typed references to the views of the activity_water_detect layout.
 */
public final class ActivityWaterDetectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView temperatureText;

    @NonNull
    public final TextView ppmText;

    @NonNull
    public final Switch waterAlarmSwitch;

    @NonNull
    public final Switch waterQualitySwitch;

    /**
     * Kept as plain View, so only View members such as click listeners and visibility are
     * reachable without a cast.
     */
    @NonNull
    public final View tdsValueLayout;

    @NonNull
    public final TextView tdsValue;

    @NonNull
    public final View tdsDesc;

    @NonNull
    public final View waterQualityHistoryLayout;

    public ActivityWaterDetectBinding(@NonNull LinearLayout rootView, @NonNull TextView temperatureText, @NonNull TextView ppmText, @NonNull Switch waterAlarmSwitch, @NonNull Switch waterQualitySwitch, @NonNull View tdsValueLayout, @NonNull TextView tdsValue, @NonNull View tdsDesc, @NonNull View waterQualityHistoryLayout) {
        this.rootView = rootView;
        this.temperatureText = temperatureText;
        this.ppmText = ppmText;
        this.waterAlarmSwitch = waterAlarmSwitch;
        this.waterQualitySwitch = waterQualitySwitch;
        this.tdsValueLayout = tdsValueLayout;
        this.tdsValue = tdsValue;
        this.tdsDesc = tdsDesc;
        this.waterQualityHistoryLayout = waterQualityHistoryLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWaterDetectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWaterDetectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only lends layout parameters here; the result is always the layout root,
        // never the parent.
        View root = inflater.inflate(R.layout.activity_water_detect, parent, false);
        // Adding the view by hand rather than through inflate keeps the returned view the same in
        // both cases.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWaterDetectBinding bind(@NonNull View rootView) {
        int id;
        // Checks run top to bottom and stop at the first miss, so if both tds_value and tds_desc
        // are absent, the exception names only tds_value.
        missingId: {
            id = R.id.temperature_text;
            TextView temperatureText = ViewBindings.findChildViewById(rootView, id);
            if (temperatureText == null) {
                break missingId;
            }

            id = R.id.ppm_text;
            TextView ppmText = ViewBindings.findChildViewById(rootView, id);
            if (ppmText == null) {
                break missingId;
            }

            id = R.id.water_alarm_switch;
            // findChildViewById is generic, so a view of some other class under this id fails with
            // ClassCastException on assignment rather than reaching the null check.
            Switch waterAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (waterAlarmSwitch == null) {
                break missingId;
            }

            id = R.id.water_quality_switch;
            Switch waterQualitySwitch = ViewBindings.findChildViewById(rootView, id);
            if (waterQualitySwitch == null) {
                break missingId;
            }

            id = R.id.tds_value_layout;
            View tdsValueLayout = ViewBindings.findChildViewById(rootView, id);
            if (tdsValueLayout == null) {
                break missingId;
            }

            id = R.id.tds_value;
            TextView tdsValue = ViewBindings.findChildViewById(rootView, id);
            if (tdsValue == null) {
                break missingId;
            }

            id = R.id.tds_desc;
            View tdsDesc = ViewBindings.findChildViewById(rootView, id);
            if (tdsDesc == null) {
                break missingId;
            }

            id = R.id.water_quality_history_layout;
            View waterQualityHistoryLayout = ViewBindings.findChildViewById(rootView, id);
            if (waterQualityHistoryLayout == null) {
                break missingId;
            }

            return new ActivityWaterDetectBinding((LinearLayout) rootView, temperatureText, ppmText, waterAlarmSwitch, waterQualitySwitch, tdsValueLayout, tdsValue, tdsDesc, waterQualityHistoryLayout);
        }
        // Only reached through a break, so id holds the id of the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
