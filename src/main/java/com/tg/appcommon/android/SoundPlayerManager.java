/*
 * Downloads a sound from a URL on a background pool thread, caches it under the app's files
 * directory named by the URL's MD5, and optionally plays it through one reused MediaPlayer.
 * download() hands the work to fetchSound, which either plays an existing cache file at once or
 * fetches it with OkHttp first. The player and the destroyed flag are both guarded by lock, and
 * destroy() sets the flag and releases the player. After destroy() new downloads are skipped and
 * pending plays are dropped. A finished sound releases the player, and the next play builds a new
 * one.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.base.toolkit.TGThreadPool;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class SoundPlayerManager {

    public static final String TAG = "SoundPlayerManager";

    public static final String CACHE_DIR_NAME = "online_sound_cache";

    public MediaPlayer mediaPlayer;

    /**
     * Guards mediaPlayer and destroyed across the pool thread, the MediaPlayer callbacks and
     * destroy().
     */
    public final Object lock = new Object();

    public final Context context;
    /**
     * Only ever set to true, so an instance cannot be reused after destroy().
     */
    public boolean destroyed = false;

    public SoundPlayerManager(Context context) {
        this.context = context;
    }

    public static SoundPlayerManager create(Context context) {
        return new SoundPlayerManager(context);
    }

    public void destroy() {
        synchronized (lock) {
            TGLog.i(TAG, "[destroy] ...");
            destroyed = true;
            releaseMediaPlayer();
        }
    }

    public void download(final String url, boolean playAfterDownload) {
        if (TextUtils.isEmpty(url)) {
            TGLog.i(TAG, "[download]: url empty");
            return;
        }

        // This read happens without the lock; a destroy that races with it is still caught by the
        // checks under lock before playing.
        if (destroyed) {
            TGLog.i(TAG, "[download]: destroyed , skip");
            return;
        }

        TGLog.i(TAG, "[download]: url = " + url);
        TGLog.i(TAG, "[download]: playAfterDownload = " + playAfterDownload);

        // Network and file work run off the caller's thread, and fetchSound logs every error
        // itself, so none reaches the caller.
        TGThreadPool.execute(() -> {
            fetchSound(url, playAfterDownload);
        });
    }

    public final void fetchSound(String url, boolean playAfterDownload) {
        try {
            File localCacheDir = new File(context.getFilesDir(), CACHE_DIR_NAME);
            if (!localCacheDir.exists()) {
                localCacheDir.mkdirs();
            }
            // The cache name is the MD5 digest in hex. BigInteger.toString(16) drops leading
            // zeros, so a digest starting with byte 0x0f gives a 31-character name, but the name
            // is still stable for a given URL.
            byte[] bytesOfUrl = url.getBytes("UTF-8");
            byte[] urlMd5 = MessageDigest.getInstance("MD5").digest(bytesOfUrl);
            String urlMd5HexStr = new BigInteger(1, urlMd5).toString(16);
            File localCache = new File(localCacheDir, urlMd5HexStr);
            TGLog.i(TAG, "[download]: local cache path = " + localCache.getAbsolutePath());

            // An existing file is reused as it is, without contacting the server.
            if (localCache.exists()) {
                TGLog.i(TAG, "[download]: local cache already exist.");
                if (playAfterDownload) {
                    TGLog.i(TAG, "[download]: play local cache");
                    synchronized (lock) {
                        if (!destroyed) {
                            playFile(localCache.getAbsolutePath());
                        }
                    }
                }
                return;
            }

            // execute() blocks until the response arrives, which is why fetchSound runs on
            // TGThreadPool.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            try {
                // A response outside the 2xx range writes no file and skips playing.
                if (!response.isSuccessful()) {
                    TGLog.i(TAG, "[download]: response failed");
                    return;
                }
                TGLog.i(TAG, "[download]: response = " + response);

                ResponseBody responseBody = response.body();
                long contentLength = responseBody.contentLength();
                BufferedSource bufferedSource = responseBody.source();
                // On a write error the partial file is deleted so a later call will not treat it
                // as cached, and the error is rethrown to the outer catch.
                try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(localCache))) {
                    bufferedSink.writeAll( bufferedSource);
                    bufferedSink.flush();
                } catch (Throwable writeError) {
                    localCache.delete();
                    throw writeError;
                }
                TGLog.i(TAG, "[download]: download finish , contentLength = " + contentLength);
            } finally {
                // Closes the response whether or not the write succeeded.
                response.close();
            }

            if (!playAfterDownload) {
                TGLog.i(TAG, "[download]: would not play.");
                return;
            }

            boolean fileExist = localCache.exists();
            if (fileExist) {
                TGLog.i(TAG, "[download]: file exist , start play");
                synchronized (lock) {
                    if (!destroyed) {
                        TGLog.i(TAG, "[download]: playing ...");
                        playFile(localCache.getAbsolutePath());
                    }
                    else {
                        TGLog.i(TAG, "[download]: can not play because destroyed");
                    }
                }
            }
            else {
                TGLog.i(TAG, "[download]: file NOT exist !");
            }

        } catch (Throwable throwable) {
            TGLog.i(TAG, "[download]: e = " + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Called under lock from destroy() and onComplete(). Errors while pausing or releasing are
     * ignored. The field is always nulled, so the next play builds a new player.
     */
    public final void releaseMediaPlayer() {
        TGLog.d(TAG, "[releaseMediaPlayer] mediaPlayer = " + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    TGLog.d(TAG, "[releaseMediaPlayer] pause");
                    mediaPlayer.pause();
                }
                mediaPlayer.release();
                TGLog.d(TAG, "[releaseMediaPlayer] release");
            } catch (Throwable throwable) {
                // ignore
            }
            mediaPlayer = null;
        }
    }

    public final void playFile(String path) {
        File file = new File(path);
        TGLog.d(TAG, "[playSound] file path =" + file.getAbsolutePath());
        // Missing, non-file or zero-length paths are skipped, so an empty download never reaches
        // the player.
        if (file.exists() && file.isFile() && file.length() > 0) {
            synchronized (lock) {
                try {
                    preparePlayer();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Preparation is asynchronous; onPrepared starts playback later, and only if
                    // destroy() has not run by then.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(this::onPrepared);
                    mediaPlayer.setOnCompletionListener(this::onComplete);
                } catch (Throwable e) {
                    TGLog.d(TAG, "[playSound] error =" + Log.getStackTraceString(e));
                }
            }
        } else {
            TGLog.i(TAG, "[playSound] file not exist");
        }
    }


    public final void onPrepared(MediaPlayer mp) {
        // The flag is re-checked under lock because destroy() may have run while the player was
        // preparing.
        synchronized (lock) {
            if (!destroyed) {
                TGLog.d(TAG, "[playSound] prepared, start play");
                mediaPlayer.start();
            }
            else {
                TGLog.d(TAG, "[playSound] prepared, but destroyed, not play");
            }
        }
    }

    /**
     * The player is released rather than reset after each sound, so mediaPlayer stays null until
     * the next playFile.
     */
    public final void onComplete(MediaPlayer mediaPlayer) {
        TGLog.d(TAG, "[playSound] complete.");
        synchronized (lock) {
            releaseMediaPlayer();
        }
    }

    /**
     * Reuses the existing player. It is reset before each new source, so a new source can replace a
     * sound that is still going or preparing.
     */
    public final void preparePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
    }

}
