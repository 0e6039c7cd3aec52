/*
 * Shows a bottom sheet for a camera's PTZ preset points: a grid of saved presets, a PTZ control
 * pad, and an edit mode for deleting selected presets. initView builds the views and the adapter.
 * setCamera then registers this dialog as the camera listener, shows cached points for the uid and
 * asks the device for its list when connected. Device replies arrive in receiveIOCtrlData, which
 * stores the PTZ position and preset type and posts list and command results to the UI thread.
 * Adding goes through showCreateDialog, which requests the current PTZ position, and then
 * addPrePosition, which updates the adapter, sends the point to the camera and persists the list.
 */
package com.tg.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGBottomSheetDialog;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.media.OnICameraListener;
import com.tg.lamp.view.PtzDirectionView;

import java.util.List;
import java.util.Objects;

public class PrePositionDialog extends TGBottomSheetDialog implements OnICameraListener, PrePositionAdapter.PrePositionListener {
    public static final String TAG = "PrePositionAdapter";
    // layout
    public PrePositionAdapter adapter;
    public ImageView delBtn;
    public TextView delCancelView;
    public TextView delSubmitView;
    public PtzView ptzView;

    public Camera camera;
    /**
     * Channel index sent with every preset request; setCamera sets it, and it is cast to byte for
     * the set and delete commands.
     */
    public short currentPlayer = 0;
    /**
     * Latest PTZ position parsed from a type 1035 reply. It is written on the callback path and
     * read by addPrePosition, so it stays null until the first reply arrives.
     */
    public AVIOCTRLDEFs.Tcis_SetPtzPosReq ptzPos;
    /**
     * Frame captured from the player when the create dialog opens; addPrePosition crops it into
     * the thumbnail saved for the new preset.
     */
    public Bitmap textureBitmap;
    /**
     * Preset type byte read at offset 2 of each preset list reply and echoed back in later set and
     * delete commands.
     */
    public byte pspType;

    /**
     * The dismiss listener goes on the wrapped bottomSheetDialog, so it fires for the back button,
     * dismiss() and any other close of the sheet.
     */
    public PrePositionDialog(@NonNull Context mContext, DeviceFeature feature, @NonNull DialogInterface.OnDismissListener listener) {
        super(mContext, null, feature);
        bottomSheetDialog.setOnDismissListener(listener);
    }

    private void onPresetPointsReceivedUi(byte[] data) {
        handlePresetPointsResp(data);
    }

