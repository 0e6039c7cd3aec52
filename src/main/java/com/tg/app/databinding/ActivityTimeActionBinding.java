/*
 * Binds the activity_time_action layout's views to typed final fields. Each inflate overload loads
 * the layout and hands its root to bind. bind finds nine required children by id in order and
 * passes them, with the root, to the constructor. A missing child ends in a NullPointerException
 * naming its id, and the root must be a RelativeLayout.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemTextView;
import com.tg.app.R;

public final class ActivityTimeActionBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final ImageButton ibSettingsBackToolbar;

    @NonNull
    public final ImageButton ibSettingsRightToolbar;

    @NonNull
    public final LinearLayout ll1;

    /**
     * Typed as SettingItemTextView from another package; bind requires the view with id
     * rl_times_repeat to be that class, or the assignment throws ClassCastException.
     */
    @NonNull
    public final SettingItemTextView rlTimesRepeat;

    /**
     * A child RelativeLayout found by the toolbar id, distinct from rootView, which is also a
     * RelativeLayout.
     */
    @NonNull
    public final RelativeLayout toolbar;

    @NonNull
    public final TextView txtEndTime;

    @NonNull
    public final TextView txtNextDayTime;

    @NonNull
    public final TextView txtStartTime;

    /**
     * Stores the ten references as given, with no null checks; bind passes them in this parameter
     * order.
     */
    public ActivityTimeActionBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView deviceName, @NonNull ImageButton ibSettingsBackToolbar,
            @NonNull ImageButton ibSettingsRightToolbar, @NonNull LinearLayout ll1,
            @NonNull SettingItemTextView rlTimesRepeat, @NonNull RelativeLayout toolbar,
            @NonNull TextView txtEndTime, @NonNull TextView txtNextDayTime,
            @NonNull TextView txtStartTime) {
        this.rootView = rootView;
        this.deviceName = deviceName;
        this.ibSettingsBackToolbar = ibSettingsBackToolbar;
        this.ibSettingsRightToolbar = ibSettingsRightToolbar;
        this.ll1 = ll1;
        this.rlTimesRepeat = rlTimesRepeat;
        this.toolbar = toolbar;
        this.txtEndTime = txtEndTime;
        this.txtNextDayTime = txtNextDayTime;
        this.txtStartTime = txtStartTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTimeActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTimeActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout root; parent, if given,
        // still supplies its layout parameters.
        View root = inflater.inflate(R.layout.activity_time_action, parent, false);
        // The root is appended to parent by hand, and only when asked.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTimeActionBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id at the lookup that failed, and the throw below turns it into a
        // name; e.g. a missing txt_end_time stops the block before txt_next_day_time is tried.
        missingId: {
            // Ids are snake case and fields camel case: device_name becomes deviceName and ll_1
            // becomes ll1.
            id = R.id.device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.ib_settings_back_toolbar;
            ImageButton ibSettingsBackToolbar = ViewBindings.findChildViewById(rootView, id);
            if (ibSettingsBackToolbar == null) {
                break missingId;
            }

            id = R.id.ib_settings_right_toolbar;
            ImageButton ibSettingsRightToolbar = ViewBindings.findChildViewById(rootView, id);
            if (ibSettingsRightToolbar == null) {
                break missingId;
            }

            id = R.id.ll_1;
            LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
            if (ll1 == null) {
                break missingId;
            }

            id = R.id.rl_times_repeat;
            SettingItemTextView rlTimesRepeat = ViewBindings.findChildViewById(rootView, id);
            if (rlTimesRepeat == null) {
                break missingId;
            }

            id = R.id.toolbar;
            RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.txt_end_time;
            TextView txtEndTime = ViewBindings.findChildViewById(rootView, id);
            if (txtEndTime == null) {
                break missingId;
            }

            id = R.id.txt_next_day_time;
            TextView txtNextDayTime = ViewBindings.findChildViewById(rootView, id);
            if (txtNextDayTime == null) {
                break missingId;
            }

            id = R.id.txt_start_time;
            TextView txtStartTime = ViewBindings.findChildViewById(rootView, id);
            if (txtStartTime == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a root that is not a RelativeLayout throws
            // ClassCastException here, after all nine lookups.
            return new ActivityTimeActionBinding((RelativeLayout) rootView, deviceName,
                    ibSettingsBackToolbar, ibSettingsRightToolbar, ll1, rlTimesRepeat, toolbar,
                    txtEndTime, txtNextDayTime, txtStartTime);
        }
        // Names the missing view in the message; throwing NullPointerException means bind never
        // returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
