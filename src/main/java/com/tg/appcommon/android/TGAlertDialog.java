package com.tg.appcommon.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appbase.custom.R;

/**
 * The app's alert: an optional title, a message and one or two buttons. Built with
 * new TGAlertDialog(context).builder().setTitle(..).setMessage(..).setPositiveButton(..).show();
 * a button closes the dialog and then runs its listener.
 */
public class TGAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonDivider;

    public TGAlertDialog(Context context) {
        this.context = context;
    }

    public TGAlertDialog builder() {
        return builder(R.layout.view_tg_alert_dialog);
    }

    /** The layout holds the views of view_tg_alert_dialog under the same ids. */
    public TGAlertDialog builder(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        titleView = view.findViewById(R.id.tg_alert_title);
        messageView = view.findViewById(R.id.tg_alert_message);
        positiveButton = view.findViewById(R.id.tg_alert_positive);
        negativeButton = view.findViewById(R.id.tg_alert_negative);
        buttonDivider = view.findViewById(R.id.tg_alert_button_divider);
        dialog = new Dialog(context, R.style.TGAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    /**
     * A dialog of the given layout, at the bottom of the screen when bottom is set, as wide as
     * widthRatio of the screen and at most heightRatio of its height.
     */
    /** As the sized builder; every caller passes false for the second flag, which asks for no more. */
    public TGAlertDialog builder(int layoutId, boolean bottom, boolean flag, float widthRatio, float heightRatio) {
        return builder(layoutId, bottom, widthRatio, heightRatio);
    }

    public TGAlertDialog builder(int layoutId, boolean bottom, float widthRatio, float heightRatio) {
        builder(layoutId);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        View content = dialog.findViewById(android.R.id.content);
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            int maxHeight = (int) (metrics.heightPixels * heightRatio);
            int height = content != null && content.getHeight() > maxHeight ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setLayout((int) (metrics.widthPixels * widthRatio), height);
            window.setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
        });
        return this;
    }

    /** A dialog of the given layout, at the bottom of the screen when bottom is set. */
    public TGAlertDialog builder(int layoutId, boolean bottom) {
        builder(layoutId);
        if (bottom) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return this;
    }

    /** A dialog without buttons, closed by its caller; a layout without them (a loading one) has none to hide. */
    public TGAlertDialog noButtons() {
        for (View button : new View[]{positiveButton, negativeButton, buttonDivider}) {
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /** Shows the message view, for a message that the caller fills in through getMessageTextView. */
    public TGAlertDialog showMessage() {
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextView getMessageTextView() {
        return messageView;
    }

    /** 0 hides the title. */
    public TGAlertDialog setTitle(int titleId) {
        return setTitle(titleId == 0 ? null : context.getString(titleId));
    }

    public TGAlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TGAlertDialog setMessage(int messageId) {
        return setMessage(context.getString(messageId));
    }

    /** A message that is itself the choice: a tap on it closes the dialog and runs the listener. */
    public TGAlertDialog setMessage(int messageId, View.OnClickListener listener) {
        setMessage(messageId);
        messageView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public TGAlertDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TGAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textId), listener);
    }

    public TGAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    /** 0 leaves the button out. */
    public TGAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return textId == 0 ? this : setNegativeButton(context.getString(textId), listener);
    }

    public TGAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        boolean both = positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE;
        if (buttonDivider != null) {
            buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
        }
    }


    /** The positive button's text colour, a colour resource. */
    public TGAlertDialog setPosButtonColor(int colorId) {
        positiveButton.setTextColor(context.getColor(colorId));
        return this;
    }

    public TGAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TGAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Shows the dialog unless its activity is finishing. */
    public TGAlertDialog show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        dialog.show();
        return this;
    }

    /** Shows the dialog with the positive button in the given colour. */
    public TGAlertDialog show(int positiveColor) {
        positiveButton.setTextColor(positiveColor);
        return show();
    }

    public TGAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public View getDecorView() {
        return dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
    }

    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The one-time tip that a lamp camera's light is set up from its lamp settings. */
    public static TGAlertDialog openLampDialog(Context context, View.OnClickListener listener) {
        return new TGAlertDialog(context).builder()
                .setMessage(R.string.lamp_device_tip)
                .setPositiveButton(R.string.tg_alert_i_know, listener)
                .setCancelable(false)
                .show();
    }
}
