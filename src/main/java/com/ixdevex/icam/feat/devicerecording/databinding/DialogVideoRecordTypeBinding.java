/*
 * Inflates the dialog_video_record_type layout and keeps references to its options RecyclerView
 * and its cancel view. bind, reached from both inflate overloads, requires options and then
 * cancel, and throws a NullPointerException naming the first missing one. cancel is typed as a
 * plain View, so any widget with that id satisfies the lookup.
 */
package com.ixdevex.icam.feat.devicerecording.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.devicerecording.R;

/**
 * Typed references to the views of the dialog_video_record_type layout.
 */
public final class DialogVideoRecordTypeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView options;

    @NonNull
    public final View cancel;

    public DialogVideoRecordTypeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView options, @NonNull View cancel) {
        this.rootView = rootView;
        this.options = options;
        this.cancel = cancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVideoRecordTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVideoRecordTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The framework is told not to attach, so root here is the layout's own root and not the
        // parent.
        View root = inflater.inflate(R.layout.dialog_video_record_type, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVideoRecordTypeBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks to the failure path, leaving id set to the view that failed.
        missingId: {
            id = R.id.options;
            RecyclerView options = ViewBindings.findChildViewById(rootView, id);
            if (options == null) {
                break missingId;
            }

            id = R.id.cancel;
            // Any View subclass matches here, because the field is declared as View.
            View cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            // Throws a ClassCastException if the root element is not a LinearLayout.
            return new DialogVideoRecordTypeBinding((LinearLayout) rootView, options, cancel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
