package com.zaldefen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet built around a content view: the given one, or else one inflated from
 * {@link #getContentView()}. {@link #initView(View)} sets it up before it is put in the sheet, with
 * {@link #object} (what the subclass passed in) already set.
 */
public abstract class TGBottomSheetDialog {

    protected final Context context;
    protected final BottomSheetDialog bottomSheetDialog;
    protected final Object object;

    public TGBottomSheetDialog(@NonNull Context context) {
        this(context, null, null);
    }

    public TGBottomSheetDialog(@NonNull Context context, @Nullable View view, @Nullable Object object) {
        this.context = context;
        this.object = object;
        bottomSheetDialog = new BottomSheetDialog(context);
        if (view == null) {
            // Inflated against a frame so the root keeps the layout params its layout gives it.
            view = LayoutInflater.from(context).inflate(getContentView(), new FrameLayout(context), false);
        }
        initView(view);
        bottomSheetDialog.setContentView(view);
    }

    public abstract void initView(@NonNull View view);

    public abstract int getContentView();

    public void show() {
        bottomSheetDialog.show();
    }

    public void dismiss() {
        bottomSheetDialog.dismiss();
    }

    public boolean isShowing() {
        return bottomSheetDialog.isShowing();
    }
}
