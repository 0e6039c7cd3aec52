/*
 * Binds the real-time courtyard light settings layout to typed fields. inflate builds the view
 * tree from the layout resource and passes its root to bind. bind looks up the light switch, the
 * brightness number, the brightness seek bar and the two more-settings views by id, and packs them
 * into one holder with final fields. bind either returns a holder in which every view was found or
 * throws, naming the first id it could not find.
 */
package com.tg.app.databinding;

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
import com.widget.RangeSeekBar;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_courtyard_light_settings_real_time layout.
 */
public final class FragmentCourtyardLightSettingsRealTimeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Switch switchLight;

    @NonNull
    public final TextView tvBrightnessNum;

    @NonNull
    public final RangeSeekBar sbBrightness;

    @NonNull
    public final View layoutMoreSettings;

    @NonNull
    public final View btnMoreSettings;

    /**
     * Stores the views exactly as given and checks none of them; only bind guarantees that each
     * one came from the layout.
     */
    public FragmentCourtyardLightSettingsRealTimeBinding(@NonNull LinearLayout rootView, @NonNull Switch switchLight, @NonNull TextView tvBrightnessNum, @NonNull RangeSeekBar sbBrightness, @NonNull View layoutMoreSettings, @NonNull View btnMoreSettings) {
        this.rootView = rootView;
        this.switchLight = switchLight;
        this.tvBrightnessNum = tvBrightnessNum;
        this.sbBrightness = sbBrightness;
        this.layoutMoreSettings = layoutMoreSettings;
        this.btnMoreSettings = btnMoreSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCourtyardLightSettingsRealTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCourtyardLightSettingsRealTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: the parent, when given, only supplies layout params.
        // Inflating with true would return the parent instead of the layout root, and bind needs
        // the root.
        View root = inflater.inflate(R.layout.fragment_courtyard_light_settings_real_time, parent, false);
        // A true attachToParent with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCourtyardLightSettingsRealTimeBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id holding the view that was
        // missing. The checks run in field order, so only the first missing view is reported.
        // findChildViewById searches below the root, not the root itself.
        missingId: {
            id = R.id.switchLight;
            Switch switchLight = ViewBindings.findChildViewById(rootView, id);
            if (switchLight == null) {
                break missingId;
            }

            id = R.id.tvBrightnessNum;
            TextView tvBrightnessNum = ViewBindings.findChildViewById(rootView, id);
            if (tvBrightnessNum == null) {
                break missingId;
            }

            id = R.id.sbBrightness;
            RangeSeekBar sbBrightness = ViewBindings.findChildViewById(rootView, id);
            if (sbBrightness == null) {
                break missingId;
            }

            id = R.id.layoutMoreSettings;
            View layoutMoreSettings = ViewBindings.findChildViewById(rootView, id);
            if (layoutMoreSettings == null) {
                break missingId;
            }

            id = R.id.btnMoreSettings;
            View btnMoreSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnMoreSettings == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // a ClassCastException here.
            return new FragmentCourtyardLightSettingsRealTimeBinding((LinearLayout) rootView, switchLight, tvBrightnessNum, sbBrightness, layoutMoreSettings, btnMoreSettings);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the view instead of printing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
