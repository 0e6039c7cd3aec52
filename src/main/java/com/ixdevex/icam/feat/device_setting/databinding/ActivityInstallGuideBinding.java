/*
 * Binds the install guide screen: an image, a description text, a page indicator text and a next
 * button inside a LinearLayout root. Callers either inflate the layout, which then goes through
 * bind, or bind an existing tree directly. bind confirms each of the four ids in turn and only
 * then builds the object, so no field of a bound instance is null.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_install_guide layout.
 */
public final class ActivityInstallGuideBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView guideImage;

    @NonNull
    public final TextView guideDescription;

    @NonNull
    public final TextView pageIndicator;

    @NonNull
    public final Button next;

    /**
     * Stores its arguments as given; the non-null guarantee comes from bind, not from this
     * constructor.
     */
    public ActivityInstallGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView guideImage, @NonNull TextView guideDescription, @NonNull TextView pageIndicator, @NonNull Button next) {
        this.rootView = rootView;
        this.guideImage = guideImage;
        this.guideDescription = guideDescription;
        this.pageIndicator = pageIndicator;
        this.next = next;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInstallGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout parameters during inflation. The view joins parent only when
     * attachToParent is true, and a null parent in that case throws.
     */
    @NonNull
    public static ActivityInstallGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_install_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInstallGuideBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run guide_image, guide_description, page_indicator, next. If the last two are
        // both absent, the exception names page_indicator, since the first failure ends the
        // search.
        missingId: {
            id = R.id.guide_image;
            ImageView guideImage = ViewBindings.findChildViewById(rootView, id);
            if (guideImage == null) {
                break missingId;
            }

            id = R.id.guide_description;
            TextView guideDescription = ViewBindings.findChildViewById(rootView, id);
            if (guideDescription == null) {
                break missingId;
            }

            id = R.id.page_indicator;
            TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.next;
            Button next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            return new ActivityInstallGuideBinding((LinearLayout) rootView, guideImage, guideDescription, pageIndicator, next);
        }
        // The message carries the full resource name of the missing view rather than its numeric
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
