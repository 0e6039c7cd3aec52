package com.tg.app.camera;

import android.content.Context;

import com.appbase.custom.base.DefenceBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.TimeActionBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and sends the feature commands of a camera and reads their answers. A set request of
 * type N is answered with type N + 1, its get request is N + 2 and answered with N + 3; a set is
 * also answered with type 1: the command, then the result (0 for success), two little-endian ints.
 */
public class CameraHelper {
    public static final int TCI_CMD_SET_TIMER_TASK = 1160;
    public static final int TCI_CMD_GET_TIMER_TASK = 1162;
    public static final int TCI_CMD_GET_ALARMTONE_CAP = 1052;
    public static final int TCI_CMD_SET_ALARMTONE = 1054;
    public static final int TCI_CMD_SET_TIMELAPSE_MODE = 788;
    public static final int TCI_CMD_GET_TIMELAPSE_MODE = 790;
    public static final int TCI_CMD_SET_DEFENCE_AUDIO_SWITCH = 796;
    public static final int TCI_CMD_GET_DEFENCE_AUDIO_SWITCH = 798;
    public static final int TCI_CMD_GET_DEFENCE = 810;
    public static final int TCI_CMD_GET_LIGHT_STATE = 852;
    public static final int TCI_CMD_GET_WATERMASK = 886;
    public static final int TCI_CMD_SET_APP_ALARM = 1110;
    public static final int TCI_CMD_SET_SIT_POSE_SENS = 1144;
    public static final int TCI_CMD_GET_PTZ_POS = 0x040A;
    public static final int TCI_CMD_GET_RUNTIME_STATE = 0x0440;
    public static final int TCI_CMD_GET_PRESET_POINTS = 0x0452;
    public static final int TCI_CMD_SET_LOCATE_IN_PIC = 0x0456;
    public static final int TCI_CMD_GET_PRESET_POINTS_ENABLE = 0x0458;
    public static final int TCI_CMD_GET_PTZ_TRACKS = 0x0476;
    public static final int IOTYPE_PTZ_POSITION = 0x1002;

