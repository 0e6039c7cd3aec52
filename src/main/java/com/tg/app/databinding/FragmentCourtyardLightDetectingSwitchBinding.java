/*
 * Binds the fragment_courtyard_light_detecting_switch layout: a LinearLayout root with a back
 * view, two views layoutOpen and layoutClose, and the ImageViews btnOpen and btnClose. The
 * three-argument inflate inflates against parent, attaches only on request and passes the root to
 * bind. bind looks up the five ids in field order and returns a binding only if every one is
 * present; otherwise it throws, naming the absent id.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_courtyard_light_detecting_switch layout.
 */
public final class FragmentCourtyardLightDetectingSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Declared as View, so the layout may use any widget for it.
     */
    @NonNull
    public final View btnBack;

    @NonNull
    public final View layoutOpen;

    @NonNull
    public final ImageView btnOpen;

    @NonNull
    public final View layoutClose;

    @NonNull
    public final ImageView btnClose;

    /**
     * Public and unchecked, unlike bind, so callers using it directly must supply non-null views
     * themselves to honour the NonNull fields.
     */
    public FragmentCourtyardLightDetectingSwitchBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull View layoutOpen, @NonNull ImageView btnOpen, @NonNull View layoutClose, @NonNull ImageView btnClose) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.layoutOpen = layoutOpen;
        this.btnOpen = btnOpen;
        this.layoutClose = layoutClose;
        this.btnClose = btnClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCourtyardLightDetectingSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCourtyardLightDetectingSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here; addView below attaches if needed, so root stays the inflated
        // layout rather than parent.
        View root = inflater.inflate(R.layout.fragment_courtyard_light_detecting_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCourtyardLightDetectingSwitchBinding bind(@NonNull View rootView) {
        int id;
        // Order matters only for the message: with both btnOpen and btnClose missing, the block
        // breaks at btnOpen and the error names it.
        missingId: {
            id = R.id.btnBack;
            View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.layoutOpen;
            View layoutOpen = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpen == null) {
                break missingId;
            }

            id = R.id.btnOpen;
            ImageView btnOpen = ViewBindings.findChildViewById(rootView, id);
            if (btnOpen == null) {
                break missingId;
            }

            id = R.id.layoutClose;
            View layoutClose = ViewBindings.findChildViewById(rootView, id);
            if (layoutClose == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            return new FragmentCourtyardLightDetectingSwitchBinding((LinearLayout) rootView, btnBack, layoutOpen, btnOpen, layoutClose, btnClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
