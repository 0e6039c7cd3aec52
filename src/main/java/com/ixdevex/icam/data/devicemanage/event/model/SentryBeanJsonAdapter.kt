/*
 * Moshi adapter that reads and writes SentryBean as a JSON object with the keys title and
 * simple_description. Reading loops over the object's names, collects both strings and skips
 * unknown keys, then builds the bean. Writing emits both keys in that order. Both fields are
 * required and must not be null.
 */
package com.ixdevex.icam.data.devicemanage.event.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SentryBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentryBean>() {
  /**
   * Index 0 is title and index 1 is simple_description; selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "simple_description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SentryBean").append(')') }

  override fun fromJson(reader: JsonReader): SentryBean {
    var title: String? = null
    var simpleDescription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key throws at once, while a key that never appears throws only
        // after the object ends. If a key repeats, the last value wins.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> simpleDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("simpleDescription", "simple_description", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryBean(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        simpleDescription = simpleDescription ?: throw Util.missingProperty("simpleDescription",
            "simple_description", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SentryBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("simple_description")
    stringAdapter.toJson(writer, value_.simpleDescription)
    writer.endObject()
  }
}
