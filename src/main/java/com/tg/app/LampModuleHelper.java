/*
 * Builds and runs the control panel of a lamp-type camera device. The panel has a container
 * holding either a pan-tilt control or a speaking view, plus a light settings view and a sound and
 * switch settings view. createLampView is the entry point: it stores the context, creates the
 * container, picks the active pan-tilt or speaking view from the device features, then builds both
 * settings views and fills the light view. User actions become IO control commands sent through
 * the Camera that CameraHub returns for uuid, and device replies come back through
 * receiveIOCtrlData. setUuid must run before any sound or reply handler, since they read
 * alarmToneCapBean.
 */
package com.tg.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.appbase.custom.R;
import com.appbase.custom.constant.LensesConstants;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.SettingItemSwitchView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.settings.AlertSoundListActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PrePositionListDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.listener.LampViewClickListener;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.helper.LampAlertSoundHelper;
import com.tg.lamp.helper.LampLightHelper;
import com.tg.lamp.helper.LampModuleImpl;
import com.tg.lamp.view.LampSittingView;
import com.tg.lamp.view.LampWifiView;
import com.tg.lamp.view.SpeakingView;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance fields are public and are read and written directly by callers as well as by the
 * handlers below; the class declares no constructor, so every field starts out null or false.
 */
public class LampModuleHelper {
    public static final String TAG = "LampModuleHelper";
    /**
     * Set by createLampView or setContext; the sound sheet, playLampAudio(DeviceBellBean) and the
     * pre-position dialog use it and get null until one of those setters runs.
     */
    public Context context;
    /**
     * Created lazily by initContainerLayout and reused across createPtzView calls, which swap its
     * single child.
     */
    public LinearLayout ptzContainer;
    /**
     * Key used to look up the Camera in CameraHub for every command sent from this helper.
     */
    public String uuid;
    public PtzViewEx mainPtzViewEx; // 主摄像头的云台
    public SpeakingView mainSpeakingView; // 主摄像头的speakingView
    public PtzViewEx secondPtzViewEx; // 第二路镜头的云台
    public SpeakingView secondSpeakingView; // 第二路镜头的speakingView
    /**
     * These two point at either the main or the second lens set, as chosen by the latest
     * createPtzView call.
     */
    public PtzViewEx activePtzViewEx; // 当前使用的云台
    public SpeakingView activeSpeakingView; // 当前使用的speakingView
    /**
     * Rebuilt by setUuid; reply type 1053 and both playLampAudio overloads dereference it without
     * a null check.
     */
    public AlarmToneCapBean alarmToneCapBean;
    public LampSittingView lampSittingView;
    public LampWifiView lampWifiView;
    /**
     * When false, the switch starts unchecked and changing it opens the pre-position dialog
     * instead of sending a command.
     */
    public boolean lampServer;

