/*
 * Binds the TDS dialog layout, whose only required child is the close button under a LinearLayout
 * root. inflate hands the inflated root to bind, which either finds close_btn and builds the
 * binding or throws with that id's resource name.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the dialog_tds layout.
 */
public final class DialogTdsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View closeBtn;

    public DialogTdsBinding(@NonNull LinearLayout rootView, @NonNull View closeBtn) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTdsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTdsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the dialog layout's own root, not the parent, because attachToRoot is false.
        View root = inflater.inflate(R.layout.dialog_tds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTdsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.close_btn;
            View closeBtn = ViewBindings.findChildViewById(rootView, id);
            // With a single required view, a failure here always means close_btn is missing, and
            // the message says so.
            if (closeBtn == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new DialogTdsBinding((LinearLayout) rootView, closeBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
