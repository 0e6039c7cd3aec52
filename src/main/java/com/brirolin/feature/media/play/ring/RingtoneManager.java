/*
 * Holds at most one MediaPlayer per instance. startPlay creates it from the application context
 * and loops it, and stopPlay stops and releases it. Both methods are synchronized, so calls from
 * different threads cannot interleave.
 */
package com.brirolin.feature.media.play.ring;

import android.media.MediaPlayer;

import com.tg.appcommon.android.TGApplicationBase;

/** Plays a ring tone from a raw resource over and over until stopped. */
public class RingtoneManager {
    private final int rawResId;
    private MediaPlayer player;

    private RingtoneManager(int rawResId) {
        this.rawResId = rawResId;
    }

    public static RingtoneManager create(int rawResId) {
        return new RingtoneManager(rawResId);
    }

    public synchronized void startPlay() {
        // A second start while a tone is playing does nothing, so tones never overlap.
        if (player != null) {
            return;
        }
        player = MediaPlayer.create(TGApplicationBase.getApplicationContext(), rawResId);
        // MediaPlayer.create returns null when the resource cannot be played. Then nothing plays,
        // and the next startPlay tries again.
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            player.stop();
            player.release();
            // Cleared so a later startPlay creates a fresh player.
            player = null;
        }
    }
}
