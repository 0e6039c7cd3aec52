package com.ixdevex.icam.feat.device_feed.control;

import com.tg.data.helper.SoundHelper;

/**
 * The pet sounds of a feeder: its tones, the recorded ones and the one chosen, apart from the
 * camera alert tones.
 */
public class PetSoundHelper extends SoundHelper {

    private static final PetSoundHelper INSTANCE = new PetSoundHelper();

    public static PetSoundHelper getInstance() {
        return INSTANCE;
    }
}
