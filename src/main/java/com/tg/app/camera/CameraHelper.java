package com.tg.app.camera;

import android.content.Context;

import com.appbase.custom.base.DefenceBean;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.TimeActionBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
    public static final int TCI_CMD_PLAY_ALARMTONE = 854;
    public static final int TCI_CMD_SET_TIMELAPSE_MODE = 788;
    public static final int TCI_CMD_GET_TIMELAPSE_MODE = 790;
    public static final int TCI_CMD_SET_DEFENCE_AUDIO_SWITCH = 808;
    public static final int TCI_CMD_GET_DEFENCE_AUDIO_SWITCH = 798;
    public static final int TCI_CMD_GET_DEFENCE = 810;
    public static final int TCI_CMD_GET_LIGHT_STATE = 852;
    public static final int TCI_CMD_GET_WATERMASK = 886;
    public static final int TCI_CMD_SET_APP_ALARM = 1110;
    public static final int TCI_CMD_SET_SIT_POSE_SENS = 1144;
    public static final int TCI_CMD_SET_PTZ_POS = 0x0408;
    public static final int TCI_CMD_GET_PTZ_POS = 0x040A;
    public static final int TCI_CMD_GET_RUNTIME_STATE = 0x0440;
    public static final int TCI_CMD_GET_PRESET_POINTS = 0x0452;
    public static final int TCI_CMD_SET_PRESET_POINTS = 0x0454;
    /** A preset point on the wire: num, flags, then its Tcis_SetPtzPosReq, then a 32-byte name. */
    public static final int PRESET_POINT_SIZE = 60;
    public static final int PRESET_POINTS_ADD = 1;
    public static final int PRESET_POINTS_DELETE = 2;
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

    /**
     * Plays a tone on the device now (854, the alarm tone payload; its answer says whether it was
     * sent): one of the device's own by its id (type 1), as the alarm tone command picks them.
     */
    public static void playLampAudio(Context context, Camera camera, DeviceBellBean bell, int fileFormat, int audioCodec) {
        if (camera != null && bell != null) {
            camera.sendIOCtrl(TCI_CMD_PLAY_ALARMTONE, AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(
                    Integer.parseInt(bell.getId()), (short) 1, fileFormat, audioCodec, null));
        }
    }

    /** Plays the given tone data (type 0) on the device now. */
    public static void playLampAudio(Context context, Camera camera, byte[] tone, int fileFormat, int audioCodec) {
        if (camera != null && tone != null) {
            camera.sendIOCtrl(TCI_CMD_PLAY_ALARMTONE, AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(
                    0, (short) 0, fileFormat, audioCodec, tone));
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

    /**
     * The points of a preset point list answer (type flags 2): after the 4-byte head an int count,
     * then the points. withPos also fills each point's pos.
     */
    public static List<DevicePresetPoints> getPresetPointsResp(byte[] data, boolean withPos) {
        List<DevicePresetPoints> list = new ArrayList<>();
        if (data == null || data.length < 8) {
            return list;
        }
        ByteBuffer in = read(data);
        int count = in.getInt(4);
        in.position(8);
        for (int i = 0; i < count && in.remaining() >= PRESET_POINT_SIZE; i++) {
            DevicePresetPoints point = new DevicePresetPoints();
            point.num = in.getInt();
            point.flags = in.getInt();
            byte[] pos = new byte[20];
            in.get(pos);
            AVIOCTRLDEFs.Tcis_SetPtzPosReq req = new AVIOCTRLDEFs.Tcis_SetPtzPosReq(pos);
            point.x = req.x;
            point.y = req.y;
            point.z = req.z;
            if (withPos) {
                point.pos = req;
            }
            byte[] name = new byte[32];
            in.get(name);
            point.name = new String(name, StandardCharsets.UTF_8).replace("\0", "").trim();
            list.add(point);
        }
        return list;
    }

    /** Adds the point to the lens's preset points; the device answers with a set result (1108). */
    public static void setPresetPoints(Camera camera, byte channel, byte pspType, DevicePresetPoints point) {
        List<DevicePresetPoints> points = new ArrayList<>();
        points.add(point);
        sendPresetPoints(camera, channel, pspType, PRESET_POINTS_ADD, points);
    }

    public static void deletedPresetPoints(Camera camera, byte channel, byte pspType, List<DevicePresetPoints> points) {
        sendPresetPoints(camera, channel, pspType, PRESET_POINTS_DELETE, points);
    }

    private static void sendPresetPoints(Camera camera, byte channel, byte pspType, int operation, List<DevicePresetPoints> points) {
        if (camera == null || points == null) {
            return;
        }
        ByteBuffer out = AVIOCTRLDEFs.buffer(8 + points.size() * PRESET_POINT_SIZE);
        out.put(channel).put(pspType).putShort((short) operation).putInt(points.size());
        for (DevicePresetPoints point : points) {
            AVIOCTRLDEFs.Tcis_SetPtzPosReq pos = point.pos;
            out.putInt(point.num).putInt(point.flags)
                    .put(AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(point.x, point.y, point.z,
                            pos == null ? 0 : pos.width, pos == null ? channel : pos.channel));
            byte[] name = point.name == null ? new byte[0] : point.name.getBytes(StandardCharsets.UTF_8);
            out.put(Arrays.copyOf(name, 32));
        }
        camera.sendIOCtrl(TCI_CMD_SET_PRESET_POINTS, out.array());
    }

    /**
     * The light answer (853): int mask of the fields set last, then light on, intensity, delayed
     * switch-off and mode, one byte each.
     */
    public static void getLightData(byte[] data, DeviceFeature feature) {
        if (data == null || data.length < 8 || feature == null) {
            return;
        }
        feature.lightFMask = read(data).getInt(0);
        feature.lightOn = data[4] != 0;
        feature.lightIntensity = data[5];
        feature.lightDelayShutdown = data[6] != 0;
        feature.lightMode = data[7] != 0;
    }
}
