/*
 * Converts LearningInfo to and from JSON with the keys isDemoData and list, reading the list
 * through an adapter built for List<LearnItem>. isDemoData is required: its absence or a JSON null
 * raises an error. list is optional, so only list clears a mask bit. That mask decides whether
 * fromJson calls the constructor directly or through the cached reflective one.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LearningInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LearningInfo>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "isDemoData",
            "list",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isDemoData",
        )

    /**
     * Built once from a parameterized List<LearnItem> type, so each element is read by whatever
     * adapter Moshi supplies for LearnItem.
     */
    private val listAdapter: JsonAdapter<List<LearnItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                LearnItem::class.java,
            ),
            emptySet(),
            "list",
        )

    @Volatile
    private var cachedConstructor: Constructor<LearningInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"LearningInfo"})"

    override fun fromJson(reader: JsonReader): LearningInfo {
        // isDemoData clears no mask bit because it has no default; its presence is checked when
        // the object is built instead.
        var isDemoData: Boolean? = null
        var list: List<LearnItem>? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws unexpectedNull, while a missing key is caught later by
                    // missingProperty.
                    isDemoData = booleanAdapter.fromJson(reader)
                    if (isDemoData == null) {
                        throw Util.unexpectedNull("isDemoData", "isDemoData", reader)
                    }
                }
                1 -> {
                    // The result is stored without a null check, so an explicit null is kept,
                    // unlike an absent key.
                    list = listAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -3 means only bit 1 is clear, that is, the list key was present.
        if (mask == -3) {
            return LearningInfo(
                isDemoData = isDemoData
                    ?: throw Util.missingProperty("isDemoData", "isDemoData", reader),
                list = list,
            )
        } else {
            val localConstructor: Constructor<LearningInfo>? = cachedConstructor
            // When list is absent, the mask stays -1, so bit 1 tells this constructor to use the
            // declared empty-list default instead of the null passed for it.
            val constructor = localConstructor ?: LearningInfo::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            return constructor.newInstance(
                isDemoData ?: throw Util.missingProperty("isDemoData", "isDemoData", reader),
                list,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: LearningInfo?,
    ) {
        // Null values throw here; wrap with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("isDemoData")
        booleanAdapter.toJson(writer, value_.isDemoData)
        writer.name("list")
        // The list is handed to listAdapter as it is, including when it is null.
        listAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
