package com.tg.lamp.helper;

import com.tg.data.helper.SoundHelper;

/**
 * The alert tones of a yard lamp, apart from the camera alert tones.
 */
public class LampAlertSoundHelper extends SoundHelper {

    private static final LampAlertSoundHelper INSTANCE = new LampAlertSoundHelper();

    public static LampAlertSoundHelper getInstance() {
        return INSTANCE;
    }
}
