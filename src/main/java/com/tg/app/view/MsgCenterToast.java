/*
 * Shows short messages in one shared toast with a custom centred layout. The toast, its text view
 * and the application context it was built with live in static fields and are reused; a call with
 * a different application context rebuilds them, and each call swaps in the new text before
 * showing.
 */
package com.tg.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.module.appcommon.R;
import com.tg.appcommon.android.ResourcesUtil;

public class MsgCenterToast {
    public static Toast toast = null;
    public static TextView textView = null;

    public static Context context;

    public static void show(Context context, int resId) {
        show(context , ResourcesUtil.getString(resId));
    }

    public static void show(Context context, String message) {
        // The cached toast is built with the application context, so no Activity or its views
        // stay held in these static fields.
        Context appContext = context.getApplicationContext();
        // On the first call the stored context is null, so this also forces the first build.
        if(MsgCenterToast.context != appContext){
            toast = null;
        }
        if (toast == null) {
            View view = LayoutInflater.from(appContext).inflate(R.layout.layout_msgtoast, null);
            textView = (TextView) view.findViewById(R.id.msgtv);
            toast = new Toast(appContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            MsgCenterToast.context = appContext;
        }
        textView.setText(message);
        toast.show();
    }


}
