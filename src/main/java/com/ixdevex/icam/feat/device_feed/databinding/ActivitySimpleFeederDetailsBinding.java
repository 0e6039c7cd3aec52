/*
 * Binds the activity_simple_feeder_details layout: a copiesOptions list and three buttons named
 * manualFeeding, records and timing, all required. Creation passes through bind whether the view
 * tree comes from inflate or from the caller, so each field is non-null once the constructor runs.
 * The root view must be a LinearLayout, because bind casts it without checking.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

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
import com.ixdevex.icam.feat.device_feed.R;

/**
 * Typed references to the views of the activity_simple_feeder_details layout.
 */
public final class ActivitySimpleFeederDetailsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView copiesOptions;

    @NonNull
    public final Button manualFeeding;

    @NonNull
    public final Button records;

    @NonNull
    public final Button timing;

    public ActivitySimpleFeederDetailsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView copiesOptions, @NonNull Button manualFeeding, @NonNull Button records, @NonNull Button timing) {
        this.rootView = rootView;
        this.copiesOptions = copiesOptions;
        this.manualFeeding = manualFeeding;
        this.records = records;
        this.timing = timing;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySimpleFeederDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySimpleFeederDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then calling addView keeps the returned view as
        // the layout's own root, which bind expects. A null parent with attachToParent true fails
        // at addView.
        View root = inflater.inflate(R.layout.activity_simple_feeder_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySimpleFeederDetailsBinding bind(@NonNull View rootView) {
        int id;
        // The four lookups run in field order and each overwrites id first. If manualFeeding were
        // absent, id would hold R.id.manualFeeding when the break happens, and records and timing
        // would not be searched.
        missingId: {
            id = R.id.copiesOptions;
            RecyclerView copiesOptions = ViewBindings.findChildViewById(rootView, id);
            if (copiesOptions == null) {
                break missingId;
            }

            id = R.id.manualFeeding;
            Button manualFeeding = ViewBindings.findChildViewById(rootView, id);
            if (manualFeeding == null) {
                break missingId;
            }

            id = R.id.records;
            Button records = ViewBindings.findChildViewById(rootView, id);
            if (records == null) {
                break missingId;
            }

            id = R.id.timing;
            Button timing = ViewBindings.findChildViewById(rootView, id);
            if (timing == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root given to bind is another kind of
            // view.
            return new ActivitySimpleFeederDetailsBinding((LinearLayout) rootView, copiesOptions, manualFeeding, records, timing);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
