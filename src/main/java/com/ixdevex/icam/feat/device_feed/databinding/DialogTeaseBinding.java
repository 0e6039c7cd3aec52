/*
 * Binds the dialog_tease layout. Its nine required children are two PtzView instances, ptz and
 * ptzUniversal, plain View handles for the laser, circle, shake, reset and close controls, and a
 * TextView for the laser text. inflate creates the tree and passes its root to bind, and bind
 * resolves every ID in turn before it calls the constructor, so a partly built binding never
 * exists. Fields typed as View accept whatever view class the layout uses for those IDs. The
 * PtzView and TextView fields are cast to their declared types when the lookup result is assigned.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_feed.R;
import com.zaldefen.view.PtzView;

/**
 * Typed references to the views of the dialog_tease layout.
 */
public final class DialogTeaseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final PtzView ptz;

    @NonNull
    public final PtzView ptzUniversal;

    @NonNull
    public final View laserOnOff;

    @NonNull
    public final View laserLed;

    @NonNull
    public final TextView laserOnOffText;

    @NonNull
    public final View circle;

    @NonNull
    public final View shake;

    @NonNull
    public final View resetLL;

    @NonNull
    public final View close;

    /**
     * Stores the given references as they are and checks nothing, so the non-null guarantee comes
     * from bind.
     */
    public DialogTeaseBinding(@NonNull LinearLayout rootView, @NonNull PtzView ptz, @NonNull PtzView ptzUniversal, @NonNull View laserOnOff, @NonNull View laserLed, @NonNull TextView laserOnOffText, @NonNull View circle, @NonNull View shake, @NonNull View resetLL, @NonNull View close) {
        this.rootView = rootView;
        this.ptz = ptz;
        this.ptzUniversal = ptzUniversal;
        this.laserOnOff = laserOnOff;
        this.laserLed = laserLed;
        this.laserOnOffText = laserOnOffText;
        this.circle = circle;
        this.shake = shake;
        this.resetLL = resetLL;
        this.close = close;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTeaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTeaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_tease, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTeaseBinding bind(@NonNull View rootView) {
        int id;
        // The first of the nine IDs that is absent is left in id when control breaks out, and the
        // lookups after it are skipped.
        missingId: {
            id = R.id.ptz;
            // findChildViewById returns its result as the declared type. A view with this ID that
            // is not a PtzView therefore throws ClassCastException here instead of taking the
            // missing-ID path.
            PtzView ptz = ViewBindings.findChildViewById(rootView, id);
            if (ptz == null) {
                break missingId;
            }

            id = R.id.ptz_universal;
            PtzView ptzUniversal = ViewBindings.findChildViewById(rootView, id);
            if (ptzUniversal == null) {
                break missingId;
            }

            id = R.id.laser_on_off;
            View laserOnOff = ViewBindings.findChildViewById(rootView, id);
            if (laserOnOff == null) {
                break missingId;
            }

            id = R.id.laser_led;
            View laserLed = ViewBindings.findChildViewById(rootView, id);
            if (laserLed == null) {
                break missingId;
            }

            id = R.id.laser_on_off_text;
            TextView laserOnOffText = ViewBindings.findChildViewById(rootView, id);
            if (laserOnOffText == null) {
                break missingId;
            }

            id = R.id.circle;
            View circle = ViewBindings.findChildViewById(rootView, id);
            if (circle == null) {
                break missingId;
            }

            id = R.id.shake;
            View shake = ViewBindings.findChildViewById(rootView, id);
            if (shake == null) {
                break missingId;
            }

            id = R.id.reset_ll;
            View resetLL = ViewBindings.findChildViewById(rootView, id);
            if (resetLL == null) {
                break missingId;
            }

            id = R.id.close;
            View close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            return new DialogTeaseBinding((LinearLayout) rootView, ptz, ptzUniversal, laserOnOff, laserLed, laserOnOffText, circle, shake, resetLL, close);
        }
        // getResourceName turns the numeric ID into its package:type/name form so the exception
        // text identifies the view, for example a name ending in reset_ll when that child is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
