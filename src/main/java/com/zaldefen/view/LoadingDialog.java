/*
 * Non-cancelable dialog with an animated loading image and a message. The image's drawable is cast
 * to AnimationDrawable, started when the dialog shows and stopped when it is dismissed, so the
 * layout's image must hold a frame animation. setMsg changes the tip text at any time after
 * construction.
 */
package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.module.commonui.R;

public class LoadingDialog extends Dialog {

    public final ImageView loadingIcon;
    public final TextView tipText;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loadingdialog);
        setContentView(R.layout.pop_loading);

        tipText = findViewById(R.id.load_tip);
        loadingIcon = findViewById(R.id.doorbell_loading);
        if (getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AnimationDrawable) loadingIcon.getDrawable()).start();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((AnimationDrawable) loadingIcon.getDrawable()).stop();
            }
        });
        // Back presses and outside taps do not close it, so the caller has to call dismiss.
        setCancelable(false);
    }

    public void setMsg(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    public void setMsg(int msgId) {
        tipText.setText(msgId);
    }
}
