/*
 * Pitch-shifts raw audio through one shared, lazily created SoundTouch instance. transform reads
 * 16-bit little-endian samples into a ShortArray, processSamples feeds them in and pulls the same
 * number back out, and the result is packed back into bytes. All callers of instance share the
 * processor and the last pitch applied.
 */
package com.brirolin.soundtouch

import com.tg.appcommon.android.TGLog
import java.nio.ByteBuffer
import java.nio.ByteOrder

class SoundTouchMgr {
    companion object {
        const val TAG = "SoundTouchMgr"
        /**
         * The lazy delegate defers building the singleton until instance is first read.
         */
        private val lazyInstance = lazy { SingletonHolder.manager }
        val instance: SoundTouchMgr by lazyInstance
    }

    private var soundTouch: SoundTouch? = null
    /**
     * Because this starts at 0, a first call with pitch 0 never calls setPitchSemiTones.
     */
    private var currentPitch:Float = 0.0f
    val sampleRate: Long = 44100
    val channels: Long = 1

    private object SingletonHolder {
        val manager = SoundTouchMgr()
    }

    fun transform(pitchChange: Float,origin:ByteArray):ByteArray {
        // An odd trailing byte is dropped: 5 input bytes give 2 samples.
        val shortArray = ShortArray(origin.size / 2)
        ByteBuffer.wrap(origin).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
        // Entries that receiveSamples does not fill stay 0.
        val out = ShortArray(shortArray.size)
        processSamples(pitchChange,shortArray,out)
        val byteBuffer = ByteBuffer.allocate(out.size * 2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(out)
        return byteBuffer.array()
    }

    fun processSamples(pitchChange: Float, buffer:ShortArray,data:ShortArray) {
        // The processor is built on the first call and reused by every later call; this class
        // never closes it.
        if (soundTouch == null){
            soundTouch = SoundTouch().apply {
                setSampleRate(sampleRate);
                setChannels(channels);
                setTempo(1.0f);
            }
        }
        // Pitch reaches native code only when it differs from the last value applied.
        if (pitchChange != currentPitch) {
            currentPitch = pitchChange;
            soundTouch?.setPitchSemiTones(pitchChange);
        }

        try {
            soundTouch?.let { st ->
                st.putSamples(buffer, 0, buffer.size);

                // The returned count is ignored, so callers cannot tell which entries of data were
                // filled.
                st.receiveSamples(data, 0, data.size);
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TGLog.i(TAG, "startProcessing: ${e.message}")
        }
    }
}
