/*
 * Binds the activity_launch layout: inflate builds the view tree and passes its root to bind,
 * which looks up each child by id and returns the binding, or throws naming the first required id
 * it cannot find.
 */
package com.ixdevex.icam.feat.launch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.ixdevex.icam.feat.launch.R;

/**
 * Typed references to the views of the activity_launch layout. noAdText is looked up but not
 * required, so a layout without the no-ad button binds with it null.
 */
public final class ActivityLaunchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @Nullable
    public final NoAdTextView noAdText;

    @NonNull
    public final FrameLayout splashAdContainer;

    @NonNull
    public final TextView splashAdLogo;

    private ActivityLaunchBinding(@NonNull RelativeLayout rootView, @Nullable NoAdTextView noAdText,
            @NonNull FrameLayout splashAdContainer, @NonNull TextView splashAdLogo) {
        this.rootView = rootView;
        this.noAdText = noAdText;
        this.splashAdContainer = splashAdContainer;
        this.splashAdLogo = splashAdLogo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the root still gets the parent's layout params, then adds it only
        // when asked; attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLaunchBinding bind(@NonNull View rootView) {
        int id;
        // Each required lookup sets id first, so a break out of this block leaves id on the
        // missing view; reaching the end returns instead.
        missingId: {
            // Looked up without setting id or a null check, so its absence never reaches the error
            // path.
            NoAdTextView noAdText = ViewBindings.findChildViewById(rootView, R.id.noAdText);

            id = R.id.splash_ad_container;
            FrameLayout splashAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (splashAdContainer == null) {
                break missingId;
            }

            id = R.id.splash_ad_logo;
            TextView splashAdLogo = ViewBindings.findChildViewById(rootView, id);
            if (splashAdLogo == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout; any other root throws
            // ClassCastException.
            return new ActivityLaunchBinding((RelativeLayout) rootView, noAdText, splashAdContainer,
                    splashAdLogo);
        }
        // getResourceName gives the full package:type/entry name, such as
        // package:id/splash_ad_logo, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
