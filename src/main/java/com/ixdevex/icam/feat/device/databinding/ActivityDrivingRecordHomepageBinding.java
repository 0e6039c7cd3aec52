/*
 * Binds the activity_driving_record_homepage layout to typed fields for its root LinearLayout, two
 * text views and a button. inflate inflates without attaching, optionally adds the root to the
 * parent and hands it to bind. bind checks the three ids in order and stops at the first one that
 * is absent.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device.R;

/**
 * Typed references to the views of the activity_driving_record_homepage layout.
 */
public final class ActivityDrivingRecordHomepageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDrivingStatus;

    @NonNull
    public final Button layoutConnection;

    /**
     * Does no lookups or null checks of its own; callers outside bind must pass real views.
     */
    public ActivityDrivingRecordHomepageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceName, @NonNull TextView tvDrivingStatus, @NonNull Button layoutConnection) {
        this.rootView = rootView;
        this.tvDeviceName = tvDeviceName;
        this.tvDrivingStatus = tvDrivingStatus;
        this.layoutConnection = layoutConnection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDrivingRecordHomepageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without a parent's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDrivingRecordHomepageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_driving_record_homepage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDrivingRecordHomepageBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, which the message below reports if the block is
        // left by a break.
        int id;
        missingId: {
            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_driving_status;
            TextView tvDrivingStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvDrivingStatus == null) {
                break missingId;
            }

            id = R.id.layout_connection;
            // The found view is assigned as a Button, so a different widget type under this id
            // throws ClassCastException instead of returning null.
            Button layoutConnection = ViewBindings.findChildViewById(rootView, id);
            if (layoutConnection == null) {
                break missingId;
            }

            return new ActivityDrivingRecordHomepageBinding((LinearLayout) rootView, tvDeviceName, tvDrivingStatus, layoutConnection);
        }
        // For a missing tv_driving_status, the message ends with that entry's full resource name,
        // in package:id/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
