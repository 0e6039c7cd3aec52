/*
 * Binds the water quality dialog layout under a LinearLayout root: a value text, a RangeSeekBar, a
 * max value text, and close and confirm buttons. Both inflate overloads route through bind, which
 * looks up the five children in that order and stops at the first one missing, throwing with its
 * resource name. The constructor is only called once all five have been found.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;
import com.widget.RangeSeekBar;

/**
 * Typed references to the views of the dialog_water layout.
 */
public final class DialogWaterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView qualityValueText;

    /**
     * The field is typed as com.widget.RangeSeekBar, so the layout element must be that class; any
     * other view under quality_seek_bar fails the cast in bind.
     */
    @NonNull
    public final RangeSeekBar qualitySeekBar;

    @NonNull
    public final TextView maxValue;

    /**
     * Both buttons are plain View: clicks and visibility work, but anything specific to a button
     * class needs a cast.
     */
    @NonNull
    public final View closeBtn;

    @NonNull
    public final View confirmBtn;

    public DialogWaterBinding(@NonNull LinearLayout rootView, @NonNull TextView qualityValueText, @NonNull RangeSeekBar qualitySeekBar, @NonNull TextView maxValue, @NonNull View closeBtn, @NonNull View confirmBtn) {
        this.rootView = rootView;
        this.qualityValueText = qualityValueText;
        this.qualitySeekBar = qualitySeekBar;
        this.maxValue = maxValue;
        this.closeBtn = closeBtn;
        this.confirmBtn = confirmBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWaterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWaterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the result is the dialog root itself; a given parent only
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.dialog_water, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWaterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.quality_value_text;
            TextView qualityValueText = ViewBindings.findChildViewById(rootView, id);
            if (qualityValueText == null) {
                break missingId;
            }

            id = R.id.quality_seek_bar;
            RangeSeekBar qualitySeekBar = ViewBindings.findChildViewById(rootView, id);
            if (qualitySeekBar == null) {
                break missingId;
            }

            id = R.id.max_value;
            TextView maxValue = ViewBindings.findChildViewById(rootView, id);
            if (maxValue == null) {
                break missingId;
            }

            // DialogTdsBinding looks up the same id name, but each bind searches only below the
            // root it is given, so the two dialogs do not find each other's button.
            id = R.id.close_btn;
            View closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.confirm_btn;
            View confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }

            return new DialogWaterBinding((LinearLayout) rootView, qualityValueText, qualitySeekBar, maxValue, closeBtn, confirmBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
