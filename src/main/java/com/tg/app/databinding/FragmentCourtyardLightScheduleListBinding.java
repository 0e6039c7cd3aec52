/*
 * Binds the fragment_courtyard_light_schedule_list layout: a LinearLayout root with back, select
 * and cancel views, a RecyclerView, a container named layoutDataEmpty and an add Button. Both
 * inflate overloads end in bind, which finds the six children in field order. It either returns a
 * binding holding them all or throws a NullPointerException carrying the resource name of the
 * first missing id. The constructor is public, so a binding can also be assembled from views the
 * caller already holds.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_courtyard_light_schedule_list layout.
 */
public final class FragmentCourtyardLightScheduleListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View btnBack;

    @NonNull
    public final View btnSelect;

    /**
     * Typed as View, so any view class with this id satisfies bind.
     */
    @NonNull
    public final View tvCancel;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Both recyclerView and layoutDataEmpty must exist in the layout; bind requires them
     * regardless of which one is shown.
     */
    @NonNull
    public final View layoutDataEmpty;

    @NonNull
    public final Button btnAdd;

    public FragmentCourtyardLightScheduleListBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull View btnSelect, @NonNull View tvCancel, @NonNull RecyclerView recyclerView, @NonNull View layoutDataEmpty, @NonNull Button btnAdd) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSelect = btnSelect;
        this.tvCancel = tvCancel;
        this.recyclerView = recyclerView;
        this.layoutDataEmpty = layoutDataEmpty;
        this.btnAdd = btnAdd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCourtyardLightScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCourtyardLightScheduleListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With the single-argument inflate, parent is null here and the root is inflated without
        // parent layout params.
        View root = inflater.inflate(R.layout.fragment_courtyard_light_schedule_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCourtyardLightScheduleListBinding bind(@NonNull View rootView) {
        int id;
        // A missing recyclerView, for example, breaks out after btnBack, btnSelect and tvCancel
        // have resolved. id is left at R.id.recyclerView, so the message names it.
        missingId: {
            id = R.id.btnBack;
            View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnSelect;
            View btnSelect = ViewBindings.findChildViewById(rootView, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            View tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.layoutDataEmpty;
            View layoutDataEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutDataEmpty == null) {
                break missingId;
            }

            id = R.id.btnAdd;
            Button btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new FragmentCourtyardLightScheduleListBinding((LinearLayout) rootView, btnBack, btnSelect, tvCancel, recyclerView, layoutDataEmpty, btnAdd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reports absence as an exception rather than returning a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
