/*
 * Inflates the activity_video_record_manage layout and keeps typed references to its resolution
 * radio group, SD info text and disk formatting button. Both inflate methods lead into bind. bind
 * looks up each required view by id in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. The layout's root must be a LinearLayout, because bind casts it.
 */
package com.ixdevex.icam.feat.devicerecording.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.devicerecording.R;

/**
 * Typed references to the views of the activity_video_record_manage layout.
 */
public final class ActivityVideoRecordManageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RadioGroup resolutionOptions;

    @NonNull
    public final TextView sdInfo;

    @NonNull
    public final Button diskFormatting;

    public ActivityVideoRecordManageBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup resolutionOptions, @NonNull TextView sdInfo, @NonNull Button diskFormatting) {
        this.rootView = rootView;
        this.resolutionOptions = resolutionOptions;
        this.sdInfo = sdInfo;
        this.diskFormatting = diskFormatting;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoRecordManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root's layout params are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoRecordManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false and attaches by hand afterward, so bind always receives the inflated root
        // rather than the parent.
        View root = inflater.inflate(R.layout.activity_video_record_manage, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must be non-null despite @Nullable, or this throws
            // a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoRecordManageBinding bind(@NonNull View rootView) {
        int id;
        // Each break skips the return and reaches the error path, with id still holding the view
        // that was not found.
        missingId: {
            id = R.id.resolution_options;
            RadioGroup resolutionOptions = ViewBindings.findChildViewById(rootView, id);
            if (resolutionOptions == null) {
                break missingId;
            }

            id = R.id.sd_info;
            TextView sdInfo = ViewBindings.findChildViewById(rootView, id);
            if (sdInfo == null) {
                break missingId;
            }

            id = R.id.disk_formatting;
            Button diskFormatting = ViewBindings.findChildViewById(rootView, id);
            if (diskFormatting == null) {
                break missingId;
            }

            // Throws a ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityVideoRecordManageBinding((LinearLayout) rootView, resolutionOptions, sdInfo, diskFormatting);
        }
        // getResourceName gives the id's package:type/name form for the message. For example, a
        // missing sd_info names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
