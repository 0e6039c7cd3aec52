/*
 * Wraps a platform Dialog that builder(mode) creates. builder must run before setEditText,
 * setImageBitmap or show, because it makes the dialog and finds the name field and the picture
 * view. Cancel closes the dialog. Submit trims the name and ignores an empty one; otherwise it
 * closes the dialog and passes the name to the listener.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tg.app.R;

/**
 * Names a new preset point: the live picture at the point, an editable name and its buttons. The
 * listener gets the name on confirm.
 */
public class PrePositionCreateDialog {
    public interface PrePositionCreateDialogListener {
        void onCreate(String name);
    }

    public final Context context;
    public Dialog dialog;
    public EditText nameEdit;
    public ImageView pictureView;
    public String mode;
    public PrePositionCreateDialogListener listener;

    public PrePositionCreateDialog(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public PrePositionCreateDialog builder(String mode) {
        this.mode = mode;
        // Inflating against a spare FrameLayout without attaching gives the root view real layout
        // params, which setContentView then uses.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pre_position_create, new FrameLayout(context), false);
        nameEdit = view.findViewById(R.id.pre_position_create_name);
        pictureView = view.findViewById(R.id.pre_position_create_picture);
        view.findViewById(R.id.pre_position_create_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.pre_position_create_submit).setOnClickListener(this::onSubmitClick);
        dialog = new Dialog(context, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(view, view.getLayoutParams());
        return this;
    }

    public void setEditText(String name) {
        nameEdit.setText(name);
        // Puts the cursor after the text; a null name throws here after setText.
        nameEdit.setSelection(name.length());
    }

    public void setImageBitmap(Bitmap bitmap) {
        pictureView.setImageBitmap(bitmap);
    }

    public void setListener(PrePositionCreateDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Showing is skipped for an activity that is finishing; any other context shows right
        // away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onSubmitClick(View v) {
        String name = nameEdit.getText().toString().trim();
        // A name of only spaces trims to empty, so the dialog stays open and no callback runs.
        if (name.isEmpty()) {
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.onCreate(name);
        }
    }
}
