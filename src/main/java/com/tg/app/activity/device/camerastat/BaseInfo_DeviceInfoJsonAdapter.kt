/*
 * Converts BaseInfo.DeviceInfo to and from a JSON object of six string keys, all read and written
 * through one shared string adapter. fromJson accepts keys in any order, skips unknown ones,
 * rejects explicit nulls and tracks seen keys in a bit mask; a complete mask uses the primary
 * constructor, otherwise a reflected defaults-aware constructor, looked up once and cached,
 * supplies defaults for the missing keys. toJson writes all six keys in a fixed order.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.tg.app.activity.device.camerastat.BaseInfo.DeviceInfo
import java.lang.reflect.Constructor

class BaseInfo_DeviceInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceInfo>() {
  /**
   * Index order fixes which when branch and mask bit each key uses: uuid is bit 0 and deviceType
   * bit 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uuid", "p2pId", "iccid",
      "category", "connectionType", "deviceType")

  /**
   * One adapter is shared by all six keys, since each is a string.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uuid")

  /**
   * Filled on the first read that lacks at least one key, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<DeviceInfo>? = null

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("BaseInfo.DeviceInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): DeviceInfo {
    var uuid: String? = null
    var p2pId: String? = null
    var iccid: String? = null
    var category: String? = null
    var connectionType: String? = null
    var deviceType: String? = null
    // All bits are set at first; each key read clears its bit, and a key that repeats just
    // overwrites its value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          uuid = stringAdapter.fromJson(reader)
          if (uuid == null) {
            // A JSON null for any key throws, even where the class could supply a default.
            throw Util.unexpectedNull("uuid", "uuid", reader)
          }
          mask0 = mask0 and 0x0000000000000001L.inv().toInt()
        }
        1 -> {
          p2pId = stringAdapter.fromJson(reader)
          if (p2pId == null) {
            throw Util.unexpectedNull("p2pId", "p2pId", reader)
          }
          mask0 = mask0 and 0x0000000000000002L.inv().toInt()
        }
        2 -> {
          iccid = stringAdapter.fromJson(reader)
          if (iccid == null) {
            throw Util.unexpectedNull("iccid", "iccid", reader)
          }
          mask0 = mask0 and 0x0000000000000004L.inv().toInt()
        }
        3 -> {
          category = stringAdapter.fromJson(reader)
          if (category == null) {
            throw Util.unexpectedNull("category", "category", reader)
          }
          mask0 = mask0 and 0x0000000000000008L.inv().toInt()
        }
        4 -> {
          connectionType = stringAdapter.fromJson(reader)
          if (connectionType == null) {
            throw Util.unexpectedNull("connectionType", "connectionType", reader)
          }
          mask0 = mask0 and 0x0000000000000010L.inv().toInt()
        }
        5 -> {
          deviceType = stringAdapter.fromJson(reader)
          if (deviceType == null) {
            throw Util.unexpectedNull("deviceType", "deviceType", reader)
          }
          mask0 = mask0 and 0x0000000000000020L.inv().toInt()
        }
      }
    }
    reader.endObject()
    // Equals 0xffffffc0 only once all six bits are cleared; missing iccid alone leaves bit 2 set,
    // giving 0xffffffc4, so the reflective branch runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return DeviceInfo(
          uuid as String,
          p2pId as String,
          iccid as String,
          category as String,
          connectionType as String,
          deviceType as String
      )
    } else {
      val localConstructor = this.constructorRef ?:
          DeviceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The nulls for missing keys are placeholders; the constructor replaces each one whose mask
      // bit is set with its default, and the final null fills the marker parameter.
      return localConstructor.newInstance(
          uuid,
          p2pId,
          iccid,
          category,
          connectionType,
          deviceType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("p2pId")
    stringAdapter.toJson(writer, value_.p2pId)
    writer.name("iccid")
    stringAdapter.toJson(writer, value_.iccid)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("connectionType")
    stringAdapter.toJson(writer, value_.connectionType)
    writer.name("deviceType")
    stringAdapter.toJson(writer, value_.deviceType)
    writer.endObject()
  }
}
