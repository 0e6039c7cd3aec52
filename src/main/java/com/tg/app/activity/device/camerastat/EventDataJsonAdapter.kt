/*
 * Converts EventData to and from a JSON object with five keys, all of them required. fromJson
 * collects each value into a nullable local, so an absent key stays null and is reported once the
 * object ends. Because no field has a default, it needs no bitmask or reflection. toJson writes
 * the keys in a fixed order.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 自动生成的 EventData JsonAdapter
 */
class EventDataJsonAdapter(moshi: Moshi) : JsonAdapter<EventData>() {
    
    private val options = JsonReader.Options.of("level", "deviceId", "name", "detail", "time")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "level")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "time")

    override fun fromJson(reader: JsonReader): EventData {
        // Null here means the key has not appeared yet; a repeated key simply overwrites the
        // earlier value.
        var level: String? = null
        var deviceId: String? = null
        var name: String? = null
        var detail: String? = null
        var time: Long? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at once with unexpectedNull, which is a
                // separate error from the missing-key one raised later.
                0 -> level = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> detail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "detail", reader)
                4 -> time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                -1 -> {
                    // Keys outside options yield -1 and are skipped together with their value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // Any key never seen leaves its local null and fails with missingProperty naming that key,
        // checked in the order level, deviceId, name, detail, time.
        return EventData(
            level = level ?: throw Util.missingProperty("level", "level", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            detail = detail ?: throw Util.missingProperty("detail", "detail", reader),
            time = time ?: throw Util.missingProperty("time", "time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EventData?) {
        // Null input is refused here; wrapping this adapter with nullSafe() writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("level")
        stringAdapter.toJson(writer, value_.level)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("detail")
        stringAdapter.toJson(writer, value_.detail)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 31 equals the length of the built text, GeneratedJsonAdapter(EventData).
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("EventData").append(')')
        }
    }
}
