package com.zaldefen.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * The {@link BottomFullDialog} under the name the device-add and settings screens use.
 */
public class TGBottomFullDialog extends BottomFullDialog {

    public TGBottomFullDialog(@NonNull Context context, @NonNull View contentView) {
        super(context, contentView);
    }
}
