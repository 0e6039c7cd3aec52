/*
 * Plays one sound at a time through a single reused MediaPlayer. Each play call resets or creates
 * the player, sets a data source and stream type, then prepares asynchronously. onPrepared starts
 * playback and onCompletion releases the player, so the next call builds a fresh one.
 */
package com.tg.appcommon.android;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirolin.base.toolkit.StringUtils;

import java.io.File;

public class MediaPlayerHelper {

    public static final String TAG = "MediaPlayerHelper";

    public MediaPlayer mediaPlayer;

    public MediaPlayerHelper() {
    }

    /**
     * Opens the sound from the APK assets and plays it on the voice-call stream. A missing asset
     * or a player error is logged and nothing plays.
     */
    public void playAssetsSound(String soundPath) {
        resetPlayer();
        AssetFileDescriptor afd;
        try {
            afd = TGApplicationBase.getApplication().getAssets()
                    .openFd(soundPath);
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // The stream type must be set before preparing, so it follows setDataSource and comes
            // before prepareAsyncWithListeners.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            prepareAsyncWithListeners();

        } catch (Exception e) {
            e.printStackTrace();
            TGLog.i(TAG, "playAssetsSound Exception =" + e.getMessage());
        }
    }

    /**
     * Local paths are checked first: a missing, non-regular or empty file returns without touching
     * the player. URLs skip the check and go straight to setDataSource.
     */
    public void playSound(String soundPath) {
        boolean isUrl = StringUtils.isUrl(soundPath);
        if (!isUrl) {
            File file = new File(soundPath);
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                return;
            }
            TGLog.i("MediaPlayerHelper", "playSound =" + file.getAbsolutePath());
        }
        resetPlayer();
        try {
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            prepareAsyncWithListeners();
        } catch (Exception e) {
            e.printStackTrace();
            TGLog.i(TAG, "Exception =" + e.getMessage());
        }
    }

    /**
     * The null check makes repeated calls no-ops until a new player is created.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Releases after each playback, so mediaPlayer is null between sounds.
     */
    public final void onCompletion(MediaPlayer mp) {
        releaseMediaPlayer();
    }

    public final void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Creates a player if the last one was released. reset returns it to the idle state so a new
     * data source can be set.
     */
    public final void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
    }

    public final void prepareAsyncWithListeners() {


        // Preparation runs asynchronously, and playback starts only in the prepared callback.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener( mp -> {

                onPrepared(mp);
        });

        mediaPlayer.setOnCompletionListener(mp -> {
                onCompletion(mp);
        });
    }
}
