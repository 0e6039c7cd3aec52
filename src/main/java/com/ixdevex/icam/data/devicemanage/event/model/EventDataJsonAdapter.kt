/*
 * Converts EventData to and from JSON with Moshi. Reading matches each key against a fixed option
 * table and records the keys it finds in a bit mask. That mask picks either the primary
 * constructor or Kotlin's default-argument constructor, which is looked up once and then cached.
 * Writing emits all ten keys in a fixed order.
 */
package com.ixdevex.icam.data.devicemanage.event.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EventDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventData>() {
  /**
   * Option indexes follow this order, and the branches in fromJson depend on it: "first" is 0 and
   * "events" is 9. Reordering this list alone would assign values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first", "before", "current",
      "last", "next", "total_pages", "total_items", "limit", "offset", "events")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "first")

  /**
   * Kotlin's MutableList and List map to the same Java type, so this adapter matches the declared
   * List<Event>.
   */
  private val eventsAdapter: JsonAdapter<List<Event>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Event::class.java),
      emptySet(), "events")

  /**
   * Volatile, so a constructor cached by one thread is visible to the others. If two threads race,
   * both simply repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<EventData>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EventData").append(')') }

  override fun fromJson(reader: JsonReader): EventData {
    // Start values for absent keys are never used: their mask bits stay set, and the
    // default-argument constructor substitutes the declared default of 1.
    var first: Int? = 0
    var before: Int? = 0
    var current: Int? = 0
    var last: Int? = 0
    var next: Int? = 0
    var totalPages: Int? = 0
    var totalItems: Int? = 0
    var limit: Int? = 0
    var offset: Int? = 0
    var events: List<Event>? = null
    // All bits start set, and each key read clears its own bit, so a bit still set afterwards
    // means that property was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // first != null
            first = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first", "first",
                reader)
            // Bit 0 is first, and each later property uses the next higher bit, up to 0x200 for
            // events.
            mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
            // before != null
            before = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("before", "before",
                reader)
            mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
            // current != null
            current = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("current", "current",
                reader)
            mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
            // last != null
            last = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last", "last", reader)
            mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
            // next != null
            next = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("next", "next", reader)
            mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
            // totalPages != null
            totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
                "total_pages", reader)
            mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
            // totalItems != null
            totalItems = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalItems",
                "total_items", reader)
            mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
            // limit != null
            limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
                reader)
            mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
            // offset != null
            offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset",
                reader)
            mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
            // events != null
            events = eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events",
                reader)
            mask0 = mask0 and 0x00000200.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Unknown keys and their values are skipped, so extra fields in the JSON are
            // tolerated.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All ten properties present: call the primary constructor directly
    return if (mask0 == 0xfffffc00.toInt()) {
      // 0xfffffc00 has every bit set except the low ten, so the non-null assertions here cannot
      // fail.
      EventData(
        first = first!!,
        before = before!!,
        current = current!!,
        last = last!!,
        next = next!!,
        totalPages = totalPages!!,
        totalItems = totalItems!!,
        limit = limit!!,
        offset = offset!!,
        events = events as List<Event>
      )
    } else {
        // The parameter types match Kotlin's default-argument constructor: the ten properties,
        // then an int mask, then a marker parameter.
        val localConstructor: Constructor<EventData> = this.constructorRef ?:
            EventData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For example, JSON with only first and events leaves mask0 at 0xfffffdfe. Bits 1 to 8
        // stay set, so before through offset get their default of 1. The trailing null fills the
        // marker parameter.
        localConstructor.newInstance(
            first, 
            before, 
            current, 
            last, 
            next, 
            totalPages, 
            totalItems, 
            limit, 
            offset, 
            events, 
            mask0,
            null
        )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EventData?) {
    // Null is rejected rather than written as a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, even when it equals its default, so reading this output back
    // takes the direct-constructor path.
    writer.beginObject()
    writer.name("first")
    intAdapter.toJson(writer, value_.first)
    writer.name("before")
    intAdapter.toJson(writer, value_.before)
    writer.name("current")
    intAdapter.toJson(writer, value_.current)
    writer.name("last")
    intAdapter.toJson(writer, value_.last)
    writer.name("next")
    intAdapter.toJson(writer, value_.next)
    writer.name("total_pages")
    intAdapter.toJson(writer, value_.totalPages)
    writer.name("total_items")
    intAdapter.toJson(writer, value_.totalItems)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("offset")
    intAdapter.toJson(writer, value_.offset)
    writer.name("events")
    eventsAdapter.toJson(writer, value_.events)
    writer.endObject()
  }
}
