/*
 * Shows a dialog in the basicDialogsLoading style that the user cannot dismiss. Its layout must
 * hold a TextView with id text, and both setMessage overloads write to that view.
 */
package com.brirolin.base.ui.design;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brirolin.base.ui.design.featured.R;

/** A loading spinner with a message, in the middle of the screen. */
public class BasicLoadingDialog extends Dialog {
    private final TextView text;

    public BasicLoadingDialog(Context context) {
        this(context, R.layout.basic_dialogs_loading);
    }

    /**
     * Subclasses may pass another layout. If that layout has no view with id text, the field is
     * null and setMessage throws.
     */
    protected BasicLoadingDialog(Context context, int layoutId) {
        super(context, R.style.basicDialogsLoading);
        setContentView(layoutId);
        text = findViewById(R.id.text);
        // Back presses and outside touches do not close it, so the caller must dismiss it.
        setCancelable(false);
    }

    public void setMessage(CharSequence message) {
        text.setText(message);
    }

    public void setMessage(int messageId) {
        text.setText(messageId);
    }
}
