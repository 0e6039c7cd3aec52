/*
 * Binds the dialog_low_power_device_info layout: the root LinearLayout and eight child views
 * become final fields. bind looks the ids up in a fixed order, from deviceStatus to closeBtn, and
 * throws a NullPointerException naming the first absent id. The binding is built only when all
 * eight are found.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device.R;

/**
 * Typed references to the views of the dialog_low_power_device_info layout.
 */
public final class DialogLowPowerDeviceInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView deviceStatus;

    @NonNull
    public final TextView deviceSignalLevel;

    @NonNull
    public final LinearLayout rlCarrier;

    @NonNull
    public final TextView carrierText;

    @NonNull
    public final LinearLayout rlSimCard;

    @NonNull
    public final TextView simCardNumText;

    /**
     * Typed as View, so any widget kind may carry this id without a cast failing.
     */
    @NonNull
    public final View rlSwitchSimCard;

    @NonNull
    public final View closeBtn;

    /**
     * Takes views already found; it neither looks them up nor checks them for null.
     */
    public DialogLowPowerDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceStatus, @NonNull TextView deviceSignalLevel, @NonNull LinearLayout rlCarrier, @NonNull TextView carrierText, @NonNull LinearLayout rlSimCard, @NonNull TextView simCardNumText, @NonNull View rlSwitchSimCard, @NonNull View closeBtn) {
        this.rootView = rootView;
        this.deviceStatus = deviceStatus;
        this.deviceSignalLevel = deviceSignalLevel;
        this.rlCarrier = rlCarrier;
        this.carrierText = carrierText;
        this.rlSimCard = rlSimCard;
        this.simCardNumText = simCardNumText;
        this.rlSwitchSimCard = rlSwitchSimCard;
        this.closeBtn = closeBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLowPowerDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLowPowerDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that the layout params come from the parent, if
        // there is one, before the optional add below.
        View root = inflater.inflate(R.layout.dialog_low_power_device_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLowPowerDeviceInfoBinding bind(@NonNull View rootView) {
        // After a break, this still holds the last id tried, which is the missing one.
        int id;
        // Every failed lookup breaks out of this block to the throw; the return at its end is the
        // only exit for a full set.
        missingId: {
            id = R.id.deviceStatus;
            TextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatus == null) {
                break missingId;
            }

            id = R.id.deviceSignalLevel;
            TextView deviceSignalLevel = ViewBindings.findChildViewById(rootView, id);
            if (deviceSignalLevel == null) {
                break missingId;
            }

            id = R.id.rlCarrier;
            // If rlCarrier is absent, the first two lookups have already passed, id now equals
            // R.id.rlCarrier, and the break leads to a message naming it.
            LinearLayout rlCarrier = ViewBindings.findChildViewById(rootView, id);
            if (rlCarrier == null) {
                break missingId;
            }

            id = R.id.carrierText;
            TextView carrierText = ViewBindings.findChildViewById(rootView, id);
            if (carrierText == null) {
                break missingId;
            }

            id = R.id.rlSimCard;
            LinearLayout rlSimCard = ViewBindings.findChildViewById(rootView, id);
            if (rlSimCard == null) {
                break missingId;
            }

            id = R.id.simCardNumText;
            TextView simCardNumText = ViewBindings.findChildViewById(rootView, id);
            if (simCardNumText == null) {
                break missingId;
            }

            id = R.id.rlSwitchSimCard;
            // Fetched as a plain View like closeBtn, so only its absence can fail here.
            View rlSwitchSimCard = ViewBindings.findChildViewById(rootView, id);
            if (rlSwitchSimCard == null) {
                break missingId;
            }

            id = R.id.closeBtn;
            View closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, which holds only if the layout's root is one.
            return new DialogLowPowerDeviceInfoBinding((LinearLayout) rootView, deviceStatus, deviceSignalLevel, rlCarrier, carrierText, rlSimCard, simCardNumText, rlSwitchSimCard, closeBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // This also surfaces during inflate, since both inflate forms call bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
