/*
 * Binds the hotspot info layout: a back control, a text for the Wi-Fi name, a change-hotspot
 * control and a bottom tip text. inflate creates the tree from the layout and passes the root to
 * bind. bind finds the four views by id in field order and stores them with the root in a holder
 * with final fields, or throws naming the first missing id.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_hotspot_info layout.
 */
public final class FragmentHotspotInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View btnBack;

    @NonNull
    public final TextView tvWifiName;

    /**
     * Declared as a plain View, so bind accepts whatever widget carries this id, and only View
     * methods are usable without a cast.
     */
    @NonNull
    public final View tvChangeHotspot;

    @NonNull
    public final TextView tvBottomTip;

    public FragmentHotspotInfoBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull TextView tvWifiName, @NonNull View tvChangeHotspot, @NonNull TextView tvBottomTip) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvWifiName = tvWifiName;
        this.tvChangeHotspot = tvChangeHotspot;
        this.tvBottomTip = tvBottomTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHotspotInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHotspotInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root. When attachToParent is
        // set, the parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_hotspot_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHotspotInfoBinding bind(@NonNull View rootView) {
        int id;
        // Each step records its id before the lookup, so the code after this block can report
        // exactly which view was absent.
        missingId: {
            id = R.id.btnBack;
            View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.tvWifiName;
            TextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiName == null) {
                break missingId;
            }

            id = R.id.tvChangeHotspot;
            View tvChangeHotspot = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeHotspot == null) {
                break missingId;
            }

            id = R.id.tvBottomTip;
            TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomTip == null) {
                break missingId;
            }

            // Requires the layout's root element to be a LinearLayout, or the cast throws a
            // ClassCastException.
            return new FragmentHotspotInfoBinding((LinearLayout) rootView, btnBack, tvWifiName, tvChangeHotspot, tvBottomTip);
        }
        // Reached only through a break; the resource name of the missing id goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
