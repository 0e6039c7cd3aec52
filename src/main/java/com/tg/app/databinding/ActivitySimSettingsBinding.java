/*
 * Holds typed references to the eight required child views of the activity_sim_settings layout: a
 * header with a back view, and for each of an internal and an external SIM a type label, a number
 * label and a Switch. Callers inflate through either inflate overload or call bind on an existing
 * tree. bind resolves every id in a fixed order and constructs the binding only when all are
 * found; otherwise it throws, naming the first absent id.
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
import com.tg.app.R;

/**
 * Typed references to the views of the activity_sim_settings layout.
 */
public final class ActivitySimSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout header;

    /**
     * Typed as plain View, so any view class in the layout satisfies the lookup.
     */
    @NonNull
    public final View tvBack;

    @NonNull
    public final TextView tvInternalSimType;

    @NonNull
    public final TextView tvInternalSimNum;

    @NonNull
    public final Switch switchInternalSim;

    @NonNull
    public final TextView tvExternalSimType;

    @NonNull
    public final TextView tvExternalSimNum;

    @NonNull
    public final Switch switchExternalSim;

    /**
     * Stores the views as given without checking them; bind is the path that verifies they exist.
     */
    public ActivitySimSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header, @NonNull View tvBack, @NonNull TextView tvInternalSimType, @NonNull TextView tvInternalSimNum, @NonNull Switch switchInternalSim, @NonNull TextView tvExternalSimType, @NonNull TextView tvExternalSimNum, @NonNull Switch switchExternalSim) {
        this.rootView = rootView;
        this.header = header;
        this.tvBack = tvBack;
        this.tvInternalSimType = tvInternalSimType;
        this.tvInternalSimNum = tvInternalSimNum;
        this.switchInternalSim = switchInternalSim;
        this.tvExternalSimType = tvExternalSimType;
        this.tvExternalSimNum = tvExternalSimNum;
        this.switchExternalSim = switchExternalSim;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySimSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySimSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The single-argument inflate arrives here with a null parent and false, so the root gets
        // no parent layout params and is left detached.
        View root = inflater.inflate(R.layout.activity_sim_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySimSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so when a break leaves the block the error
        // below names exactly the view that was missing. For example, if tvInternalSimNum is
        // absent, the header, tvBack and tvInternalSimType lookups succeed and the block exits
        // with id equal to R.id.tvInternalSimNum. The remaining four views are never searched.
        missingId: {
            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.tvBack;
            View tvBack = ViewBindings.findChildViewById(rootView, id);
            if (tvBack == null) {
                break missingId;
            }

            id = R.id.tvInternalSimType;
            TextView tvInternalSimType = ViewBindings.findChildViewById(rootView, id);
            if (tvInternalSimType == null) {
                break missingId;
            }

            id = R.id.tvInternalSimNum;
            TextView tvInternalSimNum = ViewBindings.findChildViewById(rootView, id);
            if (tvInternalSimNum == null) {
                break missingId;
            }

            id = R.id.switchInternalSim;
            Switch switchInternalSim = ViewBindings.findChildViewById(rootView, id);
            if (switchInternalSim == null) {
                break missingId;
            }

            id = R.id.tvExternalSimType;
            TextView tvExternalSimType = ViewBindings.findChildViewById(rootView, id);
            if (tvExternalSimType == null) {
                break missingId;
            }

            id = R.id.tvExternalSimNum;
            TextView tvExternalSimNum = ViewBindings.findChildViewById(rootView, id);
            if (tvExternalSimNum == null) {
                break missingId;
            }

            id = R.id.switchExternalSim;
            Switch switchExternalSim = ViewBindings.findChildViewById(rootView, id);
            if (switchExternalSim == null) {
                break missingId;
            }

            // Runs only when all eight lookups returned non-null, which is what the NonNull
            // annotations on the fields rely on.
            return new ActivitySimSettingsBinding((LinearLayout) rootView, header, tvBack, tvInternalSimType, tvInternalSimNum, switchInternalSim, tvExternalSimType, tvExternalSimNum, switchExternalSim);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException carrying the resource name from
        // getResourceName, not as a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
