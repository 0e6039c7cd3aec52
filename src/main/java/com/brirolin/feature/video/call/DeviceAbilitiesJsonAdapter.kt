/*
 * Reads and writes DeviceAbilities as a JSON object with a single EventSet key, and delegates the
 * nested list to a Moshi List<List<String>> adapter. fromJson tracks in a bit mask whether
 * EventSet appeared. It then calls the primary constructor, or a cached reflective defaults
 * constructor when the key was absent.
 */
package com.brirolin.feature.video.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceAbilitiesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceAbilities>() {

    private val options: JsonReader.Options = JsonReader.Options.of("EventSet")

    private val eventSetAdapter: JsonAdapter<List<List<String>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, String::class.java)), emptySet(), "eventSet")

    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("DeviceAbilities").append(')') }

    override fun fromJson(reader: JsonReader): DeviceAbilities {
        var eventSet: List<List<String>>? = null
        // Bit 0 set means EventSet has not been read yet. Reading it clears the bit, turning -1
        // into -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the empty
                    // default.
                    eventSet = this.eventSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventSet", "EventSet", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return DeviceAbilities(eventSet = eventSet as List<List<String>>)
        } else {
            // The constructor is looked up once and cached. Passing a mask with bit 0 still set
            // makes it apply the listOf() default for eventSet.
            val localConstructor = this.constructorRef ?: DeviceAbilities::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(eventSet, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceAbilities?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("EventSet")
        this.eventSetAdapter.toJson(writer, value_.eventSet)
        writer.endObject()
    }

    @Volatile private var constructorRef: Constructor<DeviceAbilities>? = null
}
