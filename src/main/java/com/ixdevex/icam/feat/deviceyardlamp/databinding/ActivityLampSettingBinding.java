/*
 * Inflates or wraps the lamp settings screen, finding the detection and timing items below its
 * LinearLayout root. The two items are typed as plain View, so any kind of view carrying those ids
 * satisfies the binding. Both inflate overloads pass through bind, which either returns a binding
 * with all views present or throws naming the missing id.
 */
package com.ixdevex.icam.feat.deviceyardlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.deviceyardlamp.R;

/**
 * Typed references to the views of the activity_lamp_setting layout.
 */
public final class ActivityLampSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Typed as View only, so callers that need a subclass must cast it themselves.
     */
    @NonNull
    public final View detectionItem;

    @NonNull
    public final View timingItem;

    public ActivityLampSettingBinding(@NonNull LinearLayout rootView, @NonNull View detectionItem, @NonNull View timingItem) {
        this.rootView = rootView;
        this.detectionItem = detectionItem;
        this.timingItem = timingItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLampSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_* attributes on the layout's root are not turned into layout
        // params; the caller supplies them when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLampSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_lamp_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLampSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Checked in order, so if both items are missing the error names detection_item.
            id = R.id.detection_item;
            View detectionItem = ViewBindings.findChildViewById(rootView, id);
            if (detectionItem == null) {
                break missingId;
            }

            id = R.id.timing_item;
            View timingItem = ViewBindings.findChildViewById(rootView, id);
            if (timingItem == null) {
                break missingId;
            }

            return new ActivityLampSettingBinding((LinearLayout) rootView, detectionItem, timingItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
