/*
 * Converts CountData to and from a JSON object with the keys bad_posture and enter, and decodes
 * both through one shared map adapter. fromJson skips unknown keys and clears a bit in a mask for
 * each known key it reads. When both keys were read it calls the plain constructor. Otherwise it
 * passes the mask to the Kotlin defaults constructor, which it finds by reflection and caches.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CountDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CountData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bad_posture", "enter")

    private val mapAdapter: JsonAdapter<Map<String, Int>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType), emptySet(),
            "bad_posture")

    @Volatile
    private var constructorCache: Constructor<CountData>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("CountData").append(')')
    }

    override fun fromJson(reader: JsonReader): CountData {
        var bad_posture: Map<String, Int>? = null
        var enter: Map<String, Int>? = null
        // Bit 0 stands for bad_posture and bit 1 for enter; a bit that is still set tells the
        // defaults constructor to use that field's default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws rather than falling back to the empty default.
                    bad_posture = mapAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("bad_posture", "bad_posture", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    enter = mapAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("enter", "enter", reader)
                    mask = mask and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both low bits are cleared only when both keys were read: -1 and ~1 and ~2 gives
        // 0xfffffffc.
        if (mask == 0xfffffffc.toInt()) {
            return CountData(
                bad_posture = bad_posture!!,
                enter = enter!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorCache
            ?: CountData::class.java.getDeclaredConstructor(Map::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
            return localConstructor.newInstance(
                bad_posture,
                enter,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CountData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bad_posture")
        mapAdapter.toJson(writer, value_.bad_posture)
        writer.name("enter")
        mapAdapter.toJson(writer, value_.enter)
        writer.endObject()
    }
}
