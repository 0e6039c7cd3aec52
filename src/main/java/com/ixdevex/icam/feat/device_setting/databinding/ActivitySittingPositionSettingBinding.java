/*
 * Gives code typed access to the switches, text views and rows of the sitting-position settings
 * layout, whose root must be a LinearLayout. Both inflate overloads end in bind, and bind ends in
 * the constructor, so a binding is only built once every required child view has been found. bind
 * looks the children up one at a time in a fixed order inside a labeled block. The first lookup
 * that returns null breaks out, and the id still held in the shared local names the missing view
 * in the thrown exception.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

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
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_sitting_position_setting layout.
 */
public final class ActivitySittingPositionSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Switch abnormalSittingSwitch;

    @NonNull
    public final Switch voicePromptSwitch;

    @NonNull
    public final View frequencyOfCheck;

    @NonNull
    public final TextView frequencyDuration;

    @NonNull
    public final View sensitivityOfCheck;

    @NonNull
    public final TextView sensitivityValue;

    /**
     * Stores the views as given without checking them; bind is the path that makes sure each one
     * was found.
     */
    public ActivitySittingPositionSettingBinding(@NonNull LinearLayout rootView, @NonNull Switch abnormalSittingSwitch, @NonNull Switch voicePromptSwitch, @NonNull View frequencyOfCheck, @NonNull TextView frequencyDuration, @NonNull View sensitivityOfCheck, @NonNull TextView sensitivityValue) {
        this.rootView = rootView;
        this.abnormalSittingSwitch = abnormalSittingSwitch;
        this.voicePromptSwitch = voicePromptSwitch;
        this.frequencyOfCheck = frequencyOfCheck;
        this.frequencyDuration = frequencyDuration;
        this.sensitivityOfCheck = sensitivityOfCheck;
        this.sensitivityValue = sensitivityValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySittingPositionSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySittingPositionSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given, so the parent only supplies layout
        // parameters and the call returns the layout's own root, which is what bind needs.
        View root = inflater.inflate(R.layout.activity_sitting_position_setting, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySittingPositionSettingBinding bind(@NonNull View rootView) {
        // Declared outside the block so that after a break it still holds the id of the lookup
        // that failed.
        int id;
        missingId: {
            id = R.id.abnormal_sitting_switch;
            Switch abnormalSittingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (abnormalSittingSwitch == null) {
                break missingId;
            }

            id = R.id.voice_prompt_switch;
            Switch voicePromptSwitch = ViewBindings.findChildViewById(rootView, id);
            if (voicePromptSwitch == null) {
                break missingId;
            }

            id = R.id.frequency_of_check;
            View frequencyOfCheck = ViewBindings.findChildViewById(rootView, id);
            if (frequencyOfCheck == null) {
                break missingId;
            }

            id = R.id.frequency_duration;
            TextView frequencyDuration = ViewBindings.findChildViewById(rootView, id);
            if (frequencyDuration == null) {
                break missingId;
            }

            id = R.id.sensitivity_of_check;
            View sensitivityOfCheck = ViewBindings.findChildViewById(rootView, id);
            if (sensitivityOfCheck == null) {
                break missingId;
            }

            id = R.id.sensitivity_value;
            TextView sensitivityValue = ViewBindings.findChildViewById(rootView, id);
            if (sensitivityValue == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new ActivitySittingPositionSettingBinding((LinearLayout) rootView, abnormalSittingSwitch, voicePromptSwitch, frequencyOfCheck, frequencyDuration, sensitivityOfCheck, sensitivityValue);
        }
        // Turns the numeric id into its package:type/entry resource name, e.g. one ending in
        // id/voice_prompt_switch when that switch was the one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
