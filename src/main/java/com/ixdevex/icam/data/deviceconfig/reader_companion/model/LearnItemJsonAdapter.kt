/*
 * Converts LearnItem to and from a JSON object with the keys date and duration. fromJson reads
 * each known key, rejects JSON null, and clears a mask bit; afterwards it builds the object
 * directly if both keys appeared, or through a cached reflective constructor that applies the
 * defaults for the missing ones.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LearnItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LearnItem>() {
    /**
     * Index 0 maps to mask bit 1 and index 1 maps to bit 2 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "date",
            "duration",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "date")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "duration")

    @Volatile
    private var cachedConstructor: Constructor<LearnItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"LearnItem"})"

    override fun fromJson(reader: JsonReader): LearnItem {
        var date: String? = null
        // duration starts at zero so that a primitive can be passed when the key is missing; the
        // constructor then ignores it because bit 2 stays set.
        var duration: Int? = 0
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, in that order.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    date = stringAdapter.fromJson(reader)
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    duration = intAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 means both low bits were cleared. With only date present, the mask is -2, so the
        // reflective branch runs and duration gets its default of 0.
        if (mask == -4) {
            return LearnItem(
                date = date!!,
                duration = duration!!
            )
        } else {
            val localConstructor: Constructor<LearnItem>? = cachedConstructor
            // The constructor is looked up once and stored; later reads with missing keys reuse
            // it.
            val constructor = localConstructor ?: LearnItem::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
            return constructor.newInstance(date, duration, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: LearnItem?,
    ) {
        // Null values throw here; wrap with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }
}
