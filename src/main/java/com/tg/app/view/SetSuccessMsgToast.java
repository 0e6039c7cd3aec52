package com.tg.app.view;

import android.content.Context;

import com.tg.app.R;

/** The centred toast that tells a setting was saved. */
public class SetSuccessMsgToast {
    public static void show(Context context) {
        MsgCenterToast.show(context, context.getString(R.string.setting_success));
    }
}
