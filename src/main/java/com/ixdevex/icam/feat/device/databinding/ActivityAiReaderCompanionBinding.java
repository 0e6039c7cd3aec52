/*
 * Binds the activity_ai_reader_companion layout to typed fields: the root LinearLayout and five
 * child views, looked up once by id. Both inflate forms end in bind, which fills each field in
 * turn and throws a NullPointerException naming the first id it cannot find. A layout edit that
 * drops or renames one of these ids therefore fails at inflation rather than later.
 */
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
    public final TextView lastCallDate;

    @NonNull
    public final LinearLayout weekTabs;

    @NonNull
    public final TextView learnDuration;

    @NonNull
    public final TextView sitDownCount;

    @NonNull
    public final TextView sitIncorrectlyCount;

    /**
     * Stores the views without checking them; bind is the route that checks each one first.
     */
    public ActivityAiReaderCompanionBinding(@NonNull LinearLayout rootView, @NonNull TextView lastCallDate, @NonNull LinearLayout weekTabs, @NonNull TextView learnDuration, @NonNull TextView sitDownCount, @NonNull TextView sitIncorrectlyCount) {
        this.rootView = rootView;
        this.lastCallDate = lastCallDate;
        this.weekTabs = weekTabs;
        this.learnDuration = learnDuration;
        this.sitDownCount = sitDownCount;
        this.sitIncorrectlyCount = sitIncorrectlyCount;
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
        // attachToRoot is false even when attaching, so the root still gets layout params from the
        // parent while the add below does the attaching.
        View root = inflater.inflate(R.layout.activity_ai_reader_companion, parent, false);
        if (attachToParent) {
            // Passing no parent while asking to attach fails here with a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAiReaderCompanionBinding bind(@NonNull View rootView) {
        // Set before every lookup so that, after a break, it holds the id that was missing.
        int id;
        missingId: {
            id = R.id.lastCallDate;
            // findChildViewById searches the views below the root, so the root's own id never
            // matches.
            TextView lastCallDate = ViewBindings.findChildViewById(rootView, id);
            if (lastCallDate == null) {
                break missingId;
            }

            id = R.id.weekTabs;
            LinearLayout weekTabs = ViewBindings.findChildViewById(rootView, id);
            if (weekTabs == null) {
                break missingId;
            }

            id = R.id.learnDuration;
            TextView learnDuration = ViewBindings.findChildViewById(rootView, id);
            if (learnDuration == null) {
                break missingId;
            }

            id = R.id.sitDownCount;
            TextView sitDownCount = ViewBindings.findChildViewById(rootView, id);
            if (sitDownCount == null) {
                break missingId;
            }

            id = R.id.sitIncorrectlyCount;
            TextView sitIncorrectlyCount = ViewBindings.findChildViewById(rootView, id);
            if (sitIncorrectlyCount == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the cast requires the layout's root to
            // be a LinearLayout.
            return new ActivityAiReaderCompanionBinding((LinearLayout) rootView, lastCallDate, weekTabs, learnDuration, sitDownCount, sitIncorrectlyCount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