    @Override
    public void initView(@NonNull View view) {
        delBtn = view.findViewById(com.tg.app.R.id.bottom_sheet_pre_position_del_btn);
        delCancelView = view.findViewById(com.tg.app.R.id.bottom_sheet_pre_position_del_cancel);
        delSubmitView = view.findViewById(com.tg.app.R.id.bottom_sheet_pre_position_del_submit);
        PtzControlView ptzControlView = view.findViewById(com.tg.app.R.id.pre_position_control);
        PtzDirectionView ptzHorizontal = view.findViewById(com.tg.app.R.id.ptz_horizontal_control);
        PtzDirectionView ptzVertical = view.findViewById(com.tg.app.R.id.ptz_vertical_control);
        // Picks the PTZ control that matches the device: vertical-only devices get the vertical
        // bar, horizontal-only ones the horizontal bar, and all others the full pad. Without a
        // DeviceFeature the full pad is used with the ptz_control_bg_new background.
        if (object instanceof DeviceFeature) {
            DeviceFeature deviceFeature = (DeviceFeature) object;
            if (DeviceFeatureHelper.vertOnly(deviceFeature)) {
                ptzView = ptzVertical;
            } else if (DeviceFeatureHelper.horZOnly(deviceFeature)) {
                ptzView = ptzHorizontal;
            } else {
                ptzView = ptzControlView;
            }

            ptzView.setClickable(true);
        } else {
            ptzView = ptzControlView;
            ptzView.setClickable(true);
            ptzView.setImageView(R.mipmap.ptz_control_bg_new);
        }
        ptzView.setVisibility(View.VISIBLE);
        bottomSheetDialog.setContentView(view);
        // Three-column grid with 10dp spacing in both directions, laid out by the manager defined
        // below that tolerates layout index errors.
        RecyclerViewGridLayoutManager layoutManager = new RecyclerViewGridLayoutManager(context, 3);
        RecyclerView preRecyclerView = view.findViewById(com.tg.app.R.id.pre_position_recyclerview);
        preRecyclerView.setLayoutManager(layoutManager);
        preRecyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DimenUtil.dp2px(context, 10.0f)));
        preRecyclerView.addItemDecoration(CommItemDecoration.createHorizontal(0, DimenUtil.dp2px(context, 10.0f)));
        ((DefaultItemAnimator) Objects.requireNonNull(preRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        bottomSheetDialog.setContentView(view);

        // Dim amount 0 keeps the live video behind the sheet fully visible.
        Objects.requireNonNull(bottomSheetDialog.getWindow()).setDimAmount(0);
        // The adapter reports taps and selection changes back through click and updateDelStatus on
        // this dialog.
        adapter = new PrePositionDialogAdapter(context, this);
        preRecyclerView.setAdapter(adapter);
        view.findViewById(com.tg.app.R.id.bottom_sheet_pre_position_back).setOnClickListener(this::onBackClick);
        bindClickListeners();
    }

    private void bindClickListeners() {
        delBtn.setOnClickListener(this::onEditClick);
        delCancelView.setOnClickListener(this::onCancelEditClick);
        delSubmitView.setOnClickListener(this::onDelSubmitClick);
    }

    /**
     * Runs on the UI thread after a set command reply, and acts only when result is 0 and edit
     * mode is on. It hides cancel and submit and shows the delete button again unless every preset
     * was selected; for example, 3 presets with 3 selected leaves nothing, so the button stays
     * hidden. The selection is cleared last because the size check reads it.
     */
    private void handleDelResult(int result) {
        TGLog.i(TAG, "delResp result:" + result + ", adapter.isEditEnable() = " + adapter.isEditEnable());
        if (result == 0 && adapter.isEditEnable()) {
            delCancelView.setVisibility(View.GONE);
            delSubmitView.setVisibility(View.GONE);
            ptzView.setVisibility(View.VISIBLE);
            if (adapter.getPrePositions().size() ==
                    adapter.getSelectedPresetPoints().size()) {
                delBtn.setVisibility(View.GONE);
            } else {
                delBtn.setVisibility(View.VISIBLE);
            }
            adapter.clearSelectedPresetPoints();
        }
    }

    /**
     * Parses the list reply, stamps each point with the camera uid, replaces the adapter data,
     * persists it, and then leaves edit mode. An empty list resets the edit controls and hides the
     * delete button, since there is nothing to delete.
     */
    private void handlePresetPointsResp(byte[] data) {
        List<DevicePresetPoints> list = CameraHelper.getPresetPointsResp(data, false);
        TGLog.i(TAG, "list.size() = " + list.size() + ", pspType = " + pspType);
        for (DevicePresetPoints pp : list) {
            pp.uuid = camera.uid;
        }
        adapter.setData(list);
        ObjectBoxUtil.saveDevicePresetPoints(list, camera.uid);
        adapter.setEditEnable(false);
        if (adapter.getPrePositions().size() == 0) {
            resetEditState();
            delBtn.setVisibility(View.GONE);
        } else {
            delBtn.setVisibility(View.VISIBLE);
            ptzView.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick(View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Enters edit mode only when presets exist. It swaps the delete button for cancel and starts
     * with an empty selection, so updateDelStatus then toggles between cancel and submit.
     */
    private void onEditClick(View view) {
        if (adapter.getPrePositions().size() == 0) return;
        delCancelView.setVisibility(View.VISIBLE);
        delBtn.setVisibility(View.GONE);
        adapter.setEditEnable(true);
        adapter.clearSelectedPresetPoints();
    }

    private void onCancelEditClick(View view) {
        delBtn.setVisibility(View.VISIBLE);
        resetEditState();
    }

    private void onDelCmdResult(int result) {
        handleDelResult(result);
    }

    /**
     * Sends a delete for the selected points using the stored channel and pspType; the result
     * comes back as a set command reply in receiveIOCtrlData. When the camera is offline, only a
     * failure toast is shown.
     */
    private void onDelSubmitClick(View view) {
        if (camera.isConnected()) {
            CameraHelper.deletedPresetPoints(camera, (byte) currentPlayer, pspType, adapter.getSelectedPresetPoints());
        } else {
            TGToast.showToast(R.string.camera_send_failed);
        }
    }

    private void resetEditState() {
        delCancelView.setVisibility(View.GONE);
        adapter.setEditEnable(false);
        ptzView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentView() {
        return com.tg.app.R.layout.layout_pre_position;
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        TGLog.i(TAG, "type = " + type + ", currentPlayer = " + currentPlayer);
        if (type == 1107) {
            // pspType is stored before the list is posted, so the UI step and later commands see
            // the value from this same reply.
            pspType = Packet.byteArrayToByte_Little(data, 2);
            TGThreadPool.executeOnUiThread(() -> onPresetPointsReceivedUi(data));
        } else if (type == 1035) {
            ptzPos = CameraHelper.getPtzPosResp(data);
            if (ptzPos != null) {
                TGLog.i(TAG, "ptzPos.x = " + ptzPos.x + ", y = " + ptzPos.y + ",z = " + ptzPos.z);
            }
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            int command = CameraHelper.getSetCommand(data);
            int result = CameraHelper.getSetCommandResult(data);
            if (command == CameraHelper.TCI_CMD_SET_PRESET_POINTS) {
                int stringId = result == 0 ? R.string.camera_send_completed : R.string.camera_send_failed;
                TGToast.showToast(stringId);
                TGLog.i(TAG, "command:" + command + "，result:" + result);
                CameraHelper.getPresetPointsListCMD(camera, currentPlayer);
                TGThreadPool.executeOnUiThread(() -> onDelCmdResult(result));
            }
        }
    }

    /**
     * Must be called after initView, because it uses the adapter created there. Cached points for
     * the uid show at once; the device list is requested only while connected, and its reply then
     * replaces the cached data.
     */
    public void setCamera(@NonNull Camera camera, short currentPlayer) {
        this.camera = camera;
        this.currentPlayer = currentPlayer;
        camera.registerICameraListener(this);
        adapter.setData(camera.uid);
        adapter.setCamera(camera);
        if (camera.isConnected()) {
            CameraHelper.getPresetPointsListCMD(camera, currentPlayer);
        }
    }

    /**
     * Grid manager that catches IndexOutOfBoundsException during layout and only prints it, so
     * that layout pass is dropped instead of crashing.
     */
    public static class RecyclerViewGridLayoutManager extends GridLayoutManager {
        public RecyclerViewGridLayoutManager(@NonNull Context context, int num) {
            super(context, num);
        }

        @Override
        public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs initView to have run, since ptzView is chosen there.
     */
    public void setOnPtzControlTouchListener(@NonNull PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {
        ptzView.setOnPtzControlTouchListener(onPtzControlTouchListener);
    }

    public void setSendPTZCmd(boolean sendPTZCmd) {
        if (ptzView != null) {
            this.ptzView.setSendPTZCmd(sendPTZCmd);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int states) {
        // Connection changes are forwarded to the host only when it is a CameraViewActivity;
        // otherwise they are dropped.
        if (context instanceof CameraViewActivity) {
            ((CameraViewActivity) context).receiveUpdateConnectStates(states);
        }
    }

    @Override
    public void show() {
        // An open sheet is dismissed first, so show() always reopens it and reapplies the sizing
        // below.
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog.show();
        ConstraintLayout bottomSheet = bottomSheetDialog.findViewById(com.tg.app.R.id.pre_position_layout);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheet.getParent());
            Resources resources = bottomSheetDialog.getContext().getResources();
            int playerHeight = (int) resources.getDimension(R.dimen.player_height);
            int heightPixels = resources.getDisplayMetrics().heightPixels;
            int marginHeight = (int) Math.ceil(25 * bottomSheetDialog.getContext().getResources().getDisplayMetrics().density);
            // Peek height fills the screen below the player: a 2400px tall display with a 600px
            // player gives 1800px. The sheet is made non-hideable, and its own height is set to
            // the same value so its content matches the peek height.
            int peekHeight = heightPixels - playerHeight;
            behavior.setHideable(false);
            behavior.setPeekHeight(peekHeight);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = peekHeight;

                bottomSheet.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void dismiss() {
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void click(int pos) {
        // Opens the create dialog only while the camera is connected; otherwise shows a send
        // failure toast.
        if (camera.isConnected()) {
            showCreateDialog();
        } else {
            TGToast.showToast(R.string.camera_send_failed);
        }
    }

    @Override
    public void updateDelStatus() {
        // Called by the adapter when the selection changes. In edit mode, a non-empty selection
        // shows submit in place of cancel, and an empty one shows cancel again.
        if (adapter.isEditEnable()) {
            if (adapter.getSelectedPresetPoints().size() > 0) {
                delCancelView.setVisibility(View.GONE);
                delSubmitView.setVisibility(View.VISIBLE);
            } else {
                delSubmitView.setVisibility(View.GONE);
                delCancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showCreateDialog() {
        // 命令：获取云台坐标
        CameraHelper.getPtzPosCMD(camera, currentPlayer);
        PrePositionCreateDialog prePositionCreateDialog = new PrePositionCreateDialog(this.context).builder(adapter.getMode());
        String language = LanguageUtils.getLanguage(this.context);
        // The default index is the next position, so 4 presets give 5; in mode_switch the
        // adapter's next free number is used instead.
        int index = adapter.getPrePositions().size() + 1;
        if (StringUtils
                .equalsIgnoreCase(adapter.getMode(), "mode_switch")) {
            index = adapter.getNewNum();
        }
        String defaultName = this.context.getResources().getString(R.string.message_play_address) + index;
        // For zh-cn the name is just the number, such as "5"; otherwise the message_play_address
        // text is followed by the number.
        prePositionCreateDialog.setEditText(!StringUtils.isEmpty(language) && language.equals("zh-cn") ? String.valueOf(index) :
                defaultName);

        // The preview frame is taken only when the host is a CameraViewActivity; otherwise
        // textureBitmap keeps its earlier value.
        if (this.context instanceof CameraViewActivity) {
            CameraViewActivity context = (CameraViewActivity) this.context;
            textureBitmap = context.getPlayerView().getTextureViewBmp();
            if (textureBitmap != null) {
                prePositionCreateDialog.setImageBitmap(textureBitmap);
            }
        }

        prePositionCreateDialog.setListener(name -> addPrePosition(name));
        prePositionCreateDialog.show();
    }

    /**
     * Called with the name confirmed in the create dialog. The point is added locally first, then
     * sent to the camera. When a preset set command reply arrives, receiveIOCtrlData requests the
     * list again, and that reply replaces this local copy.
     */
    public final void addPrePosition(String name) {
        if (camera.isConnected()) {
            DevicePresetPoints prePosition = new DevicePresetPoints();
            //名称
            prePosition.name = name;
            //指令
            prePosition.pos = ptzPos;
            prePosition.num = adapter.getNewNum();
            TGLog.d(TAG, "add  prePosition.num ==== " + prePosition.num);
            // ptzPos stays null if no position reply has arrived yet, and the coordinates are then
            // left at their defaults.
            if (prePosition.pos != null) {
                prePosition.x = ptzPos.x;
                prePosition.y = ptzPos.y;
                prePosition.z = ptzPos.z;
            }
            prePosition.uuid = camera.uid;
            adapter.addData(prePosition);
            adapter.saveImage(ImageUtils.ImageCrop(textureBitmap, false), prePosition);
            adapter.notifyDataSetChanged();
            TGLog.i(TAG, "pspType ==== " + pspType);
            // After sending, the whole adapter list is saved again under the camera uid.
            CameraHelper.setPresetPoints(camera, (byte) currentPlayer, pspType, prePosition);
            ObjectBoxUtil.saveDevicePresetPoints(adapter.getPrePositions(), camera.uid);
        } else {
            TGToast.showToast(R.string.camera_send_failed);
        }
    }

}
