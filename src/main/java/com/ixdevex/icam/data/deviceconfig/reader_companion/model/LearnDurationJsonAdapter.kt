/*
 * Converts LearnDuration values to and from JSON objects with eight snake_case keys, using Moshi's
 * streaming reader and writer. fromJson matches each key by its index in options, reads it with a
 * shared String, Int or Long adapter, and clears one mask bit per key it sees. Once the object
 * closes, a full mask calls the constructor directly; any other mask goes through a constructor
 * found by reflection that also takes the mask. The only mutable state is that cached constructor,
 * and toJson writes every property back under the same keys.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LearnDurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LearnDuration>() {
    /**
     * selectName returns an index into this list, and the when branches and mask bits in fromJson
     * follow the same order, so inserting a key shifts every later branch and bit.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "end_image_path",
            "end_ts",
            "last_image_path",
            "last_ts",
            "ossid",
            "start_image_path",
            "start_ts",
            "uuid",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "end_image_path")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "end_ts")

    /**
     * Serves the lastLearnDuration property, which travels under the JSON key last_ts.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "lastLearnDuration")

    /**
     * The reflective lookup runs only once per adapter; if two threads race, both find the same
     * constructor, so the second store is harmless.
     */
    @Volatile
    private var cachedConstructor: Constructor<LearnDuration>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"LearnDuration"})"

    override fun fromJson(reader: JsonReader): LearnDuration {
        var endImagePath: String? = null
        // The numeric slots start at zero rather than null so a primitive can still be passed for
        // an absent key; the constructor ignores the argument at any position whose mask bit is
        // still set.
        var endTs: Int? = 0
        var lastImagePath: String? = null
        var lastTs: Long? = 0L
        var ossid: String? = null
        var startImagePath: String? = null
        var startTs: Int? = 0
        var uuid: String? = null
        // Bits 0 to 7 stand for the keys in options order; each starts set and is cleared once its
        // key is read with a non-null value.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, the name first and then its value, so extra fields
                    // don't fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key is read again and the later value wins; clearing its bit a
                    // second time changes nothing.
                    endImagePath = stringAdapter.fromJson(reader)
                    if (endImagePath == null) {
                        throw Util.unexpectedNull("end_image_path", "end_image_path", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    endTs = intAdapter.fromJson(reader)
                    if (endTs == null) {
                        throw Util.unexpectedNull("end_ts", "end_ts", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    lastImagePath = stringAdapter.fromJson(reader)
                    if (lastImagePath == null) {
                        throw Util.unexpectedNull("last_image_path", "last_image_path", reader)
                    }
                    mask = mask and 4.inv()
                }
                3 -> {
                    lastTs = longAdapter.fromJson(reader)
                    if (lastTs == null) {
                        throw Util.unexpectedNull("lastLearnDuration", "last_ts", reader)
                    }
                    mask = mask and 8.inv()
                }
                4 -> {
                    ossid = stringAdapter.fromJson(reader)
                    if (ossid == null) {
                        throw Util.unexpectedNull("ossid", "ossid", reader)
                    }
                    mask = mask and 16.inv()
                }
                5 -> {
                    startImagePath = stringAdapter.fromJson(reader)
                    if (startImagePath == null) {
                        throw Util.unexpectedNull("start_image_path", "start_image_path", reader)
                    }
                    mask = mask and 32.inv()
                }
                6 -> {
                    startTs = intAdapter.fromJson(reader)
                    if (startTs == null) {
                        throw Util.unexpectedNull("start_ts", "start_ts", reader)
                    }
                    mask = mask and 64.inv()
                }
                7 -> {
                    uuid = stringAdapter.fromJson(reader)
                    if (uuid == null) {
                        throw Util.unexpectedNull("uuid", "uuid", reader)
                    }
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // -256 has bits 0 to 7 clear and every higher bit set, which happens only when all eight
        // keys appeared, so each `!!` below holds.
        if (mask == -256) {
            return LearnDuration(
                end_image_path = endImagePath!!,
                end_ts = endTs!!,
                last_image_path = lastImagePath!!,
                lastLearnDuration = lastTs!!,
                ossid = ossid!!,
                start_image_path = startImagePath!!,
                start_ts = startTs!!,
                uuid = uuid!!
            )
        } else {
            val localConstructor: Constructor<LearnDuration>? = cachedConstructor
            // With only end_image_path and uuid present, for example, mask = -1 & ~1 & ~128 =
            // -130, and the mask plus a null marker go to the extra trailing parameters of this
            // constructor.
            val constructor = localConstructor ?: LearnDuration::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            return constructor.newInstance(
                endImagePath,
                endTs,
                lastImagePath,
                lastTs,
                ossid,
                startImagePath,
                startTs,
                uuid,
                mask,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: LearnDuration?,
    ) {
        // Null is rejected rather than written as JSON null; callers that need null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All keys are always written, so a round trip through fromJson ends in the
        // direct-constructor branch.
        writer.beginObject()
        writer.name("end_image_path")
        stringAdapter.toJson(writer, value_.end_image_path)
        writer.name("end_ts")
        intAdapter.toJson(writer, value_.end_ts)
        writer.name("last_image_path")
        stringAdapter.toJson(writer, value_.last_image_path)
        writer.name("last_ts")
        longAdapter.toJson(writer, value_.lastLearnDuration)
        writer.name("ossid")
        stringAdapter.toJson(writer, value_.ossid)
        writer.name("start_image_path")
        stringAdapter.toJson(writer, value_.start_image_path)
        writer.name("start_ts")
        intAdapter.toJson(writer, value_.start_ts)
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.endObject()
    }
}
