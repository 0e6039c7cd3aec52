/*
 * Converts UiState.PlayerState to and from a JSON object with time and code numbers. Keys may come
 * in any order, and unknown ones are skipped. A bit mask tracks which of the two were read. It
 * picks between the plain constructor and a cached default-argument constructor that supplies -1
 * for any missing field.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UiState_PlayerStateJsonAdapter(moshi: Moshi) : JsonAdapter<UiState.PlayerState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time", "code")

  private val timeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "time")

  private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  @Volatile
  private var constructorRef: Constructor<UiState.PlayerState>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UiState.PlayerState").append(')') }

  override fun fromJson(reader: JsonReader): UiState.PlayerState {
    // These zero placeholders are passed only for missing keys, where the mask makes the
    // constructor ignore them.
    var time: Long? = 0L
    var code: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Null values throw, so a missing key is the only way to get the -1 default.
          time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
              "time", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
              "code", reader)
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
    // -4 means bits 0 and 1 were both cleared, so neither default is needed.
    if (mask0 == -4) {
      return UiState.PlayerState(
        time = time!!,
        code = code!!
      )
    } else {
      // Example: {"code":3} leaves the mask at -2, so the result is time -1 and code 3.
      val localConstructor: Constructor<UiState.PlayerState> = this.constructorRef ?:
          UiState.PlayerState::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          time,
          code,
          mask0,
          null
      )
    }
  }

  /**
   * Fields are written in declaration order, time then code.
   */
  override fun toJson(writer: JsonWriter, value_: UiState.PlayerState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.name("code")
    codeAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
