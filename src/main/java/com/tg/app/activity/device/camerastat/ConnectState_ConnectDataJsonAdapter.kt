/*
 * Converts ConnectState.ConnectData to and from a JSON object with the keys startTime,
 * resultTimestamp and resultCode. fromJson uses a bitmask to record which keys it read. It then
 * calls either the plain constructor or a reflected one that fills absent fields with their
 * declared defaults. That reflected constructor is cached in a volatile field, and toJson always
 * writes all three keys.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 自动生成的 ConnectData JsonAdapter
 */
class ConnectState_ConnectDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectState.ConnectData>() {
    
    /**
     * Indexes here match the when branches in fromJson: 0 is startTime, 1 is resultTimestamp and 2
     * is resultCode.
     */
    private val options = JsonReader.Options.of("startTime", "resultTimestamp", "resultCode")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "startTime")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "resultCode")
    /**
     * Holds the synthetic defaults constructor after its first lookup, so later partial objects
     * skip the reflection call.
     */
    @Volatile
    private var constructorRef: Constructor<ConnectState.ConnectData>? = null

    override fun fromJson(reader: JsonReader): ConnectState.ConnectData {
        var startTime: Long = 0L
        var resultTimestamp: Long = 0L
        var resultCode: Int = 0
        // All bits start set, and each key read clears its bit, so a bit still set marks a
        // parameter that takes its default; for example, with only startTime present the mask ends
        // as -1 and ~1 = -2.
        var mask = -1
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    resultTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultTimestamp", "resultTimestamp", reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask = mask and (4.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // -8 is -1 with bits 1, 2 and 4 cleared, meaning every key was present, so the plain
        // constructor is enough.
        return if (mask == -8) {
            ConnectState.ConnectData(startTime, resultTimestamp, resultCode)
        } else {
            val constructor = constructorRef ?: ConnectState.ConnectData::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The mask tells the constructor which zero placeholders to replace with defaults, and
            // the trailing null fills the marker parameter.
            constructor.newInstance(startTime, resultTimestamp, resultCode, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ConnectState.ConnectData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("startTime")
        longAdapter.toJson(writer, value_.startTime)
        writer.name("resultTimestamp")
        longAdapter.toJson(writer, value_.resultTimestamp)
        writer.name("resultCode")
        intAdapter.toJson(writer, value_.resultCode)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("ConnectState.ConnectData").append(')')
        }
    }
}
