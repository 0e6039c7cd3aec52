/*
 * Moshi adapter that reads and writes DeviceConfig as a JSON object with one openForeSight
 * boolean. fromJson records in a bit mask which constructor parameters were present. When all are
 * present it calls the constructor directly. Otherwise it reflectively calls the synthetic
 * defaults constructor, so Kotlin's default of true fills any missing field. That constructor is
 * looked up once and cached in a volatile field that later calls share.
 */
package com.tg.app.activity.device.settings.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DeviceConfigJsonAdapter(moshi: Moshi): JsonAdapter<DeviceConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("openForeSight")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "openForeSight")

    @Volatile
    private var constructorRef: Constructor<DeviceConfig>? = null

    override fun fromJson(reader: JsonReader): DeviceConfig {
        // A placeholder only: if the key is absent, the mask tells the defaults constructor to
        // ignore this value.
        var openForeSight: Boolean? = false
        // Bit 0 set means openForeSight has not been read; -1 starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    openForeSight = booleanAdapter.fromJson(reader)
                    if (openForeSight == null) {
                        throw Util.unexpectedNull("openForeSight", "openForeSight", reader)
                    }
                    // Clearing bit 0 marks the field as supplied, turning -1 into 0xfffffffe.
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // For {"openForeSight":false} the mask is 0xfffffffe and the direct path runs; for {} it
        // stays -1 and the defaults path runs.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DeviceConfig(openForeSight = openForeSight!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            DeviceConfig::class.java.getDeclaredConstructor(Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // With bit 0 still set in mask0, the constructor replaces the null argument with the
            // default true.
            return localConstructor.newInstance(openForeSight, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("openForeSight")
        booleanAdapter.toJson(writer, value_.openForeSight)
        writer.endObject()
    }

    override fun toString(): String = buildString(
        capacity = 34
    ) {
        append("GeneratedJsonAdapter")
        append('(')
        append("DeviceConfig")
        append(')')
    }
}
