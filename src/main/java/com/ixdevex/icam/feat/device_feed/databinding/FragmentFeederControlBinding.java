/*
 * Binds fragment_feeder_control: a manualFeedContainer view, the microphone and voice-pet
 * ImageViews, the voice-pet text, and the tease button with its text, all required. It looks up
 * the same microphone, voice-pet and tease IDs as FragmentC19FeederControlBinding, but has
 * manualFeedContainer in place of the feed-control container and PtzView. inflate ends in bind,
 * and bind constructs the binding only once all six IDs are found under the root.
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

/**
 * Typed references to the views of the fragment_feeder_control layout.
 */
public final class FragmentFeederControlBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View manualFeedContainer;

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

    public FragmentFeederControlBinding(@NonNull LinearLayout rootView, @NonNull View manualFeedContainer, @NonNull ImageView microphoneButton, @NonNull ImageView voicePetButton, @NonNull TextView voicePetText, @NonNull View teaseButton, @NonNull TextView teaseText) {
        this.rootView = rootView;
        this.manualFeedContainer = manualFeedContainer;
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
    public static FragmentFeederControlBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload inflates with no parent, so the returned root is detached and its layout
        // attributes from the XML have no parent to produce parameters from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFeederControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_feeder_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeederControlBinding bind(@NonNull View rootView) {
        int id;
        // Each check writes its ID into id before searching, so a break leaves the first missing
        // ID there. With manual_feed_container present but microphone_button absent, the message
        // names microphone_button and the four later IDs go unchecked.
        missingId: {
            id = R.id.manual_feed_container;
            View manualFeedContainer = ViewBindings.findChildViewById(rootView, id);
            if (manualFeedContainer == null) {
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

            // Casting the root to LinearLayout throws ClassCastException when bind receives
            // another kind of root view.
            return new FragmentFeederControlBinding((LinearLayout) rootView, manualFeedContainer, microphoneButton, voicePetButton, voicePetText, teaseButton, teaseText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is thrown instead of returning null, so callers get either a complete
        // binding or an error naming the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
