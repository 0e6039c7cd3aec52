package com.tg.app.activity.device;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.appbase.custom.R;
import com.appbase.custom.base.TemperatureHumiditySettingBean;
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.LockBellLiveFragment;
import com.tg.app.activity.device.ui.cameraview.MapLiveFragment;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.media.OnICameraAVListener;
import com.tg.message.msg.MessageFragment;

import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import kotlinx.coroutines.Job;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    @Inject
    public WaterRepositoryJavaBridge mWaterRepository;

    // Handler 消息类型：刷新屏幕
    private static final int MSG_REFRESH_SCREEN = 8;

    public RelativeLayout relCameraView;
    public Job loadingJob;
    public boolean isPlaybackRunning;

    public MessageFragment messageFragment;
    public CameraLiveViewFragment liveViewFragment;
    public int cameraViewHeight = 0;

    public boolean batteryInfoVisible = true;

    public int currentChannel = 0;
    public int playType = 0;

    public final void updateQualityText(String text) {
        CameraLiveViewFragment fragment = liveViewFragment;
        // Quality text applies only to these three fragment types, and only once the player view
        // exists.
        if (fragment != null && mPlayerView != null && (fragment instanceof CameraLiveFragment
                || fragment instanceof MapLiveFragment || fragment instanceof LockBellLiveFragment)) {
            fragment.setQualityText(text);
        }
    }

    public final void observeWaterLevel() {
        // The returned Job is kept in loadingJob so the monitoring can be cancelled later.
        this.loadingJob = mWaterRepository.getWaterLevelMonitoring(
                mDevice.uuid, this::onResultSuccess);
    }

    public final void refreshMultiChannelsStreamCtrl() {
        setMultiChannelsStreamCtrl(this.currentChannel);
    }

    /**
     * 延迟 100ms 刷新屏幕
     */
    public final void scheduleDelayedRefresh() {
        // Removing the pending message first means repeated calls within 100 ms give a single
        // refresh, 100 ms after the last call.
        eventHandler.removeMessages(MSG_REFRESH_SCREEN);
        eventHandler.sendEmptyMessageDelayed(MSG_REFRESH_SCREEN, 100);
    }

    // 处理设备 IO 控制回包
    public final void dispatchIOCtrlCommand(int nType, byte[] bArray, boolean fromPush) {
        if (nType == 905) {
            if (mDeviceFeature != null) {
                mDeviceFeature.recordFun = (short) 1;
                putSettingsInfo();
            }

            mPlayerView.initDeviceInfo();
        } else if (nType == 0x8033) {
            // The microphone flag is the single byte at offset 4.
            byte c = Packet.byteArrayToByte_Little(bArray, 4);
            int b = c;
            deviceSettingsInfo.microphoneOn = c;
            TGLog.d("CameraViewActivity", "info.b = " + b); // 打印查看
            isMicrophoneClose();
            putSettingsInfo();
        } else if (nType == 0x8025) {
            mPlayerView.setDeviceFeature(mDeviceFeature);
            mPlayerView.initZoomLenses();
            mPlayerView.initFocusView();

            // 行车记录仪进入设备后默认隐藏 PlayView
            if (!fromPush) {
                if( mDeviceFeature != null )
                {
                    if( mDeviceFeature.isDriveRec )
                    {
                        mPlayerView.playerHide();
                    }
                }
            }

            if (DeviceHelper.isLamp(mDevice) && mCamera != null) {
                CameraHelper.getLightState(mCamera);
            }
            logSdCardVisibility();
            if (DeviceFeatureHelper.isSupportMicrophoneSetting(mDeviceFeature)) {
                if (mCamera != null) {
                    // The microphone setting request sends a one-byte payload of zero.
                    mCamera.sendIOCtrl(0x8032, new byte[1]);
                }
            }

            if (playType == 0) {
                // With PTZ supported and its control view gone, the view is resized first. In that
                // case only a CameraLampFragment receives the new feature.
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) && liveViewFragment != null && liveViewFragment.getPtzControlViewVisible() == View.GONE ) {
                    updatePlayHeight();
                    animateCameraViewHeight(relCameraView.getLayoutParams().height, cameraViewHeight, 100, "serve");
                    if( liveViewFragment instanceof CameraLampFragment )
                        liveViewFragment.updateDeviceFeature(mDeviceFeature);
                }else {
                    if (liveViewFragment != null) liveViewFragment.updateDeviceFeature(mDeviceFeature);
                }

                startMiniShow();

                if (DeviceHelper.isBatteryDevice(mDevice) || DeviceHelper.isSolar(mDevice) || DeviceItemHelper.isFeedDevice(mDevice)) {
                    requestDeviceStatus();
                }

                if (mDeviceFeature != null && DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                    if (mCamera != null) {
                        mCamera.getPrimaryViewCmd();
                        // Each lens is queried only when its zoom mode string contains "times:".
                        // zoomMode maps to channel 0 and zoomMode2 to channel 1.
                        if (!StringUtils.isEmpty(mDeviceFeature.zoomMode) && mDeviceFeature.zoomMode.contains("times:")) {
                            mCamera.getZoomOr2LensesCMD(0);
                        }
                        if (!StringUtils.isEmpty(mDeviceFeature.zoomMode2) && mDeviceFeature.zoomMode2.contains("times:")) {
                            mCamera.getZoomOr2LensesCMD(1);
                        }
                    }
                } else if (mDeviceFeature != null && (mDeviceFeature.support2Lenses || mDeviceFeature.supportZoom)) {
                    // 2-lens zoom capability is queried in addition to the plain zoom query below,
                    // not instead of it.
                    if (mDeviceFeature.is2LensesCapZoom()) {
                        if (mCamera != null) {
                            mCamera.get2LensesCapZoomCMD();
                        }
                    }
                    if (mCamera != null) {
                        mCamera.getZoomOr2LensesCMD();
                    }
                }
                if (!isLandscape) {
                    updatePlayHeight();

                    // The height is animated only when it differs from the target and no message
                    // fragment is showing.
                    if (!(relCameraView.getLayoutParams().height == cameraViewHeight) && messageFragment == null) {
                        animateCameraViewHeight(relCameraView.getLayoutParams().height, cameraViewHeight, 100, "serve");
                    }
                }
            }else {
                // For playType other than 0, only PTZ devices recompute the height.
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                    updatePlayHeight();
                }
            }
            int quality = deviceSettingsInfo.getQuality();
            // Resolution follows the active player: player 1 uses quality2, player 2 uses
            // quality3, and any other player uses the main quality.
            if (mPlayerView.getCurrentPlayer() == 1) {
                quality = deviceSettingsInfo.quality2;
            } else if (mPlayerView.getCurrentPlayer() == 2) {
                quality = deviceSettingsInfo.quality3;
            }
            mPlayerView.setResolution(quality);
            // Live view is stopped when deviceStatus is anything but 1, unless playback is
            // running.
            if (deviceSettingsInfo.deviceStatus != 1 && !isPlaybackRunning) {
                stopLiveView();
            }
            if( mPlayBackFragment != null )
            {
                // The SD card size is pushed only when the state does not need fetching again.
                // Otherwise the old size stays on screen.
                if ( ! isReFetchSDCardState() ) {
                    mPlayBackFragment.setSdCardSize(deviceSettingsInfo.total, true);
                }else{
                    TGLog.d("SD卡状态监控", "SD卡状态需要重复获取");
                }
            }else{
                TGLog.d("SD卡状态监控", "mPlayBackFragment == null");
            }
            updateSettingsIcon();
            // Devices with neither speaker nor PTZ recompute the play height at the end.
            if( !DeviceFeatureHelper.supportSpeaker(mDeviceFeature) && !DeviceFeatureHelper.supportPTZ(mDeviceFeature) )
                updatePlayHeight();
        } else if (nType == 0x0323) { // 实时视频设置
            // The live quality byte sits at offset 4.
            deviceSettingsInfo.setQuality(bArray[4]);

        } else if (nType == 0x0313) {
            deviceSettingsInfo.recordType = Packet.byteArrayToInt_Little(bArray, 4);
            // The record stream byte at offset 8 is optional. It is read only when the packet is
            // longer than 8 bytes.
            if (bArray.length > 8) {
                deviceSettingsInfo.recordStream = bArray[8];
            }
            TGLog.d("VideoType", "recordType2 = " + deviceSettingsInfo.recordType); // 打印查看
            putSettingsInfo();
            mPlayerView.initDeviceInfo();
        } else if (nType == 0x0321) {
            if( DeviceHelper.isCar(mDevice) && mOrigin == 1 && !DeviceHelper.isBatteryDevice(mDevice))
            {

            }
            else{
                putSettingsInfo();
            }
        } else if (nType == 0x040B) { // 变焦位置回包
            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos- " + deviceSettingsInfo.zoomPos +
                    "deviceSettingsInfo.zoomPos2- " + deviceSettingsInfo.zoomPos2 + ", channel = " + currentChannel + ", data.length = " + bArray.length);
            int zoomPos2Int = Packet.byteArrayToInt_Little(bArray, 8);
            int channel = 0;
            // The channel is read from offset 12 only for multi-channel devices whose packet holds
            // at least 16 bytes. Otherwise the reply is treated as channel 0.
            if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && bArray.length >= 16) {
                channel = Packet.byteArrayToInt_Little(bArray, 12);
            }

            // The zoom position arrives as the raw IEEE 754 bits of a float in the int at offset
            // 8, so 0x3F000000 becomes 0.5. Values below 0 or above 1 are reset to 0 before
            // analogZoom maps them.
            float zPos = Float.intBitsToFloat(zoomPos2Int);
            if( zPos < 0 || zPos > 1 )
                zPos = 0;
            float zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, zPos, channel);
            // Only single-channel devices save the zoom value here. Multi-channel devices keep it
            // through setZoomPos and the per-channel analog zoom below.
            if( !DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) )
                saveZoomValue(zoomPos, channel);
            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos: " + deviceSettingsInfo.zoomPos +
                    "deviceSettingsInfo.zoomPos2: " + deviceSettingsInfo.zoomPos
                    + " zPos = " + zoomPos2Int + "zoomPos = " + zoomPos + ", channel = " + channel + ", data.length = " + bArray.length);
            setZoomPos(zoomPos, channel);
            if( DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) ){
                DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(channel);
                if( zoomFeature != null ){
                    TGLog.d("ZoomView", "1111startAnalogZoom = " + zoomFeature.startAnalogZoom);
                    if( zoomFeature.startAnalogZoom ) {
                        applyAnalogZoom(zoomPos, 0, false, channel, "zoom_init");
                    }
                }else{
                    TGLog.d("ZoomView", "zoomFeature == null, channel = " + channel);
                }
            }
            if (liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).setPtzPos(CameraHelper.getPtzPosResp(bArray));
            }
        } else if (nType == 0x0441) {
            int decodeVFrameSizeMode = Packet.byteArrayToInt_Little(bArray, 4);
            this.mDeviceFeature.currentPlayer = decodeVFrameSizeMode;
            deviceSettingsInfo.zoomPos = decodeVFrameSizeMode;
            mPlayerView.switchPlayer(decodeVFrameSizeMode, hasCustomQuality());
            putSettingsInfo();
        }else if (nType == 853) { // 灯光获取
            // 灯光数据解析是到这
            if (mDeviceFeature == null) {
                // Lamp data is parsed into the feature object, so one is built from the device
                // when none exists yet.
                mDeviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(mDevice);
            }
            CameraHelper.getLightData(bArray, mDeviceFeature);
            putSettingsInfo();
            // CameraLiveFragment gets the raw packet, and any other fragment gets the updated
            // feature. A CameraLampFragment also redraws its light UI.
            if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
            } else if (liveViewFragment != null) liveViewFragment.updateDeviceFeature(mDeviceFeature);

            if (liveViewFragment instanceof CameraLampFragment)
                ((CameraLampFragment) liveViewFragment).updateLightUI();
        } else if (nType == 0x0459 || nType == 0x0483) {
            if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
            }
        } else if (nType == 0x0477) {
            boolean isSupportPresetPoint = CameraHelper.isCruiseEnable(bArray);
            TGLog.d("isSupportPresetPoint = " + isSupportPresetPoint);
            if (isSupportPresetPoint) {
                int maxTracks = CameraHelper.getCruiseMaxPspResp(bArray);
                deviceSettingsInfo.maxTracks = maxTracks;
                int tracksType = CameraHelper.getCruiseTrackType(bArray);
                deviceSettingsInfo.tracksType = tracksType;
                TGLog.d("maxTracks = " + deviceSettingsInfo.maxTracks);
                TGLog.d("tracksType = " + deviceSettingsInfo.tracksType);
                putSettingsInfo();
                updateSettingsIcon();
            } else {
                if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                    ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
                }
            }
        } else if (nType == 0x0453) {
            boolean isSupportPresetPoint = CameraHelper.isPresetPointsEnable(bArray);
            TGLog.d("isSupportPresetPoint = " + isSupportPresetPoint);
            if (isSupportPresetPoint) {
                int maxPresetPoint = CameraHelper.getPresetPointsMaxPspResp(bArray);
                deviceSettingsInfo.maxPresetPoint = maxPresetPoint;
                deviceSettingsInfo.isSupportPresetPoint = isSupportPresetPoint;
                TGLog.d("maxPresetPoint = " + deviceSettingsInfo.maxPresetPoint);
                putSettingsInfo();
                updateSettingsIcon();
            } else {
                // The flag is read before forwarding so the point list is parsed whatever the
                // fragment type.
                short preSetPointsFlag = CameraHelper.getPresetPointsTypeResp(bArray);
                if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                    ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
                }
                // With flag 2 the packet carries a point list. For 2-lens zoom-capable devices,
                // points with flags 1 supply the zoom value saved for channel 0.
                if (preSetPointsFlag == 2) {
                    List<DevicePresetPoints> presetPointsList = CameraHelper.getPresetPointsResp(bArray, true);
                    for (DevicePresetPoints devicePresetPoints : presetPointsList) {
                        if (devicePresetPoints.flags == 1) {
                            if (mDeviceFeature != null && mDeviceFeature.is2LensesCapZoom())
                                saveZoomValue(devicePresetPoints.pos.z, 0);
                        }
                    }
                }
            }
        } else if (nType == 1) { // 通知
            // A notification carries the command type in the int at offset 0 and its result in the
            // int at offset 4.
            int type = Packet.byteArrayToInt_Little(bArray, 0);
            int result = Packet.byteArrayToInt_Little(bArray, 4);
            if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
            }


            TGLog.d( "ZoomView","command" + type + ",result:" + result);
            if (type == 904) {
                // Results 3 and 4 for command 904 clear recordFun, while a 905 reply sets it to 1.
                // Both then rebuild the player's device info.
                if (result == 3 || result == 4) {
                    if( mDeviceFeature != null ) {
                        mDeviceFeature.recordFun = 0;
                        putSettingsInfo();
                    }
                    mPlayerView.initDeviceInfo();
                }
                if( mDeviceFeature != null ) {
                    TGLog.d("CameraViewActivity", "mDeviceFeature.recordFun result == 3 || result == 4 " + mDeviceFeature.recordFun);
                }
            } else if (type == 0x0408) { // 光学变焦回调
                TGLog.d( "ZoomView","设置变焦成功");
                putSettingsInfo();
                TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", channel = " + currentChannel + ", data.length = " + bArray.length);
            } else if ( type == 0x0414 ) {
                Log.d( "CameraViewActivity", "mDeviceUIHelper.isClickOpenDeviceBtn():" + mDeviceUIHelper.isClickOpenDeviceBtn() );
                // The device counts as opened only when the result is 0 and the user tapped the
                // open button. Any other result, or a reply nobody asked for, marks it closed and
                // stops live view. The tap flag is cleared only on success.
                if( result == 0 && mDeviceUIHelper.isClickOpenDeviceBtn() )
                {
                    mDevice.is_open = 1;
                    deviceSettingsInfo.deviceStatus = 1;
                    mPlayerView.setBackground();
                    if( mPlayBackFragment != null )
                        mPlayBackFragment.setDeviceItem(mDevice);
                    startLive();
                    startPlayback();
                    putSettingsInfo();
                    mDeviceUIHelper.setClickOpenDeviceBtn(false);
                } else {
                    mDevice.is_open = 0;
                    deviceSettingsInfo.deviceStatus = 0;
                    mPlayerView.setBackground();
                    if( mPlayBackFragment != null )
                        mPlayBackFragment.setDeviceItem(mDevice);
                    stopLiveView();
                    putSettingsInfo();
                }
            }  else if (type == 0x1001) {
                setPtzControlClickable( true );
                // The toast is shown only when this activity is in front.
                if (TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity() instanceof CameraViewActivity) {
                    TGToast.showToast(R.string.txt_gimbal_calibration_succeeded);
                }
            } else if (type == 850 && DeviceHelper.isLamp(mDevice)) {
                TGToast.showToast(result == 0 ? R.string.device_name_changed_success : R.string.device_name_changed_failure);
                // The lamp fragment state is set to 1 whatever the result. Its feature is updated
                // and saved only on result 0; otherwise the UI redraws from stored data.
                if (liveViewFragment instanceof CameraLampFragment)
                    ((CameraLampFragment) liveViewFragment).setState(1);
                if (result == 0 && liveViewFragment instanceof CameraLampFragment) {
                    ((CameraLampFragment) liveViewFragment).updateDeviceFeatureFromUI(mDeviceFeature);
                    putSettingsInfo();
                } else if (liveViewFragment instanceof CameraLampFragment)
                    ((CameraLampFragment) liveViewFragment).updateLightUI();
            }
        } else if ( nType == 0x0429 ) {
            int signalLevel = Packet.byteArrayToInt_Little( bArray, 0 );
            int signalPercent = Packet.byteArrayToInt_Little( bArray, 4 );
            mPlayerView.updateSignalLevel( signalLevel, signalPercent );

            // The key joins the uuid with the simple class name, for example
            // "<uuid>TemperatureHumiditySettingBean_signalLevel". Only the percent is stored, not
            // the level.
            PreferenceUtil.setInt(this, mDevice.uuid + TemperatureHumiditySettingBean.class.getSimpleName() + "_signalLevel", signalPercent);
        } else if (nType == 0x0427) {
            int firstData = Packet.byteArrayToInt_Little(bArray, 0);
            int batteryPercent = Packet.byteArrayToInt_Little(bArray, 4);
            // Battery temperature is present only in packets of 12 bytes or more; shorter packets
            // report 0.
            int batteryTemp = bArray.length >= 12 ? Packet.byteArrayToInt_Little(bArray, 8) : 0;
            // The text is hidden while batteryInfoVisible is false, but the battery image is
            // updated either way.
            if (batteryInfoVisible) {
                mPlayerView.updateBatteryTextStatus(batteryPercent, firstData);
            }
            mPlayerView.updateBatteryImageStatus(batteryPercent, firstData, batteryTemp);
            if (mDevice != null && mDevice.uuid != null) {
                PreferenceUtil.setInt(this, mDevice.uuid + TemperatureHumiditySettingBean.class.getSimpleName() + "_batteryPower", batteryPercent);
            }
            mDevice.charging = firstData;

            // The battery-driven stop of feed live view is skipped while playback is running.
            if (!isPlaybackRunning) stopFeedLiveOnBattery();
        } else if (nType == 0x8013) {
            if (liveViewFragment instanceof CameraLiveFragment)
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
        } else if ( nType == 0x8015 ) {
            if ( liveViewFragment instanceof CameraLiveFragment )
                ((CameraLiveFragment)liveViewFragment).receiveIOCtrlData( nType, bArray );
        } else if ( nType == 0x041D ) {
            TGLog.d( "TCI_CMD_GET_ALARMTONE_CAP_RESP" );
            if (mDevice != null) {
                String uuid = mDevice.uuid;
                // The uuid is handed to the helper before the capability bean is fetched. A null
                // device or uuid leaves the helper's current uuid as it was.
                if (uuid != null) {
                    PetSoundModuleHelper.setUuid(uuid);
                }

            }

            AlarmToneCapBean alarmToneCapBean = PetSoundModuleHelper.getAlarmToneCapBean();
            if (alarmToneCapBean != null) {
                alarmToneCapBean.receiveIOCtrlData(bArray);
            }
            if (liveViewFragment instanceof CameraLiveFragment)
                ((CameraLiveFragment)liveViewFragment).receiveIOCtrlData( nType, bArray );
        }
    }

}
