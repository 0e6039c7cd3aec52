/*
 * Reads and writes PreviewStartInfo as a JSON object with entryTime and deviceStatus keys.
 * fromJson records in a bit mask which keys appeared. When both appeared it calls the plain
 * constructor. When either is missing it calls the Kotlin default-argument constructor instead,
 * found by reflection and cached, so the data class defaults fill the gaps.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PreviewStartInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewStartInfo>() {
  /**
   * The index order here fixes what selectName returns: 0 is entryTime and 1 is deviceStatus.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("entryTime", "deviceStatus")

  private val entryTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "entryTime")

  private val deviceStatusAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "deviceStatus")

  /**
   * The default-argument constructor is looked up on the first partial read and reused after that;
   * volatile makes the stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PreviewStartInfo>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PreviewStartInfo").append(')') }

  override fun fromJson(reader: JsonReader): PreviewStartInfo {
    var entryTime: Long? = 0L
    var deviceStatus: String? = null
    // All bits start set, which means every parameter uses its default; reading a key clears its
    // bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of falling back to the default.
          entryTime = entryTimeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("entryTime", "entryTime", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          deviceStatus = deviceStatusAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("deviceStatus", "deviceStatus", reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives -1 & ~1 & ~2 = -4.
    if (mask0 == -4) {
      return PreviewStartInfo(
        entryTime = entryTime!!,
        deviceStatus = deviceStatus!!
      )
    } else {
      // Example: if only entryTime is present the mask is -2, so bit 1 tells the constructor to
      // ignore the null passed and use "" for deviceStatus.
      val localConstructor: Constructor<PreviewStartInfo> = this.constructorRef ?:
          PreviewStartInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          entryTime,
          deviceStatus,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PreviewStartInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entryTime")
    entryTimeAdapter.toJson(writer, value_.entryTime)
    writer.name("deviceStatus")
    deviceStatusAdapter.toJson(writer, value_.deviceStatus)
    writer.endObject()
  }
}
