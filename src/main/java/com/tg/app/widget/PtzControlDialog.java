/*
 * Shows a bottom sheet that holds only the full PTZ control pad and a close button, without
 * dimming the video behind it. The constructor sets the touch listener on ptzControlView, so
 * initView must already have assigned that field by then.
 */
package com.tg.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGBottomSheetDialog;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;

import java.util.Objects;

public class PtzControlDialog extends TGBottomSheetDialog {
    public PtzControlView ptzControlView;

    public PtzControlDialog(Context context, @NonNull PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {
        super(context);
        ptzControlView.setOnPtzControlTouchListener(onPtzControlTouchListener);
        Objects.requireNonNull(bottomSheetDialog.getWindow()).setDimAmount(0);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void initView(@NonNull View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Requires the host context to be a CameraViewActivity, otherwise the cast throws. The
        // sheet height is the activity's container height plus 98dp, and the root view must
        // already have layout params.
        layoutParams.height = ((CameraViewActivity) context).getContainerHeight() + DimenUtil.dp2px(context, 98);
        view.setLayoutParams(layoutParams);
        ptzControlView = view.findViewById(R.id.bottom_sheet_ptz_control);
        ptzControlView.setClickable(true);
        ptzControlView.setImageView(com.appbase.custom.R.mipmap.ptz_control_bg_new);

        view.findViewById(R.id.btn_dialog_ptz_control_close).setOnClickListener(this::onCloseClick);
    }

    public void setSendPTZCmd(boolean sendPTZCmd) {
        // Ignored until initView has created the control.
        if (ptzControlView != null) {
            this.ptzControlView.setSendPTZCmd(sendPTZCmd);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_bottom_sheet_ptz_control;
    }

}
