/*
 * Binds the fragment_courtyard_light_settings_entry layout, a LinearLayout root holding a back
 * view and two views, layoutDetectingSwitch and layoutTimingSwitch. inflate builds the tree
 * against an optional parent, attaches it only on request and hands it to bind. bind checks the
 * three ids in order and throws, naming the first missing one.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_courtyard_light_settings_entry layout.
 */
public final class FragmentCourtyardLightSettingsEntryBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View btnBack;

    /**
     * All three children are plain View, so bind accepts any view class carrying these ids.
     */
    @NonNull
    public final View layoutDetectingSwitch;

    @NonNull
    public final View layoutTimingSwitch;

    public FragmentCourtyardLightSettingsEntryBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull View layoutDetectingSwitch, @NonNull View layoutTimingSwitch) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.layoutDetectingSwitch = layoutDetectingSwitch;
        this.layoutTimingSwitch = layoutTimingSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCourtyardLightSettingsEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCourtyardLightSettingsEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned root is the inflated layout; attaching is done
        // separately below.
        View root = inflater.inflate(R.layout.fragment_courtyard_light_settings_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCourtyardLightSettingsEntryBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup. If layoutTimingSwitch alone is missing, the first two
        // lookups succeed and the break leaves id at R.id.layoutTimingSwitch for the message.
        missingId: {
            id = R.id.btnBack;
            View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.layoutDetectingSwitch;
            View layoutDetectingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (layoutDetectingSwitch == null) {
                break missingId;
            }

            id = R.id.layoutTimingSwitch;
            View layoutTimingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimingSwitch == null) {
                break missingId;
            }

            // Built only when all three lookups succeeded, which the NonNull field annotations
            // depend on.
            return new FragmentCourtyardLightSettingsEntryBinding((LinearLayout) rootView, btnBack, layoutDetectingSwitch, layoutTimingSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
