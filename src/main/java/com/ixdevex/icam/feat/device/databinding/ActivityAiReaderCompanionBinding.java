package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device.R;

/**
 * Typed references to the views of the activity_ai_reader_companion layout.
 */
public final class ActivityAiReaderCompanionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView lastCall;

    @NonNull
    public final LinearLayout weekDays;

    @NonNull
    public final TextView learnDuration;

    @NonNull
    public final TextView sitCounts;

    public ActivityAiReaderCompanionBinding(@NonNull LinearLayout rootView, @NonNull TextView lastCall, @NonNull LinearLayout weekDays, @NonNull TextView learnDuration, @NonNull TextView sitCounts) {
        this.rootView = rootView;
        this.lastCall = lastCall;
        this.weekDays = weekDays;
        this.learnDuration = learnDuration;
        this.sitCounts = sitCounts;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAiReaderCompanionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAiReaderCompanionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ai_reader_companion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAiReaderCompanionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.lastCall;
            TextView lastCall = ViewBindings.findChildViewById(rootView, id);
            if (lastCall == null) {
                break missingId;
            }

            id = R.id.weekDays;
            LinearLayout weekDays = ViewBindings.findChildViewById(rootView, id);
            if (weekDays == null) {
                break missingId;
            }

            id = R.id.learnDuration;
            TextView learnDuration = ViewBindings.findChildViewById(rootView, id);
            if (learnDuration == null) {
                break missingId;
            }

            id = R.id.sitCounts;
            TextView sitCounts = ViewBindings.findChildViewById(rootView, id);
            if (sitCounts == null) {
                break missingId;
            }

            return new ActivityAiReaderCompanionBinding((LinearLayout) rootView, lastCall, weekDays, learnDuration, sitCounts);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
