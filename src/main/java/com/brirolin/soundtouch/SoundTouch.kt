/*
 * Wraps a native audio processor in the soundtouch library. Each object owns one native handle,
 * created when the object is built and freed by close. Every public method forwards its arguments
 * to an external function together with that handle. The setters change how later samples passed
 * through putSamples and receiveSamples are processed.
 */
package com.brirolin.soundtouch

class SoundTouch {
    /**
     * This handle is freed only by close; an object that is never closed keeps its native
     * instance.
     */
    var nativeHandle = createInstance();

    companion object{
        /**
         * The companion is initialized before newInstance runs in the property initializer, so the
         * library is loaded before the first native call.
         */
        init {
            System.loadLibrary("soundtouch")
        }

        @JvmStatic
        private external fun newInstance()     : Long
        @JvmStatic
        private external fun deleteInstance(handle: Long)
        @JvmStatic
        external fun getVersionString(): String
        @JvmStatic
        external fun getErrorString(): String
        @JvmStatic
        fun createInstance()     = newInstance()
        @JvmStatic
        fun releaseInstance(handle: Long) = deleteInstance(handle)
    }

    private external fun processFile(handle: Long, inputFile: String?, outputFile: String?): Int
    private external fun putSamples(handle: Long, samples: ShortArray, offset: Int, numSamples: Int)
    private external fun receiveSamples(handle: Long, outBuffer: ShortArray?, offset: Int, maxSamples: Int): Int

    private external fun setPitchSemiTones(handle: Long, pitch: Float)
    private external fun setTempo(handle: Long, tempo: Float)
    private external fun setSpeed(handle: Long, speed: Float)
    private external fun setSampleRate(handle: Long,sampleRate: Long)

    private external fun setChannels(handle: Long,numChannels: Long)

    /**
     * Returns the native Int result unchanged.
     */
    fun processFile(inputFile: String, outputFile: String): Int {
        return processFile(nativeHandle, inputFile, outputFile)
    }

    fun putSamples(samples: ShortArray, offset: Int, numSamples: Int) {
        putSamples(nativeHandle, samples, offset, numSamples)
    }

    /**
     * Returns the native Int result, which callers may ignore.
     */
    fun receiveSamples(outBuffer: ShortArray, offset: Int, maxSamples: Int): Int {
        return receiveSamples(nativeHandle, outBuffer, offset, maxSamples)
    }

    fun setTempo(tempo: Float) {
        setTempo(nativeHandle, tempo)
    }

    fun setPitchSemiTones(pitch: Float) {
        setPitchSemiTones(nativeHandle, pitch)
    }

    fun setSpeed(speed: Float) {
        setSpeed(nativeHandle, speed)
    }

    fun setSampleRate(rate: Long) {
        setSampleRate(nativeHandle,rate)
    }

    fun setChannels(numChannels: Long) {
        setChannels(nativeHandle,numChannels)
    }

    fun close() {
        releaseInstance(nativeHandle)
        // Zeroing the handle means any later call, including a second close, passes 0 to native
        // code.
        nativeHandle = 0
    }

}
