/*
 * Binds fragment_c19_feeder_control and holds seven required children: a feedControlContainer
 * view, a PtzView named feedControl, the microphone and voice-pet ImageViews with the voice-pet
 * text, and the tease button with its text. Each instance comes from bind, reached either through
 * inflate or by passing an already inflated root. bind refuses to build the binding unless every
 * ID resolves. The root is cast to LinearLayout, so the layout must keep that root type.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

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
import com.ixdevex.icam.feat.device_feed.R;
import com.zaldefen.view.PtzView;

/**
 * Typed references to the views of the fragment_c19_feeder_control layout.
 */
public final class FragmentC19FeederControlBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View feedControlContainer;

    @NonNull
    public final PtzView feedControl;

    @NonNull
    public final ImageView microphoneButton;

    @NonNull
    public final ImageView voicePetButton;

    @NonNull
    public final TextView voicePetText;

    @NonNull
    public final View teaseButton;

    @NonNull
    public final TextView teaseText;

    /**
     * Holds exactly the views bind passes in, in the same order the IDs are looked up, and does no
     * validation of its own.
     */
    public FragmentC19FeederControlBinding(@NonNull LinearLayout rootView, @NonNull View feedControlContainer, @NonNull PtzView feedControl, @NonNull ImageView microphoneButton, @NonNull ImageView voicePetButton, @NonNull TextView voicePetText, @NonNull View teaseButton, @NonNull TextView teaseText) {
        this.rootView = rootView;
        this.feedControlContainer = feedControlContainer;
        this.feedControl = feedControl;
        this.microphoneButton = microphoneButton;
        this.voicePetButton = voicePetButton;
        this.voicePetText = voicePetText;
        this.teaseButton = teaseButton;
        this.teaseText = teaseText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentC19FeederControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentC19FeederControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout parameters for the inflated root. Attachment
        // stays with the explicit addView, so the method still returns this layout's root rather
        // than the parent.
        View root = inflater.inflate(R.layout.fragment_c19_feeder_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentC19FeederControlBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it names the first absent child.
        // If feed_control were missing while feed_control_container exists, the error names
        // feed_control and the five later lookups are skipped.
        missingId: {
            id = R.id.feed_control_container;
            View feedControlContainer = ViewBindings.findChildViewById(rootView, id);
            if (feedControlContainer == null) {
                break missingId;
            }

            id = R.id.feed_control;
            // A view under feed_control that is not a PtzView fails with ClassCastException on
            // this assignment, not with the missing-view exception.
            PtzView feedControl = ViewBindings.findChildViewById(rootView, id);
            if (feedControl == null) {
                break missingId;
            }

            id = R.id.microphone_button;
            ImageView microphoneButton = ViewBindings.findChildViewById(rootView, id);
            if (microphoneButton == null) {
                break missingId;
            }

            id = R.id.voice_pet_button;
            ImageView voicePetButton = ViewBindings.findChildViewById(rootView, id);
            if (voicePetButton == null) {
                break missingId;
            }

            id = R.id.voice_pet_text;
            TextView voicePetText = ViewBindings.findChildViewById(rootView, id);
            if (voicePetText == null) {
                break missingId;
            }

            id = R.id.tease_button;
            View teaseButton = ViewBindings.findChildViewById(rootView, id);
            if (teaseButton == null) {
                break missingId;
            }

            id = R.id.tease_text;
            TextView teaseText = ViewBindings.findChildViewById(rootView, id);
            if (teaseText == null) {
                break missingId;
            }

            return new FragmentC19FeederControlBinding((LinearLayout) rootView, feedControlContainer, feedControl, microphoneButton, voicePetButton, voicePetText, teaseButton, teaseText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
