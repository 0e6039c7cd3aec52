package com.tg.app.helper;

import android.text.TextUtils;

import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.DeviceBellBean;

/** The alert tones of a camera: its cloud tones, the recorded ones and the one chosen. */
public class AlertSoundHelper extends SoundHelper {

    private static final AlertSoundHelper INSTANCE = new AlertSoundHelper();

    public static AlertSoundHelper getInstance() {
        return INSTANCE;
    }

    /** Marks the tone the device plays now with the given description. */
    public void setIdAlarmTone(String id, String description) {
        for (DeviceBellBean bean : getAllList()) {
            if (TextUtils.equals(id, bean.getId())) {
                bean.setDescription(description);
            }
        }
    }
}
