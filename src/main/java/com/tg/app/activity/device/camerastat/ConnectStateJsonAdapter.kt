/*
 * Reads and writes ConnectState as a JSON object with the single key connectionDetails, whose list
 * goes through a nested list adapter for ConnectData. Reading tracks in a one-bit mask whether the
 * key appeared, and that mask picks the constructor. The defaults constructor is found by
 * reflection on first need and then cached.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ConnectStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConnectState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("connectionDetails")

  private val connectionDetailsAdapter: JsonAdapter<List<ConnectState.ConnectData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          ConnectState.ConnectData::class.java), emptySet(), "connectionDetails")

  @Volatile
  private var constructorCache: Constructor<ConnectState>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ConnectState").append(')') }

  override fun fromJson(reader: JsonReader): ConnectState {
    var connectionDetails: List<ConnectState.ConnectData>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null throws, while an absent key leaves the mask bit set.
          connectionDetails = this.connectionDetailsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("connectionDetails", "connectionDetails", reader)
          mask0 = mask0 and (1.inv())
        }
        else -> {
          /* Unknown name, skip */
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared, which means the key was present, so the list goes straight to
    // the primary constructor.
    if (mask0 == -2) {
      return ConnectState(connectionDetails as MutableList<ConnectState.ConnectData>)
    }
    val localConstructor: Constructor<ConnectState> = this.constructorCache ?:
        ConnectState::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorCache = it
    }
    // Reached only when the key was missing: mask0 is still -1, so the defaults constructor
    // ignores the null list and uses the default empty mutable list.
    return localConstructor.newInstance(connectionDetails, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: ConnectState?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("connectionDetails")
    this.connectionDetailsAdapter.toJson(writer, value.connectionDetails)
    writer.endObject()
  }
}
