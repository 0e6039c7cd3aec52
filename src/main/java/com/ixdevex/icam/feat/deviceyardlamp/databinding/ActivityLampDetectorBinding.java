/*
 * Inflates or wraps the lamp detector screen and finds its two check-box rows, open and close,
 * together with the LinearLayout root. Both inflate overloads end in bind. bind looks each id up
 * below the root and throws naming the first id it cannot find, so a binding either holds every
 * view or is never built.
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
import com.zaldefen.view.SettingItemCheckBoxView;

/**
 * Typed references to the views of the activity_lamp_detector layout.
 */
public final class ActivityLampDetectorBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout, so a layout with another root type fails there with
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemCheckBoxView open;

    @NonNull
    public final SettingItemCheckBoxView close;

    public ActivityLampDetectorBinding(@NonNull LinearLayout rootView, @NonNull SettingItemCheckBoxView open, @NonNull SettingItemCheckBoxView close) {
        this.rootView = rootView;
        this.open = open;
        this.close = close;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLampDetectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLampDetectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached so that the layout's own root is returned; inflating with
        // attach set to true would return the parent instead.
        View root = inflater.inflate(R.layout.activity_lamp_detector, parent, false);
        if (attachToParent) {
            // A null parent together with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLampDetectorBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding that view's id, so the
        // message names it.
        missingId: {
            id = R.id.open;
            SettingItemCheckBoxView open = ViewBindings.findChildViewById(rootView, id);
            if (open == null) {
                break missingId;
            }

            id = R.id.close;
            SettingItemCheckBoxView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            return new ActivityLampDetectorBinding((LinearLayout) rootView, open, close);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
