/*
 * Binds the eyeshield screen, which exposes a single Switch under a LinearLayout root. inflate
 * creates the view tree and defers to bind, which performs the one lookup and throws if it fails.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_eyeshield layout.
 */
public final class ActivityEyeshieldBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Read from the id syeshield_switch; the layout must define that exact id or bind throws.
     */
    @NonNull
    public final Switch syeshieldSwitch;

    public ActivityEyeshieldBinding(@NonNull LinearLayout rootView, @NonNull Switch syeshieldSwitch) {
        this.rootView = rootView;
        this.syeshieldSwitch = syeshieldSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEyeshieldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEyeshieldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root itself. A true attachToParent
        // with a null parent then throws at addView.
        View root = inflater.inflate(R.layout.activity_eyeshield, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEyeshieldBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, the error path can only ever name syeshield_switch.
        missingId: {
            id = R.id.syeshield_switch;
            Switch syeshieldSwitch = ViewBindings.findChildViewById(rootView, id);
            if (syeshieldSwitch == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast with a ClassCastException.
            return new ActivityEyeshieldBinding((LinearLayout) rootView, syeshieldSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
