/*
 * Binds one device setting row layout: a LinearLayout root with an icon on the left and a title.
 * bind finds left_icon and then title, and builds the binding only when both exist; otherwise it
 * throws, naming the first one missing.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the layout_device_setting_item layout.
 */
public final class LayoutDeviceSettingItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final TextView title;

    public LayoutDeviceSettingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon, @NonNull TextView title) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDeviceSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no parent to build layout parameters from, so use
        // the three-argument overload when the row goes into a known container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDeviceSettingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_device_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDeviceSettingItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            // LayoutDeviceSettingItemSwitchBinding looks up the same two ids, so this bind also
            // succeeds on a switch row's root, just without the switch.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast requires the row root to be a LinearLayout.
            return new LayoutDeviceSettingItemBinding((LinearLayout) rootView, leftIcon, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
