/*
 * Holds the activity_ai_discern root LinearLayout and its one switch. inflate() builds the view
 * tree and hands it to bind(), which looks up the switch by id and returns a binding only when it
 * is found, otherwise throwing with the missing id's name.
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
 * Typed references to the views of the activity_ai_discern layout.
 */
public final class ActivityAiDiscernBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Switch aiDiscernSwitch;

    public ActivityAiDiscernBinding(@NonNull LinearLayout rootView, @NonNull Switch aiDiscernSwitch) {
        this.rootView = rootView;
        this.aiDiscernSwitch = aiDiscernSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAiDiscernBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAiDiscernBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and attaches below; attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.activity_ai_discern, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAiDiscernBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a break leaves id holding the id just searched, which the exception then
        // names.
        missingId: {
            id = R.id.ai_discern_switch;
            Switch aiDiscernSwitch = ViewBindings.findChildViewById(rootView, id);
            if (aiDiscernSwitch == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new ActivityAiDiscernBinding((LinearLayout) rootView, aiDiscernSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
