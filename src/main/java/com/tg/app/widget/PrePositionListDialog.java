/*
 * Builds an action dialog for a single preset or cruise entry, whose texts and visible options
 * depend on a numeric mode. builder must run before show, since it inflates the layout and creates
 * the dialog; show then does nothing if the host activity is finishing. The second and third
 * options both report the stored position and mode to the listener and close the dialog, while the
 * fourth only closes it.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.module.commonui.R;
import com.tg.appcommon.android.CruiseBottomDialog;
import com.tg.appcommon.android.ResourcesUtil;

public class PrePositionListDialog {

    /**
     * Lamp mode uses its own layout and a plain Dialog instead of CruiseBottomDialog, and it keeps
     * all options visible.
     */
    public final static int MODE_LAMP = 999;
    public final Context context;
    public Dialog dialog;
    public PrePositionListDialogListener listener;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public int mode;
    /**
     * Stays -1 until builder stores the preset index that is passed back to the listener.
     */
    public int position = -1;

    public PrePositionListDialog(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public PrePositionListDialog builder(int pos, int model) {
        this.mode = model;
        this.position = pos;
        int dialogLayoutId = R.layout.dialog_pre_position_list;
        if (model == MODE_LAMP) {
            dialogLayoutId = R.layout.dialog_pre_position_lamp;
        }
        View view = LayoutInflater.from(context).inflate(dialogLayoutId, null);
        firstText = view.findViewById(com.tg.app.R.id.tv1);
        secondText = view.findViewById(com.tg.app.R.id.tv2);
        thirdText = view.findViewById(com.tg.app.R.id.tv3);
        // Modes 3 and 4 set the cruise stop or switch texts and hide the second option. Any mode
        // other than 3, 4 and MODE_LAMP titles the dialog with the one-based preset number, so pos
        // 0 shows 1.
        if (model == 3) {
            firstText.setText(com.appbase.custom.R.string.stop_cruise);
            secondText.setVisibility(View.GONE);
            thirdText.setText(com.appbase.custom.R.string.txt_stop);
        } else if (model == 4) {
            secondText.setVisibility(View.GONE);
            firstText.setText(com.appbase.custom.R.string.switch_cruise);
            thirdText.setText(com.appbase.custom.R.string.txt_switch);
        } else if (model == MODE_LAMP) {
            //都没隐藏
        } else {
            String string = String.format(ResourcesUtil.getString(com.appbase.custom.R.string.pre_position_setting), pos + 1);
            firstText.setText(string);
        }
        // This second check adds to the title set above: mode 0 hides the second option and labels
        // the third as setting the position, and mode 2 labels it as removing and recolours it.
        if (model == 0) {
            //设置请隐藏第二个选项
            secondText.setVisibility(View.GONE);
            thirdText.setText(com.appbase.custom.R.string.pre_position_setting_pos);
        } else if (model == 2) {
            thirdText.setText(com.appbase.custom.R.string.remove_pre_position_setting_pos);
            thirdText.setTextColor(ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.lock_dell_no_call_color));
        }
        // Both options call the listener with the same position and mode, so the listener tells
        // them apart by the clicked view.
        secondText.setOnClickListener(this::onPositiveClick);
        thirdText.setOnClickListener(this::onNegativeClick);

        if (model == MODE_LAMP) {
            dialog = new Dialog(context, com.module.appcommon.R.style.alert_dialog);
        } else {
            dialog = new CruiseBottomDialog(context, com.module.appcommon.R.style.alert_dialog);
        }
        dialog.setContentView(view);
        view.findViewById(com.tg.app.R.id.tv4)
            .setOnClickListener(this::onCancelClick);

        LinearLayout lLayoutBg = view
                .findViewById(com.tg.app.R.id.lLayout_bg);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.8), -2);
        lLayoutBg.setLayoutParams(layoutParams);

        return this;
    }

    public void show() {
        // Skips showing when the host activity is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public final void onPositiveClick(View v) {
        if (listener != null) {
            listener.onClick(v, position, mode);
        }
        dialog.dismiss();
    }

    public final void onNegativeClick(View v) {
        if (listener != null) {
            listener.onClick(v, position, mode);
        }
        dialog.dismiss();
    }

    public final void onCancelClick(View v) {
        dialog.dismiss();
    }

    public void setListener(PrePositionListDialogListener listener) {
        this.listener = listener;
    }

    public interface PrePositionListDialogListener {
        void onClick(View view, int position, int mode);
    }

}
