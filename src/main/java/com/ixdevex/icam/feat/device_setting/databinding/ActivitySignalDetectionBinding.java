/*
 * Binds the signal detection screen. Its views are a cover frame, a loading view with its
 * description, a result container with result and description texts, and refresh and complete
 * views. inflate builds the tree from the layout resource and passes it to bind, which resolves
 * the eight ids one after another and throws on the first missing one. The constructor runs only
 * after all lookups succeed, and the object then just keeps the references without holding or
 * changing any view state.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_signal_detection layout.
 */
public final class ActivitySignalDetectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout cover;

    /**
     * loading, refresh and complete are plain View fields, so the layout can back them with any
     * widget. Handling clicks or visibility on them needs View methods or a cast.
     */
    @NonNull
    public final View loading;

    @NonNull
    public final TextView loadingDescription;

    /**
     * Typed as LinearLayout, so bind throws a ClassCastException when the view under
     * result_container has an unrelated class.
     */
    @NonNull
    public final LinearLayout resultContainer;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final View refresh;

    @NonNull
    public final View complete;

    public ActivitySignalDetectionBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cover, @NonNull View loading, @NonNull TextView loadingDescription, @NonNull LinearLayout resultContainer, @NonNull TextView resultText, @NonNull TextView descriptionText, @NonNull View refresh, @NonNull View complete) {
        this.rootView = rootView;
        this.cover = cover;
        this.loading = loading;
        this.loadingDescription = loadingDescription;
        this.resultContainer = resultContainer;
        this.resultText = resultText;
        this.descriptionText = descriptionText;
        this.refresh = refresh;
        this.complete = complete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySignalDetectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignalDetectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that the returned view is the layout root. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_signal_detection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySignalDetectionBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so a break leaves id on the failed lookup. If
        // loading_description is missing, cover and loading have been found and the message names
        // loading_description.
        missingId: {
            id = R.id.cover;
            FrameLayout cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.loading_description;
            TextView loadingDescription = ViewBindings.findChildViewById(rootView, id);
            if (loadingDescription == null) {
                break missingId;
            }

            id = R.id.result_container;
            LinearLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
            if (resultContainer == null) {
                break missingId;
            }

            id = R.id.result_text;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.refresh;
            View refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }

            id = R.id.complete;
            View complete = ViewBindings.findChildViewById(rootView, id);
            if (complete == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view. The root's type is not checked until
            // this cast.
            return new ActivitySignalDetectionBinding((LinearLayout) rootView, cover, loading, loadingDescription, resultContainer, resultText, descriptionText, refresh, complete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
