/*
 * Gives typed access to the activity_hotspot_settings layout: a LinearLayout root and a
 * FrameLayout meant to host fragments. Inflation flows through the three-argument inflate into
 * bind, which constructs the binding only after confirming the container exists.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the activity_hotspot_settings layout.
 */
public final class ActivityHotspotSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    public ActivityHotspotSettingsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHotspotSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHotspotSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_hotspot_settings, parent, false);
        // Attaching is done here rather than by the inflater, so root stays the inflated layout
        // and not parent. A null parent with attachToParent true fails on this call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHotspotSettingsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; binding any other root type
            // throws ClassCastException.
            return new ActivityHotspotSettingsBinding((LinearLayout) rootView, fragmentContainer);
        }
        // Reached only when the lookup broke out of the labeled block, so id still holds the
        // missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
