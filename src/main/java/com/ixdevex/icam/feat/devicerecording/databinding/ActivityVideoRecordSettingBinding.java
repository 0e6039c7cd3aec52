/*
 * Inflates the activity_video_record_setting layout and keeps references to its type text, time
 * range seek bar, and the time and definition option containers. Both inflate overloads end in
 * bind, the one place views are looked up. bind checks the four ids in order (type, timeRange,
 * timeOptions, definitionOptions) and stops at the first absent view with a NullPointerException
 * that names it. The root view is cast to LinearLayout.
 */
package com.ixdevex.icam.feat.devicerecording.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.devicerecording.R;

/**
 * Typed references to the views of the activity_video_record_setting layout.
 */
public final class ActivityVideoRecordSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView type;

    @NonNull
    public final SeekBar timeRange;

    @NonNull
    public final LinearLayout timeOptions;

    @NonNull
    public final LinearLayout definitionOptions;

    public ActivityVideoRecordSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView type, @NonNull SeekBar timeRange, @NonNull LinearLayout timeOptions, @NonNull LinearLayout definitionOptions) {
        this.rootView = rootView;
        this.type = type;
        this.timeRange = timeRange;
        this.timeOptions = timeOptions;
        this.definitionOptions = definitionOptions;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoRecordSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root keeps no layout params from a container and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoRecordSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches. The root is added to parent afterward only when asked, which
        // keeps bind working on the layout's own root.
        View root = inflater.inflate(R.layout.activity_video_record_setting, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true. A null parent then throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoRecordSettingBinding bind(@NonNull View rootView) {
        int id;
        // Any missing view breaks out of this block. Normal success returns from inside it, so the
        // code after it is only the failure path.
        missingId: {
            id = R.id.type;
            TextView type = ViewBindings.findChildViewById(rootView, id);
            if (type == null) {
                break missingId;
            }

            // Ids here are camelCase, unlike sd_info in the manage layout. The lookup uses
            // whatever R.id name the layout declares.
            id = R.id.timeRange;
            SeekBar timeRange = ViewBindings.findChildViewById(rootView, id);
            if (timeRange == null) {
                break missingId;
            }

            id = R.id.timeOptions;
            LinearLayout timeOptions = ViewBindings.findChildViewById(rootView, id);
            if (timeOptions == null) {
                break missingId;
            }

            id = R.id.definitionOptions;
            LinearLayout definitionOptions = ViewBindings.findChildViewById(rootView, id);
            if (definitionOptions == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout.
            return new ActivityVideoRecordSettingBinding((LinearLayout) rootView, type, timeRange, timeOptions, definitionOptions);
        }
        // id names the last lookup attempted, which is the view that was absent. For example, if
        // timeOptions is missing, its resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
