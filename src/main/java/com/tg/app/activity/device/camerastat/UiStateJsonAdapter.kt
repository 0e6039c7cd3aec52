/*
 * Converts UiState to and from a JSON object holding one playerStateList array. Each element is
 * handled by the adapter Moshi resolves for PlayerState. fromJson records in a mask whether the
 * key was seen. If it was, the constructor is called directly; otherwise the cached
 * default-argument constructor builds an empty list.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UiStateJsonAdapter(moshi: Moshi) : JsonAdapter<UiState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("playerStateList")

  private val playerStateListAdapter: JsonAdapter<MutableList<UiState.PlayerState>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, UiState.PlayerState::class.java),
      emptySet(), "playerStateList")

  @Volatile
  private var constructorRef: Constructor<UiState>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("UiState").append(')') }

  override fun fromJson(reader: JsonReader): UiState {
    var playerStateList: MutableList<UiState.PlayerState>? = null
    // -1 means the list takes its default; reading the key clears bit 0, giving -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null list throws instead of defaulting to an empty one.
          playerStateList = playerStateListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("playerStateList", "playerStateList", reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return UiState(
        playerStateList = playerStateList!!
      )
    } else {
      // Reached only when the key is missing. playerStateList is still null here, and the set bit
      // makes the constructor create the default mutable list.
      val localConstructor: Constructor<UiState> = this.constructorRef ?:
          UiState::class.java.getDeclaredConstructor(MutableList::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          playerStateList,
          mask0,
          null
      )
    }
  }

  /**
   * The key is always written, even for an empty list.
   */
  override fun toJson(writer: JsonWriter, value_: UiState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playerStateList")
    playerStateListAdapter.toJson(writer, value_.playerStateList)
    writer.endObject()
  }
}
