/*
 * Reads and writes a HighlightResponse as a JSON object with Moshi, with minCreateTime as a Long
 * and videos as a list read by Moshi's adapter for HighlightVideo. Both fields are required. A
 * JSON null in either throws unexpectedNull, a name absent from the object throws missingProperty
 * once the object ends, and unknown names are skipped.
 */
package com.ixdevex.icam.data.device_highlight.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HighlightResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HighlightResponse>() {
  /**
   * selectName returns a position in this list, and the 0 and 1 branches below rely on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("minCreateTime", "videos")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "minCreateTime")

  private val listOfHighlightVideoAdapter: JsonAdapter<List<HighlightVideo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HighlightVideo::class.java),
      emptySet(), "videos")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HighlightResponse").append(')') }

  override fun fromJson(reader: JsonReader): HighlightResponse {
    var minCreateTime: Long? = null
    var videos: List<HighlightVideo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a name occurs twice it is read twice, and the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> minCreateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minCreateTime",
            "minCreateTime", reader)
        1 -> videos = listOfHighlightVideoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videos",
            "videos", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Runs only after endObject, so the whole object is consumed before a missing field is
    // reported.
    return HighlightResponse(
        minCreateTime = minCreateTime ?: throw Util.missingProperty("minCreateTime",
            "minCreateTime", reader),
        videos = videos ?: throw Util.missingProperty("videos", "videos", reader)
    )
  }

  /**
   * A null value throws instead of being written as JSON null; otherwise both fields are written,
   * minCreateTime first.
   */
  override fun toJson(writer: JsonWriter, value_: HighlightResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("minCreateTime")
    longAdapter.toJson(writer, value_.minCreateTime)
    writer.name("videos")
    listOfHighlightVideoAdapter.toJson(writer, value_.videos)
    writer.endObject()
  }
}
