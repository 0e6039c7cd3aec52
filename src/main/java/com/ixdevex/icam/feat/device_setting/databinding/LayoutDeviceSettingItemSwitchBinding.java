/*
 * Binds the device setting row that carries a switch: an icon, a title and a right-hand Switch
 * under a LinearLayout root. bind looks up left_icon, title and right_switch in that order; all
 * three must exist, and the first one missing is named in the thrown exception. The first two
 * lookups match LayoutDeviceSettingItemBinding, so right_switch is what tells the two row kinds
 * apart.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the layout_device_setting_item_switch layout.
 */
public final class LayoutDeviceSettingItemSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final TextView title;

    /**
     * An android.widget.Switch, so checked state and change listeners are available without a
     * cast.
     */
    @NonNull
    public final Switch rightSwitch;

    public LayoutDeviceSettingItemSwitchBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon, @NonNull TextView title, @NonNull Switch rightSwitch) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.title = title;
        this.rightSwitch = rightSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDeviceSettingItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDeviceSettingItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the call yields the row root; attaching follows below if
        // it was requested.
        View root = inflater.inflate(R.layout.layout_device_setting_item_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDeviceSettingItemSwitchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.right_switch;
            // Binding a plain row layout finds the first two views and fails here, naming
            // right_switch.
            Switch rightSwitch = ViewBindings.findChildViewById(rootView, id);
            if (rightSwitch == null) {
                break missingId;
            }

            // Reached only once all three views are non-null.
            return new LayoutDeviceSettingItemSwitchBinding((LinearLayout) rootView, leftIcon, title, rightSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