    static ByteBuffer read(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The command a set answer (type 1) is for. */
    public static int getSetCommand(byte[] data) {
        return data == null || data.length < 4 ? -1 : read(data).getInt(0);
    }

    /** The result of a set answer: 0 for success. */
    public static int getSetCommandResult(byte[] data) {
        return data == null || data.length < 8 ? -1 : read(data).getInt(4);
    }

    public static void sendPTZCMDShort(Camera camera, int control, int channel) {
        if (camera != null) {
            camera.sendPTZCMDShort(control, channel);
        }
    }

    /** Turns the lens toward a point of the picture: x, y in the picture, the command and speed. */
    public static void sendPTZCMDShort(Camera camera, int x, int y, int command, int speed, int channel) {
        if (camera != null) {
            camera.sendIOCtrl(IOTYPE_PTZ_POSITION, AVIOCTRLDEFs.buffer(20).putInt(x).putInt(y).putInt(command)
                    .putInt(speed).putInt(channel).array());
        }
    }

    private static void get(Camera camera, int type) {
        if (camera != null) {
            camera.sendIOCtrl(type, new byte[4]);
        }
    }

    private static void get(Camera camera, int type, int channel) {
        if (camera != null) {
            camera.sendIOCtrl(type, Camera.intBytes(channel));
        }
    }

    public static void getDeviceRunTimeState(Camera camera) {
        get(camera, TCI_CMD_GET_RUNTIME_STATE);
    }

    public static void getPresetPointsEnableCMD(Camera camera) {
        get(camera, TCI_CMD_GET_PRESET_POINTS_ENABLE);
    }

    public static void getPresetPointsListCMD(Camera camera, int channel) {
        get(camera, TCI_CMD_GET_PRESET_POINTS, channel);
    }

    public static void getPtzPosCMD(Camera camera, int channel) {
        get(camera, TCI_CMD_GET_PTZ_POS, channel);
    }

    public static void getWaterMask(Camera camera) {
        get(camera, TCI_CMD_GET_WATERMASK);
    }

    public static void getPtzTracks(Camera camera) {
        get(camera, TCI_CMD_GET_PTZ_TRACKS);
    }

    public static void getPtzTracksReqCMD(Camera camera) {
        get(camera, TCI_CMD_GET_PTZ_TRACKS);
    }

    public static void getTimelapseRecordModeReq(Camera camera) {
        get(camera, TCI_CMD_GET_TIMELAPSE_MODE);
    }

    /** The answer (type 791) carries the mode at byte 8 and the time at byte 12. */
    public static void setTimelapseRecordMode(Camera camera, int mode, int time) {
        if (camera != null) {
            camera.sendIOCtrl(TCI_CMD_SET_TIMELAPSE_MODE,
                    AVIOCTRLDEFs.buffer(16).putInt(0).putInt(0).putInt(mode).putInt(time).array());
        }
    }

    public static void getCMDTimerTask(Camera camera) {
        get(camera, TCI_CMD_GET_TIMER_TASK);
    }

    public static void getAlarmToneCap(Camera camera) {
        get(camera, TCI_CMD_GET_ALARMTONE_CAP);
    }

    /** Sets the timer tasks (type 1160) in the form the list is read back (type 1163) in, less those marked to delete (oldState 1). */
    public static void sendCMDTimerTask(Camera camera, List<TimeActionBean> list) {
        if (camera == null) {
            return;
        }
        List<TimeActionBean> kept = new ArrayList<>();
        for (TimeActionBean bean : list) {
            if (bean.oldState != 1) {
                kept.add(bean);
            }
        }
        ByteBuffer buffer = AVIOCTRLDEFs.buffer(8 + 20 * kept.size()).putInt(0).putInt(kept.size());
        for (TimeActionBean bean : kept) {
            buffer.putInt(20).put(bean.from.hour).put(bean.from.minute).put(bean.from.second).put(bean.from.reserved)
                    .put(bean.to.hour).put(bean.to.minute).put(bean.to.second).put(bean.to.reserved)
                    .putShort(bean.state).putShort(bean.repeat).putInt(bean.action);
        }
        camera.sendIOCtrl(TCI_CMD_SET_TIMER_TASK, buffer.array());
    }

    /** Plays one of the device's own tones now (type 1 of the alarm tone command, 1054), by its id. */
    public static void playLampAudio(Context context, Camera camera, DeviceBellBean bell, int fileFormat, int audioCodec) {
        if (camera != null && bell != null) {
            camera.sendIOCtrl(TCI_CMD_SET_ALARMTONE, AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(
                    Integer.parseInt(bell.getId()), (short) 1, fileFormat, audioCodec, null));
        }
    }

    /** Plays the given tone now on the device. */
    public static void playLampAudio(Context context, Camera camera, byte[] tone, int fileFormat, int audioCodec) {
        if (camera != null && tone != null) {
            camera.sendIOCtrl(TCI_CMD_SET_ALARMTONE, AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(
                    0, (short) 1, fileFormat, audioCodec, tone));
        }
    }

    public static void getDefenceAudio(Camera camera) {
        get(camera, TCI_CMD_GET_DEFENCE);
    }

    public static void getDefenceEventAudioSwitch(Camera camera) {
        get(camera, TCI_CMD_GET_DEFENCE_AUDIO_SWITCH);
    }

    /** The answer (type 799) holds 3, then 1 when event audio is on. */
    public static void setDefenceEventAudioSwitch(Camera camera, boolean on) {
        if (camera != null) {
            camera.sendIOCtrl(TCI_CMD_SET_DEFENCE_AUDIO_SWITCH,
                    AVIOCTRLDEFs.buffer(8).putInt(3).putInt(on ? 1 : 0).array());
        }
    }

    public static void setSitPoseSens(Camera camera, int poseType) {
        if (camera != null) {
            camera.sendIOCtrl(TCI_CMD_SET_SIT_POSE_SENS, Camera.intBytes(poseType));
        }
    }

    public static void setAppAlarmReq(Camera camera) {
        get(camera, TCI_CMD_SET_APP_ALARM);
    }

    public static void setLocateInPicPoints(Camera camera, int id, float top, float width) {
        if (camera != null) {
            camera.sendIOCtrl(TCI_CMD_SET_LOCATE_IN_PIC,
                    AVIOCTRLDEFs.buffer(12).putInt(id).putFloat(top).putFloat(width).array());
        }
    }

    public static void getLightState(Camera camera) {
        get(camera, TCI_CMD_GET_LIGHT_STATE);
    }

    /** The alarm state answer (type 811): int event mask, int 1 when the alarm is off. */
    public static DefenceBean getDefencResp(byte[] data) {
        DefenceBean bean = new DefenceBean();
        if (data != null && data.length >= 8) {
            bean.eventMask = read(data).getInt(0);
            bean.closed = read(data).getInt(4) == 1;
        }
        return bean;
    }

    public static AVIOCTRLDEFs.Tcis_SetPtzPosReq getPtzPosResp(byte[] data) {
        return data == null || data.length < 20 ? null : new AVIOCTRLDEFs.Tcis_SetPtzPosReq(data);
    }

    /** Cruise answer: byte 0 enable, byte 1 track type, short 2 the most tracks. */
    public static boolean isCruiseEnable(byte[] data) {
        return data != null && data.length > 0 && data[0] != 0;
    }

    public static int getCruiseTrackType(byte[] data) {
        return data != null && data.length > 1 ? data[1] : 0;
    }

    public static int getCruiseMaxPspResp(byte[] data) {
        return data != null && data.length >= 4 ? read(data).getShort(2) : 0;
    }

    /** Preset point answer: byte 0 enable, byte 1 the most points, short 2 the type flags. */
    public static boolean isPresetPointsEnable(byte[] data) {
        return data != null && data.length > 0 && data[0] != 0;
    }

    public static int getPresetPointsMaxPspResp(byte[] data) {
        return data != null && data.length > 1 ? data[1] & 0xFF : 0;
    }

    public static short getPresetPointsTypeResp(byte[] data) {
        return data != null && data.length >= 4 ? read(data).getShort(2) : 0;
    }
}