    /**
     * Creates the container only on the first call; later calls keep the existing container and
     * whatever child it holds.
     */
    public final void initContainerLayout(Context act) {
        if (ptzContainer == null) {
            ptzContainer = new LinearLayout(act);
            ptzContainer.setGravity(Gravity.CENTER);
            ptzContainer.setOrientation(LinearLayout.VERTICAL);
            ptzContainer.setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.camera_content_new_bg));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // 宽度：填充父容器
                    ViewGroup.LayoutParams.MATCH_PARENT  // 高度：填充父容器
            );
            params.gravity = Gravity.CENTER;
            ptzContainer.setLayoutParams(params);
            // A clickable view consumes touch events, so taps on the container's empty area do not
            // fall through to views behind it.
            ptzContainer.setClickable(true);
            ptzContainer.setFocusable(true);
        }
    }

    /**
     * Needs initContainerLayout first, because ptzContainer is used without a null check; the
     * pan-tilt control is updated only when one is active.
     */
    public void setLandscape(boolean isLandscape) {
        PtzView ptzView = getPtzView();
        if (ptzView != null) {
            ptzView.setLandscape(isLandscape);
        }
        // Landscape uses a translucent background so the panel can sit over the video; portrait
        // restores the normal content color set at creation.
        if (isLandscape) {
            ptzContainer.setBackgroundColor(ResourcesUtil.getResources().getColor(com.tencent.qcloud.logutils.R.color.translucent_background));
        } else {
            ptzContainer.setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.camera_content_new_bg));
        }
    }

    /**
     * Picks a mode in a fixed order: vertical-only, then horizontal-only, then full pan-tilt, else
     * a speaking view. It returns true when a pan-tilt control ends up shown and false when a
     * speaking view is shown.
     */
    public boolean createPtzView(Context act, DeviceFeature df, PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {
        // Cleared first so a previous call's choice cannot leak into this one.
        activePtzViewEx = null;
        activeSpeakingView = null;
        // 云台模式：1 仅垂直，0 仅水平，2 全方向
        if (DeviceFeatureHelper.vertOnly(df)) {
            // Existing views are reused; a new PtzViewEx is built only when the slot is still
            // null.
            if (mainPtzViewEx == null) {
                mainPtzViewEx = new PtzViewEx(act, 1);
            }
        } else if (DeviceFeatureHelper.horZOnly(df)) {
            if (mainPtzViewEx == null) {
                mainPtzViewEx = new PtzViewEx(act, 0);
            }
        } else if (DeviceFeatureHelper.supportPTZ(df, 0)) {
            if (mainPtzViewEx == null) {
                mainPtzViewEx = new PtzViewEx(act, 2);
            }
        } else {
            // Without pan-tilt support the main pan-tilt view is dropped, and a speaking view,
            // built with argument 1, takes its place.
            mainPtzViewEx = null;
            if (mainSpeakingView == null) {
                mainSpeakingView = new SpeakingView(act, 1);
            }
        }
        // The main set becomes active first; the second-lens block below may override it.
        activePtzViewEx = mainPtzViewEx;
        activeSpeakingView = mainSpeakingView;

        // The second lens takes over only for a two-lens, non-multi-channel device whose current
        // player LensesConstants.isNear accepts. Example: if horZOnly(df, 1) is true, a mode-0
        // second pan-tilt view becomes active even when the main lens uses a speaking view.
        if (df != null && df.support2Lenses && !df.supportMultiChannels && LensesConstants.isNear(df.currentPlayer)) {
            if (DeviceFeatureHelper.vertOnly(df, 1)) {
                if (secondPtzViewEx == null) {
                    secondPtzViewEx = new PtzViewEx(act, 1);
                }
            } else if (DeviceFeatureHelper.horZOnly(df, 1)) {
                if (secondPtzViewEx == null) {
                    secondPtzViewEx = new PtzViewEx(act, 0);
                }
            } else if (DeviceFeatureHelper.supportPTZ(df, 1)) {
                if (secondPtzViewEx == null) {
                    secondPtzViewEx = new PtzViewEx(act, 2);
                }
            } else {
                secondPtzViewEx = null;
                if (secondSpeakingView == null) {
                    secondSpeakingView = new SpeakingView(act, 1);
                }
            }
            // When the second lens has pan-tilt, secondSpeakingView may still be null here; the
            // branch below replaces it with the speaking view inside the PtzViewEx.
            activePtzViewEx = secondPtzViewEx;
            activeSpeakingView = secondSpeakingView;
        }

        if (activePtzViewEx != null && activePtzViewEx.getPtzControlView() != null) {
            TGLog.d(TAG, "Setting OnPtzControlTouchListener: " + (onPtzControlTouchListener != null));
            activePtzViewEx.getPtzControlView().setOnPtzControlTouchListener(onPtzControlTouchListener);

            // An Android view can have only one parent, and adding one that already has a parent
            // throws IllegalStateException, so the view is detached before it is added. If its
            // parent is already the container, nothing is changed.
            ViewParent parent = activePtzViewEx.getParent();
            // Not yet attached: the container is emptied so only the active view shows, then the
            // view is added filling it.
            if (parent == null) {
                if (ptzContainer.getChildCount() > 0) {
                    ptzContainer.removeAllViews();
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度：填充父容器
                        ViewGroup.LayoutParams.MATCH_PARENT  // 高度：填充父容器
                );
                params.gravity = Gravity.CENTER;
                ptzContainer.addView(activePtzViewEx, params);
            } else if (parent != ptzContainer) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }

                if (ptzContainer.getChildCount() > 0) {
                    ptzContainer.removeAllViews();
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度：填充父容器
                        ViewGroup.LayoutParams.MATCH_PARENT  // 高度：填充父容器
                );
                params.gravity = Gravity.CENTER;
                ptzContainer.addView(activePtzViewEx, params);
            }
            // In this branch the speaking controls come from inside the pan-tilt view, so the
            // getters below use that view's parts.
            activeSpeakingView = activePtzViewEx.getSpeakingView();
            TGLog.d(TAG, "PtzViewEx created successfully, ptzControlView: " + (activePtzViewEx.getPtzControlView() != null));
        } else {
            TGLog.d(TAG, "PtzViewEx or ptzControlView is null");
            // Same attach rules as above, applied to the speaking view chosen in the fallback
            // branches.
            ViewParent parent = activeSpeakingView.getParent();
            if (parent == null) {
                if (ptzContainer.getChildCount() > 0) {
                    ptzContainer.removeAllViews();
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度：填充父容器
                        ViewGroup.LayoutParams.MATCH_PARENT  // 高度：填充父容器
                );
                params.gravity = Gravity.CENTER;
                ptzContainer.addView(activeSpeakingView, params);

            } else if (parent != ptzContainer) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }

                if (ptzContainer.getChildCount() > 0) {
                    ptzContainer.removeAllViews();
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度：填充父容器
                        ViewGroup.LayoutParams.MATCH_PARENT  // 高度：填充父容器
                );
                params.gravity = Gravity.CENTER;
                ptzContainer.addView(activeSpeakingView, params);
            }
        }
        // Whichever speaking view is active gets its voice icon wired to open the sound list
        // sheet.
        View voiceViewIcon = activeSpeakingView.voiceViewIcon;
        if (voiceViewIcon != null) {
            voiceViewIcon.setOnClickListener(this::onVoiceIconClick);
        }
        return activePtzViewEx != null && activePtzViewEx.getPtzControlView() != null;
    }

    /**
     * Does nothing until initLampWifiView has run. Brightness is adjustable only when the device
     * reports neither dayNight nor supportPIR; for example, dayNight false and supportPIR false
     * gives true.
     */
    public void updateLightUI(DeviceFeature deviceFeature) {
        if (deviceFeature != null && lampWifiView != null) {
            boolean supportAdjustable = !deviceFeature.dayNight && !deviceFeature.supportPIR;
            lampWifiView.updateUI(deviceFeature.lightOn, deviceFeature.lightMode, deviceFeature.lightDelayShutdown, deviceFeature.lightIntensity, supportAdjustable);
        }
    }

    /**
     * Copies the light field named by newDf.lightFMask from the view into both objects, so df and
     * newDf agree afterwards. Mask 5 copies on-state and intensity, 8 copies delay shutdown, 2
     * copies mode, and any other value copies only the mask. lampWifiView must exist for those
     * three masks.
     */
    public void updateDeviceFeatureFromUI(DeviceFeature df, DeviceFeature newDf) {
        if (newDf != null && df != null) {
            df.lightFMask = newDf.lightFMask;
            if (newDf.lightFMask == 5) {
                df.lightOn = lampWifiView.isLightStateViewCheck();
                // The int progress is narrowed to a byte, so any value above 127 would wrap to a
                // negative number.
                df.lightIntensity = (byte) lampWifiView.getProgress();

                newDf.lightOn = df.lightOn;
                newDf.lightIntensity = df.lightIntensity;
            } else if (newDf.lightFMask == 8) {
                df.lightDelayShutdown = lampWifiView.iisDelayCloseViewCheck();
                newDf.lightDelayShutdown = df.lightDelayShutdown;
            } else if (newDf.lightFMask == 2) {
                df.lightMode = lampWifiView.isAiAutoCloseViewCheck();
                newDf.lightMode = df.lightMode;
            }
        }
    }

    /**
     * Builds a new sitting view on every call and replaces the old reference.
     */
    public final void initLampSittingView(final Context context, boolean hideAddView, LampViewClickListener lampViewClickListener) {
        lampSittingView = new LampSittingView(context);
        lampSittingView.setOnClickListener(lampViewClickListener);
        if (!lampServer) {//非lamp网关设备进入默认开关为关闭时的界面
            // Unchecking happens before the listener is attached below, so it does not fire
            // checkedChangeListener or send a command.
            lampSittingView.settingItemSwitchView.setChecked(false);
        }
        lampSittingView.listView.setOnItemClickListener(this::onLampSoundItemClick);
        lampSittingView.settingItemSwitchView.setOnCheckedChangeListener(checkedChangeListener);
        lampSittingView.tvAdd.setOnClickListener(view -> onAddVoiceClick(context, view));
        // hideAddView true removes the add button from layout entirely rather than just hiding it.
        lampSittingView.tvAdd.setVisibility(hideAddView ? View.GONE : View.VISIBLE);
    }

    /**
     * The range listener forwards the released slider value to rangeSeekBarListener.
     */
    public final void initLampWifiView(final Context context, LampViewClickListener lampViewClickListener) {
        lampWifiView = new LampWifiView(context);
        lampWifiView.setOnClickListener(lampViewClickListener);
        lampWifiView.setOnRangeChangedListener(rangeChangedListener);
    }

    public final void onLampSoundItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is resolved through the sitting view; a null bean is logged and nothing
        // plays.
        DeviceBellBean deviceBellBean = lampSittingView.getDeviceBellBean(position);
        TGLog.d("lampSittingView setOnItemClickListener === " + "name" + (deviceBellBean != null ? deviceBellBean.getName() : "null"));
        if (null != deviceBellBean) {
            playLampAudio(deviceBellBean);
        }
    }

    public void showLampSittingViewSwitchView(boolean show) {
        if (lampSittingView != null) {
            lampSittingView.settingItemSwitchView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgress(int progress) {
        if (lampWifiView != null) {
            lampWifiView.setProgress(progress);
        }
    }

    /**
     * Dispatches device replies by IO type. The switch update is posted to the UI thread because
     * Android views must be changed there.
     */
    public void receiveIOCtrlData(int type, @NonNull byte[] buf) {
        if (type == 1053) {
            alarmToneCapBean.receiveIOCtrlData(buf);
        } else if (type == 1155) {
            // Reads a little-endian short at offset 0; any nonzero value means checked.
            short value = Packet.byteArrayToShort_Little(buf, 0);
            TGThreadPool.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is detached while the device's own state is applied, so
                    // mirroring that state does not send it back as a new command.
                    lampSittingView.settingItemSwitchView.setOnCheckedChangeListener(null);
                    lampSittingView.settingItemSwitchView.setChecked(value != 0);
                    lampSittingView.settingItemSwitchView.setOnCheckedChangeListener(checkedChangeListener);
                }
            });
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            // The reply carries two little-endian ints, the command at offset 0 and the status at
            // offset 4, so buf needs at least 8 bytes.
            int command = Packet.byteArrayToInt_Little(buf, 0);
            int status = Packet.byteArrayToInt_Little(buf, 4);
            TGLog.d("TCI_CMD_SET_COMMAND_RESP");
            TGLog.d(TAG, "command :%d result:%d", command, status);
            if (command == CameraHelper.TCI_CMD_PLAY_ALARMTONE) {
                TGToast.showToast(status == 0 ? R.string.send_success : R.string.txt_network_anomaly);
            } else if (command == 1152) {
                if (status != 0) {
                    toggleSwitch();
                }
            }
        }
    }


    /**
     * Order is container, light view unless hidden, then sitting view. The two settings views are
     * added without null checks, so createLampView must have built them.
     */
    public ArrayList<View> getListView(boolean hideLightView) {
        ArrayList<View> list = new ArrayList<>();
        if (ptzContainer != null) {
            list.add(ptzContainer);
        }
        if (!hideLightView) {
            list.add(lampWifiView);
        }
        list.add(lampSittingView);
        return list;
    }

    protected BottomSheetListDialog bottomSheetListDialog;

    /**
     * Built once with the first context passed in; later calls return the same dialog and ignore
     * their argument.
     */
    public final BottomSheetListDialog getBottomSheetListDialog(@NonNull Context activity) {
        if (null == bottomSheetListDialog) {
            bottomSheetListDialog = new BottomSheetListDialog(activity, "from_lamp_wifi_video");
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    public final void onVoiceIconClick(View view) {
        showVoiceListSheet();
    }

    /**
     * An add-voice entry is appended last so onSoundSheetItemClick can tell it apart from real
     * sounds by position alone.
     */
    public final void showVoiceListSheet() {
        List<DeviceBellBean> allList = LampAlertSoundHelper.getInstance().getAllList();
        allList.add(new DeviceBellBean(ADD_ITEM_ID, null, ResourcesUtil.getString(R.string.txt_add_voice)));
        CameraBottomSheetDialogHelper.showLampSettingsBottomSheet(getBottomSheetListDialog(context), allList, (position, name, id) -> onSoundSheetItemClick(allList, position, name, id));
    }

    public final void onSoundSheetItemClick(List<DeviceBellBean> allList, int position, String name, int id) {
        // The last position is the appended add entry. Example: three sounds plus add gives size
        // 4, so position 3 opens the sound list and positions 0 to 2 play.
        if (position == allList.size() - 1) {
            //获取lamp网关的铃声列表
            openAlertSoundList(context, uuid);
        } else {
            playLampAudio(allList.get(position));
        }
    }

    /**
     * Id given to the appended add-voice entry in the sound sheet.
     */
    public static final String ADD_ITEM_ID = "10000";


    public final void onAddVoiceClick(Context context, View view) {
        //获取lamp网关的铃声列表
        openAlertSoundList(context, uuid);
    }

    public final void applyLampSwitch(boolean isOpen) {
        //下发灯开关
        sendLampSwitchCommand((byte) (isOpen ? 1 : 0));
    }

    /**
     * Builds the payload with parseLampSwitch(switchStatus, 3) and sends it as IO type 1152.
     * Nothing is sent when CameraHub has no camera for uuid; the device's answer is handled in
     * receiveIOCtrlData.
     */
    public final void sendLampSwitchCommand(byte switchStatus) {
        byte[] data = AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseLampSwitch(switchStatus, (short) 3);
        final Camera camera = CameraHub.getInstance().getCamera(uuid);
        if (null != camera) {
            camera.sendIOCtrl(1152, data);
        }
    }

    /**
     * The source tag passed here is the same one getSoundHelper checks to pick the lamp sound
     * helper.
     */
    public final void openAlertSoundList(Context context, String uuid) {
        //lamp网关设备的铃声调用相关接口
        AlertSoundListActivity.openSelf(context, uuid, alarmToneCapBean, "ext_sound_list_from_lamp");
    }

    /**
     * 初始化lamp路灯铃音数据
     */
    public static void initLampSoundData(Context context, String uuid) {
        LampLightHelper.initLampSoundData(context, uuid, "9999");
    }

    /**
     * Registers the lamp module implementation with the router so other modules can reach it.
     */
    public static void register() {
        TGModuleRouter.getInstance().register(LampModuleImpl.sImpl);
    }

    /**
     * These getters dereference activeSpeakingView directly, so createPtzView must have set it.
     */
    public RecordAudioView getSpeaking() {
        return activeSpeakingView.btnSpeaking;
    }

    public ShadowLayout getRecordViewShadowLayout() {
        return activeSpeakingView.recordViewShadowLayout;
    }

    public ImageView getRecordViewIcon() {
        return activeSpeakingView.recordViewIcon;
    }

    public BreathingLightView getBreathingLightView() {
        return activeSpeakingView.lightView;
    }

    public RelativeLayout getMicPhone() {
        return activeSpeakingView.relMicPhone;
    }

    /**
     * Returns null when the active view is a speaking view rather than a pan-tilt control.
     */
    public PtzView getPtzView() {
        return activePtzViewEx != null ? activePtzViewEx.getPtzControlView() : null;
    }

    /**
     * Flips the switch with checkedChangeListener detached, so the flip only updates the UI and
     * sends nothing. Used to undo a change that was refused or failed.
     */
    public final void toggleSwitch() {
        lampSittingView.settingItemSwitchView.setOnCheckedChangeListener(null);
        SettingItemSwitchView settingItemSwitchView = lampSittingView.settingItemSwitchView;
        settingItemSwitchView.setChecked(!settingItemSwitchView.isChecked());
        lampSittingView.settingItemSwitchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Only the lamp tag maps to the lamp sound helper; every other value falls back to
     * AlertSoundHelper.
     */
    public static SoundHelper getSoundHelper(String from) {
        if (StringUtils.equals("ext_sound_list_from_lamp", from)) {
            return LampAlertSoundHelper.getInstance();
        }
        return AlertSoundHelper.getInstance();
    }

    /**
     * Receives the left thumb's progress, truncated to int, when the user releases the seek bar.
     */
    public interface IRangeSeekBarListener {
        void onStopTrackingTouch(int progress);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        // Replaced on every call, so capabilities parsed from earlier 1053 replies are discarded.
        alarmToneCapBean = new AlarmToneCapBean(uuid, true);
    }

    /**
     * A user change is reverted without sending anything when the device is not a lamp server,
     * after the pre-position dialog is shown, or when the camera is missing or disconnected, after
     * a toast. Otherwise the new state is sent and may still be reverted by a failed reply.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            TGLog.d("onCheckedChanged === " + isChecked);
            if (!lampServer) {//非lamp网关设备进入默认开关为关闭时的界面
                showPrePositionDialog();
                toggleSwitch();
                return;
            }
            Camera camera = CameraHub.getInstance().getCamera(uuid);
            if (null == camera || !camera.isConnected()) {
                TGToast.showToast(R.string.txt_network_anomaly);
                toggleSwitch();
                return;
            }
            boolean checked = lampSittingView.settingItemSwitchView.isChecked();
            applyLampSwitch(checked);
        }
    };

    /**
     * Button taps in the pre-position dialog are routed to onServiceButtonClick.
     */
    public final PrePositionListDialog.PrePositionListDialogListener prePositionListener = (v, prePositionType, index) -> {
        onServiceButtonClick(v, prePositionType, index);
    };

    public final OnRangeChangedListener rangeChangedListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            TGLog.d("isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        // Only the left thumb's release acts. Its float progress is truncated, so 42.7 becomes 42.
        // Without a rangeSeekBarListener, even the light text is not refreshed.
        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            TGLog.d("isLeft = " + isLeft);
            if (isLeft) {
                int val = (int) view.getLeftSeekBar().getProgress();
                TGLog.d("val = " + view.getLeftSeekBar().getProgress());
                if (rangeSeekBarListener != null) {
                    if (lampWifiView != null) {
                        lampWifiView.setLightText();
                    }
                    rangeSeekBarListener.onStopTrackingTouch(val);
                }
            }
        }

        // Progress is passed through unchanged, so the bar applies no snapping or clamping.
        @Override
        public float onModifyProgress(float progress) {
            return progress;
        }
    };

    /**
     * These checks delegate to lampWifiView and need initLampWifiView to have run.
     */
    public boolean isLampWifiViewCheck(int val) {
        return lampWifiView.isCheck(val);
    }

    public boolean isAiAutoCloseView(int val) {
        return lampWifiView.isAiAutoCloseView(val);
    }

    public boolean isDelayCloseView(int val) {
        return lampWifiView.isDelayCloseView(val);
    }

    public boolean isLightStateView(int val) {
        return lampWifiView.isLightStateView(val);
    }

    /**
     * Order matters: the context and container must exist before createPtzView adds into the
     * container, and rangeSeekBarListener is stored before the light view can report a release.
     * updateLightUI runs last because it needs lampWifiView.
     */
    public void createLampView(Context context, DeviceFeature df, boolean hideAddView,
                               PtzView.OnPtzControlTouchListener onPtzControlTouchListener,
                               LampViewClickListener listener,
                               IRangeSeekBarListener rangeSeekBarListener,
                               boolean auto) {
        TGLog.d(TAG, "createLampView called with onPtzControlTouchListener: " + (onPtzControlTouchListener != null));
        this.context = context;
        initContainerLayout(context);
        this.rangeSeekBarListener = rangeSeekBarListener;

        createPtzView(context, df, onPtzControlTouchListener);
        if (!auto) {
            initLampWifiView(context, listener);
        }
        initLampWifiView(context, listener);
        initLampSittingView(context, hideAddView, listener);
        updateLightUI(df);
    }

    /**
     * The value is read when the sitting view is built and again on every switch change, so
     * setting it after createLampView affects only later changes.
     */
    public void setLampServer(boolean value) {
        lampServer = value;
    }

    public IRangeSeekBarListener rangeSeekBarListener;

    public void showVoiceView(boolean show) {
        lampSittingView.showVoiceView(show);
    }

    /**
     * Both overloads pass the file formats and audio codecs currently held in alarmToneCapBean,
     * which stay empty or default until a 1053 reply fills them.
     */
    public void playLampAudio(Context act, Camera camera, DeviceBellBean deviceBellBean) {
        TGLog.d("lampSittingView setOnItemClickListener === " + "camera" + (camera != null ? camera.getTag() : "null") + ",alarmToneCapBean.fileFormats =" + alarmToneCapBean.fileFormats + ",alarmToneCapBean.audioCodecs =" + alarmToneCapBean.audioCodecs);
        CameraHelper.playLampAudio(act, camera, deviceBellBean, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs);
    }


    /**
     * The camera is looked up by uuid and passed on even when null.
     */
    public void playLampAudio(DeviceBellBean deviceBellBean) {
        Camera camera = CameraHub.getInstance().getCamera(uuid);
        TGLog.d("lampSittingView setOnItemClickListener === " + "camera" + (camera != null ? camera.getTag() : "null") + ",alarmToneCapBean.fileFormats =" + alarmToneCapBean.fileFormats + ",alarmToneCapBean.audioCodecs =" + alarmToneCapBean.audioCodecs);
        CameraHelper.playLampAudio(context, camera, deviceBellBean, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs);
    }

    /**
     * Fills the sitting view's list from the lamp sound helper, without the add entry the sheet
     * appends.
     */
    public void initLampVoiceData() {
        List<DeviceBellBean> allList = LampAlertSoundHelper.getInstance().getAllList();
        lampSittingView.setList(allList);
    }

    /**
     * A new dialog is built on every call and wired to prePositionListener.
     */
    public final void showPrePositionDialog() {
        PrePositionListDialog prePositionListDialog = new PrePositionListDialog(context).builder(0, 999);
        prePositionListDialog.setListener(prePositionListener);
        prePositionListDialog.show();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only the tv3 button reaches openService, and only when the sitting view and its listener
     * exist; other ids are ignored.
     */
    public final void onServiceButtonClick(View v, int prePositionType, int index) {
        if (v.getId() == com.tg.app.R.id.tv3 && lampSittingView != null && lampSittingView.listener != null) {
            lampSittingView.listener.openService();
        }
    }

}
