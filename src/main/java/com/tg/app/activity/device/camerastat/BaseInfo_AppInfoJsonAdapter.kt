/*
 * Converts BaseInfo.AppInfo to and from a JSON object with two string keys and one integer key.
 * Keys may arrive in any order, each one read clears a bit in a mask, and a fully cleared mask
 * calls the primary constructor while any gap goes through a cached defaults-aware constructor.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.tg.app.activity.device.camerastat.BaseInfo.AppInfo
import java.lang.reflect.Constructor

class BaseInfo_AppInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("packageName", "appVersion",
      "sdkVersion")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "packageName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sdkVersion")

  @Volatile
  private var constructorRef: Constructor<AppInfo>? = null

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("BaseInfo.AppInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): AppInfo {
    var packageName: String? = null
    var appVersion: String? = null
    // Starts at 0 rather than null because the defaults-aware constructor takes sdkVersion as a
    // primitive int; when the key is absent this 0 is passed but ignored, since bit 2 of the mask
    // stays set.
    var sdkVersion: Int? = 0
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
          packageName = stringAdapter.fromJson(reader)
          if (packageName == null) {
            throw Util.unexpectedNull("packageName", "packageName", reader)
          }
          mask0 = mask0 and 0x0000000000000001L.inv().toInt()
        }
        1 -> {
          appVersion = stringAdapter.fromJson(reader)
          if (appVersion == null) {
            throw Util.unexpectedNull("appVersion", "appVersion", reader)
          }
          mask0 = mask0 and 0x0000000000000002L.inv().toInt()
        }
        2 -> {
          sdkVersion = intAdapter.fromJson(reader)
          if (sdkVersion == null) {
            throw Util.unexpectedNull("sdkVersion", "sdkVersion", reader)
          }
          mask0 = mask0 and 0x0000000000000004L.inv().toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits were cleared; if only packageName was read the mask is
    // 0xfffffffe and the reflective path fills appVersion and sdkVersion from their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return AppInfo(
          packageName as String,
          appVersion as String,
          sdkVersion!!
      )
    } else {
      // The signature is the three values, the int mask, then the marker, matching the arguments
      // passed below.
      val localConstructor = this.constructorRef ?:
          AppInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          packageName,
          appVersion,
          sdkVersion,
          mask0,
          null
      )
    }
  }

  /**
   * All three keys are written every time, with sdkVersion going through intAdapter as a number.
   */
  override fun toJson(writer: JsonWriter, value_: AppInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("appVersion")
    stringAdapter.toJson(writer, value_.appVersion)
    writer.name("sdkVersion")
    intAdapter.toJson(writer, value_.sdkVersion)
    writer.endObject()
  }
}
