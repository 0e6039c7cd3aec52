/*
 * Binds the hotspot change-password layout to typed fields. The layout holds a back control, two
 * password inputs, each with its own image and tip text, and a confirm button. inflate builds the
 * view tree and hands the root to bind. bind looks up all eight views in a fixed order and either
 * returns a filled holder or throws a NullPointerException naming the first id that was absent.
 * The holder's fields are final, so a binding always points at the views of the one tree it was
 * built from.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Typed references to the views of the fragment_hotspot_change_password layout.
 */
public final class FragmentHotspotChangePasswordBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Typed only as View, so any widget carrying this id satisfies bind, and callers get just the
     * View methods, such as click listeners, without a cast.
     */
    @NonNull
    public final View btnBack;

    @NonNull
    public final EditText inputPassword1;

    @NonNull
    public final ImageView ivPasswordShow1;

    @NonNull
    public final TextView tvPasswordTip1;

    @NonNull
    public final EditText inputPassword2;

    @NonNull
    public final ImageView ivPasswordShow2;

    @NonNull
    public final TextView tvPasswordTip2;

    @NonNull
    public final Button btnConfirm;

    /**
     * Assigns the views without checking them; holders built through bind are the ones known to
     * have every view present.
     */
    public FragmentHotspotChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull EditText inputPassword1, @NonNull ImageView ivPasswordShow1, @NonNull TextView tvPasswordTip1, @NonNull EditText inputPassword2, @NonNull ImageView ivPasswordShow2, @NonNull TextView tvPasswordTip2, @NonNull Button btnConfirm) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.inputPassword1 = inputPassword1;
        this.ivPasswordShow1 = ivPasswordShow1;
        this.tvPasswordTip1 = tvPasswordTip1;
        this.inputPassword2 = inputPassword2;
        this.ivPasswordShow2 = ivPasswordShow2;
        this.tvPasswordTip2 = tvPasswordTip2;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHotspotChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating without a parent leaves the root with no container layout params and
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHotspotChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false only borrows the parent's layout params. The
        // manual addView below keeps the returned view the layout root, which is what bind needs.
        View root = inflater.inflate(R.layout.fragment_hotspot_change_password, parent, false);
        // Requires a non-null parent when attachToParent is true, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHotspotChangePasswordBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: every failed lookup breaks out with id still set to the view it was
        // looking for. With both password rows missing, for example, only inputPassword1 is
        // reported, because it is checked first.
        missingId: {
            id = R.id.btnBack;
            View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.inputPassword1;
            EditText inputPassword1 = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword1 == null) {
                break missingId;
            }

            id = R.id.ivPasswordShow1;
            ImageView ivPasswordShow1 = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordShow1 == null) {
                break missingId;
            }

            id = R.id.tvPasswordTip1;
            TextView tvPasswordTip1 = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordTip1 == null) {
                break missingId;
            }

            id = R.id.inputPassword2;
            EditText inputPassword2 = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword2 == null) {
                break missingId;
            }

            id = R.id.ivPasswordShow2;
            ImageView ivPasswordShow2 = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordShow2 == null) {
                break missingId;
            }

            id = R.id.tvPasswordTip2;
            TextView tvPasswordTip2 = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordTip2 == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            // findChildViewById returns a generic type, so a view with this id that is not a
            // Button fails with a ClassCastException at this assignment rather than returning
            // null.
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so the layout's top element must be one.
            return new FragmentHotspotChangePasswordBinding((LinearLayout) rootView, btnBack, inputPassword1, ivPasswordShow1, tvPasswordTip1, inputPassword2, ivPasswordShow2, tvPasswordTip2, btnConfirm);
        }
        // Turns the integer id into its resource name for a readable error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
