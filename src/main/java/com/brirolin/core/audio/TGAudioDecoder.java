/*
 * Wraps a native library and decodes AAC byte input through one of two native paths. The useFdkAac
 * flag chooses the path on each call: a handle-based decoder created in the constructor, or an
 * FDK-AAC decoder started on its first use. release closes whichever decoders are open and resets
 * their state, so a second release call does nothing more.
 */
package com.brirolin.core.audio;

import android.util.Log;

import java.util.Arrays;

public class TGAudioDecoder {
    public long nativeHandle;
    public int sampleRate = 8000;
    public boolean useFdkAac = false; // 控制使用哪种解码器
    /**
     * This flag is set once the FDK decoder has started, so initFdkDecoder runs at most once until
     * release clears it.
     */
    private boolean fdkInitialized = false;

    public TGAudioDecoder() {
        nativeHandle = initDecoder();
        Log.d("mp4core", "TGAudioDecoder: "+nativeHandle);
    }

    public byte[] decode(byte[] input) {
        if (input == null || input.length == 0) {
            return null;
        }

        // Each call decodes into a new 4096-byte buffer, and the result is trimmed to the returned
        // length; for example, 2048 decoded bytes give a 2048-byte array.
        byte[] output = new byte[4096];
        int decodedLen;

        if (useFdkAac) {
            if (!fdkInitialized) {
                initFdkDecoder();
                fdkInitialized = true;
            }
            // 使用FDK-AAC解码
            decodedLen = decodeFdkAAC(input, input.length, output, output.length);
            // A zero or negative length counts as no output and returns null, which is the same
            // result as null or empty input.
            if (decodedLen <= 0) {
                return null;
            }
            return Arrays.copyOf(output, decodedLen);
        } else {
            // 使用AAC解码
            decodedLen = decodeAAC(nativeHandle, input, output);
            if (decodedLen <= 0) {
                return null;
            }
            return Arrays.copyOf(output, decodedLen);
        }
    }

    public void release() {
        // A zero handle marks the default decoder as closed, so repeated release calls skip
        // closing it.
        if (nativeHandle != 0) {
            closeDecoder(nativeHandle);
            nativeHandle = 0;
        }
        if (fdkInitialized) {
            closeFdkDecoder();
            fdkInitialized = false;
        }
    }

    // 本地方法声明
    private static native long initDecoder();
    private static native int decodeAAC(long decoderPtr, byte[] input, byte[] output);
    private native void closeDecoder(long decoderPtr);

    // FDK-AAC相关本地方法
    private native void initFdkDecoder();
    private static native int decodeFdkAAC(byte[] input, int inputLen, byte[] output, int outputMaxLen);
    private native void closeFdkDecoder();

    static {
        // The native library loads when the class is initialised, before the constructor calls
        // initDecoder.
        System.loadLibrary("TGVideoCore");
    }
}
