package com.tg.lamp.helper;

import android.content.Context;

import com.appbase.custom.R;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sound data of a yard lamp.
 */
public final class LampLightHelper {

    private LampLightHelper() {
    }

    /**
     * Reads the lamp's recorded tones and puts the default tone, under defaultId, first in its list.
     */
    public static List<DeviceBellBean> initLampSoundData(Context context, String uuid, String defaultId) {
        LampAlertSoundHelper helper = LampAlertSoundHelper.getInstance();
        helper.findVoiceFile(context, uuid);
        List<DeviceBellBean> cloudList = new ArrayList<>();
        cloudList.add(new DeviceBellBean(defaultId, ResourcesUtil.getString(R.string.alarm_sound_default)));
        helper.setCloudList(cloudList);
        return cloudList;
    }
}
