/*
 * Reads and writes LastCallTime as a JSON object with the keys doorbell and call_merge, and
 * handles both through a single Long adapter. fromJson ignores unknown keys and marks each known
 * key it reads by clearing a mask bit. With both keys seen it builds the object directly.
 * Otherwise it calls the reflected defaults constructor with the mask, so the missing fields get
 * their declared defaults.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LastCallTimeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LastCallTime>() {
    private val options: JsonReader.Options = JsonReader.Options.of("doorbell", "call_merge")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "doorbell")

    @Volatile
    private var constructorCache: Constructor<LastCallTime>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LastCallTime").append(')')
    }

    override fun fromJson(reader: JsonReader): LastCallTime {
        // The 0L start values only fill the argument slot when a key is missing; the still-set
        // mask bit makes the defaults constructor replace them with the declared default.
        var doorbell: Long? = 0L
        var call_merge: Long? = 0L
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for either key throws instead of becoming 0.
                    doorbell = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("doorbell", "doorbell", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    call_merge = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("call_merge", "call_merge", reader)
                    mask = mask and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so this branch is reached only when both
        // doorbell and call_merge appeared.
        if (mask == 0xfffffffc.toInt()) {
            return LastCallTime(
                doorbell = doorbell!!,
                call_merge = call_merge!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorCache
            ?: LastCallTime::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
            return localConstructor.newInstance(
                doorbell,
                call_merge,
                mask,
                null
            )
        }
    }

    /**
     * A null value is rejected here; wrapping the adapter with nullSafe() makes it write null
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: LastCallTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("doorbell")
        longAdapter.toJson(writer, value_.doorbell)
        writer.name("call_merge")
        longAdapter.toJson(writer, value_.call_merge)
        writer.endObject()
    }
}
