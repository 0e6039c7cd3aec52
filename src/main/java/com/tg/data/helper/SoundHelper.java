package com.tg.data.helper;

import android.content.Context;

import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sounds one device can play: those the cloud offers (positive ids) and the user's own
 * recordings, kept as directory/name.wav with negative ids. Subclasses name the directory.
 */
public class SoundHelper {
    /** Most own recordings a device keeps. */
    public static final int MAX_CUSTOM = 3;
    /** Sample rate, channels and bits of the recordings. */
    public static final int SAMPLE_RATE = 8000;

    public List<DeviceBellBean> cloudList = new ArrayList<>();
    public final List<DeviceBellBean> personalList = new ArrayList<>();
    public String uuid;
    public File directory;
    private AlarmToneCapBean alarmToneCapBean;
    private String selectAlarmTone;

    /** Sub-folder of the app's files that holds the recordings. */
    protected String folder() {
        return "sounds";
    }

    /** Reads the recordings of the device from its directory. */
    public void findVoiceFile(Context context, String uuid) {
        this.uuid = uuid;
        directory = new File(context.getFilesDir(), folder() + File.separator + uuid);
        directory.mkdirs();
        personalList.clear();
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".wav"));
        if (files != null) {
            // The names begin with their save time: in name order each is numbered as when it was saved.
            Arrays.sort(files);
            for (File file : files) {
                addFile(file.getName().substring(0, file.getName().length() - 4));
            }
        }
    }

    public String getDirectory() {
        return directory == null ? "" : directory.getPath();
    }

    public String getFilePath(String name) {
        return getDirectory() + File.separator + name + ".wav";
    }

    public File getTempFile(Context context) {
        return new File(context.getCacheDir(), folder() + "_record.wav");
    }

    public void setCloudList(List<DeviceBellBean> cloudList) {
        this.cloudList = cloudList == null ? new ArrayList<>() : cloudList;
    }

    /** The cloud sounds followed by the recordings. */
    public List<DeviceBellBean> getAllList() {
        List<DeviceBellBean> all = new ArrayList<>(cloudList);
        all.addAll(personalList);
        return all;
    }

    /** Adds the recording saved as directory/name.wav to the list, described as its name ends: time_kind_description. */
    public void addFile(String name) {
        for (DeviceBellBean bean : personalList) {
            if (name.equals(bean.getName())) {
                return;
            }
        }
        String[] parts = name.split("_", 3);
        String id = null;
        for (int i = 1; id == null; i++) {
            String candidate = String.valueOf(-i);
            if (personalList.stream().noneMatch(other -> candidate.equals(other.getId()))) {
                id = candidate;
            }
        }
        DeviceBellBean bean = new DeviceBellBean(id, name, parts[parts.length - 1]);
        bean.urls.add(getFilePath(name));
        personalList.add(bean);
    }

    /** Removes a recording and its file; false when it is not one. */
    public boolean delete(DeviceBellBean bean) {
        if (bean == null || !personalList.remove(bean)) {
            return false;
        }
        new File(getFilePath(bean.getName())).delete();
        return true;
    }

    /** Drops the recording of that id from the list when its file is gone; true if it did. */
    public boolean deleteNoExistFile(String id) {
        for (DeviceBellBean bean : personalList) {
            if (bean.getId().equals(id) && !new File(getFilePath(bean.getName())).exists()) {
                personalList.remove(bean);
                return true;
            }
        }
        return false;
    }

    public boolean isCustomExceed() {
        return personalList.size() >= MAX_CUSTOM;
    }

    /** A name no recording uses yet: the prefix followed by 1, 2, ... */
    public String getNextPersonalFileDescription(String prefix) {
        for (int i = 1; ; i++) {
            String name = prefix + i;
            if (personalList.stream().noneMatch(bean -> name.equals(bean.getDescription()))) {
                return name;
            }
        }
    }

    /** The recording that is the selected tone; null when the selected tone is none of them. */
    public DeviceBellBean getCustomDeviceBellBean() {
        for (DeviceBellBean bean : personalList) {
            if (bean.getId().equals(selectAlarmTone)) {
                return bean;
            }
        }
        return null;
    }

    public AlarmToneCapBean getAlarmToneCapBean() {
        return alarmToneCapBean;
    }

    public void setAlarmToneCapBean(AlarmToneCapBean alarmToneCapBean) {
        this.alarmToneCapBean = alarmToneCapBean;
    }

    public int getAudioCodecs() {
        return alarmToneCapBean == null ? 0 : alarmToneCapBean.audioCodecs;
    }

    public String getSelectAlarmTone() {
        return selectAlarmTone;
    }

    public void setSelectAlarmTone(String selectAlarmTone) {
        this.selectAlarmTone = selectAlarmTone;
    }

    /** Writes the 44-byte WAV header (8 kHz, mono, 16 bit) over the start of a recorded file. */
    public void setWaveFileHeader(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long dataLength = Math.max(0, raf.length() - 44);
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt((int) dataLength);
            raf.seek(0);
            raf.write(h.array());
        } catch (IOException ignored) {
            // the recording stays without a header and will not play
        }
    }
}
