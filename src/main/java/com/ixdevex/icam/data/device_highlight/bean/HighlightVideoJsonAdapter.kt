/*
 * Reads and writes a HighlightVideo as a JSON object with Moshi. fromJson matches each name
 * against the options table, reads the value with the adapter for its type and clears that field's
 * bit in a mask; unknown names are skipped. When the object ends, the constructor is called
 * directly if every field was read. Otherwise the mask goes to the class's defaults constructor,
 * looked up by reflection and cached, so absent fields take their default values. toJson writes
 * all eleven fields in a fixed order.
 */
package com.ixdevex.icam.data.device_highlight.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class HighlightVideoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HighlightVideo>() {
  /**
   * selectName returns a position in this list. Each when branch below and each mask bit (1 shl
   * index) depend on that position, so adding or reordering names means changing all three
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "deviceId", "uuid", "title", "coverImg", "videoURL", "deleted", "createTime", "deviceName", "enabled", "remainSeconds")

  /**
   * One Int adapter serves id, deviceId and deleted alike.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Shared by uuid, title, coverImg and videoURL, so a JSON null in any of them throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uuid")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "createTime")

  /**
   * Only deviceName may be null in the JSON; it goes through this adapter and is kept as read.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  /**
   * The reflective constructor, looked up the first time it is needed and stored so that later
   * reads reuse it.
   */
  @Volatile
  private var constructorRef: Constructor<HighlightVideo>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("HighlightVideo").append(')') }

  override fun fromJson(reader: JsonReader): HighlightVideo {
    // These starting values never reach an absent field. A field that is not read keeps its mask
    // bit set, and the defaults constructor then uses the class's default in place of the value
    // passed.
    var id: Int? = 0
    var deviceId: Int? = 0
    var uuid: String? = null
    var title: String? = null
    var coverImg: String? = null
    var videoURL: String? = null
    var deleted: Int? = 0
    var createTime: Long? = 0L
    var deviceName: String? = null
    var enabled: Boolean? = false
    var remainSeconds: Long? = 0L
    // Starts with all bits set, and reading field i clears bit i. Bits 0 to 10 cover the eleven
    // fields, so the bits still set at the end mark the fields the JSON lacked.
    var mask0 = -1
    reader.beginObject()
    // If a name occurs twice it is read twice, and the later value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          deviceId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          coverImg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImg", "coverImg", reader)
          // $mask = $mask and (1 shl 4).inv()
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          videoURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoURL", "videoURL", reader)
          // $mask = $mask and (1 shl 5).inv()
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
          // $mask = $mask and (1 shl 6).inv()
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "createTime", reader)
          // $mask = $mask and (1 shl 7).inv()
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          // Unlike every other field there is no null check: a JSON null leaves deviceName null
          // and still counts the field as read.
          deviceName = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 8).inv()
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
          // $mask = $mask and (1 shl 9).inv()
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          remainSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remainSeconds", "remainSeconds", reader)
          // $mask = $mask and (1 shl 10).inv()
          mask0 = mask0 and 0x00000400.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 is -1 with bits 0 to 10 cleared, so this holds only when all eleven fields were
    // read. Example: JSON with only id and uuid leaves bits 1, 3 and 5 to 10 set, so control takes
    // the reflective path.
    if (mask0 == 0xfffff800.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HighlightVideo(
          id = id!!,
          deviceId = deviceId!!,
          uuid = uuid!!,
          title = title!!,
          coverImg = coverImg!!,
          videoURL = videoURL!!,
          deleted = deleted!!,
          createTime = createTime!!,
          deviceName = deviceName,
          enabled = enabled!!,
          remainSeconds = remainSeconds!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HighlightVideo> = this.constructorRef ?:
          HighlightVideo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the constructor's parameter order, then the mask and a null marker.
      // The set bits in the mask tell the constructor which arguments to replace with defaults.
      return localConstructor.newInstance(
          id,
          deviceId,
          uuid,
          title,
          coverImg,
          videoURL,
          deleted,
          createTime,
          deviceName,
          enabled,
          remainSeconds,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes every field, writing deviceName as null when it has none; a null HighlightVideo throws
   * instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: HighlightVideo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("deviceId")
    intAdapter.toJson(writer, value_.deviceId)
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("coverImg")
    stringAdapter.toJson(writer, value_.coverImg)
    writer.name("videoURL")
    stringAdapter.toJson(writer, value_.videoURL)
    writer.name("deleted")
    intAdapter.toJson(writer, value_.deleted)
    writer.name("createTime")
    longAdapter.toJson(writer, value_.createTime)
    writer.name("deviceName")
    nullableStringAdapter.toJson(writer, value_.deviceName)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("remainSeconds")
    longAdapter.toJson(writer, value_.remainSeconds)
    writer.endObject()
  }
}
