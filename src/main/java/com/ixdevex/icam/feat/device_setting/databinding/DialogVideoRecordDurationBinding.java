/*
 * Binds the video record duration dialog layout: a LinearLayout root that holds one RecyclerView
 * of durations. Both inflate overloads reach bind, and a missing duration_list ends in an
 * exception instead of a binding.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the dialog_video_record_duration layout.
 */
public final class DialogVideoRecordDurationBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Typed as RecyclerView, so callers can set an adapter and layout manager directly.
     */
    @NonNull
    public final RecyclerView durationList;

    public DialogVideoRecordDurationBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView durationList) {
        this.rootView = rootView;
        this.durationList = durationList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVideoRecordDurationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVideoRecordDurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_video_record_duration, parent, false);
        // A true attachToParent requires a non-null parent; the view is added here rather than by
        // the inflater, so bind still gets the layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVideoRecordDurationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.duration_list;
            // Because the lookup is generic, a view of another class under duration_list fails
            // with ClassCastException on this assignment, before the null check.
            RecyclerView durationList = ViewBindings.findChildViewById(rootView, id);
            if (durationList == null) {
                break missingId;
            }

            return new DialogVideoRecordDurationBinding((LinearLayout) rootView, durationList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
