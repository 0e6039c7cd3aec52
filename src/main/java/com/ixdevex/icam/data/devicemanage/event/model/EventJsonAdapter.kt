/*
 * Converts between JSON objects and Event instances with Moshi, mapping keys such as start_time
 * and is_body to Event's properties. Reading walks the object once and matches each key by its
 * index in the options table. The value is decoded through one of two shared delegate adapters,
 * and that property's bit is cleared in a presence mask. When the object ends, the masks choose
 * the path: if all 33 keys appeared, Event's constructor is called directly; otherwise a cached
 * reflective constructor lets Event's own defaults fill the absent properties. Writing emits every
 * property under the same keys in one fixed order.
 */
package com.ixdevex.icam.data.devicemanage.event.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Delegate adapters are resolved from the given Moshi once, at construction, and reused for every
 * call; after that, the only state that changes is the cached constructor.
 */
class EventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event>() {
    /**
     * Key order matters: selectName returns a key's position in this list, and fromJson's branches
     * 0..32 and the bit each clears depend on it. A new key must therefore be appended and given a
     * matching branch and bit. Keys match exactly, so dataType and desKey stay camelCase while the
     * rest are snake_case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uuid", "start_time",
            "end_time", "tag", "audio_type", "image_path", "thumbnail", "device_id",
            "nickname", "message", "is_body", "is_pay", "start_ts", "ossid", "tag_msg",
            "tag_name", "message_type", "btn_style", "btn_name", "url", "addr", "pos", "msg_id",
            "requestid", "is_ai_tag", "sub_tag", "tag_icon", "category", "subclass",
            "similarity_degree", "dataType", "desKey")

    /**
     * Shared by all 30 String properties, not only id; when it returns null for an explicit JSON
     * null, the caller turns that into an exception.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Int::class.java is the primitive int class; this adapter serves the three integer keys
     * is_body, is_pay and dataType.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "isBody")

    @Volatile
    private var constructorRef: Constructor<Event>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Event {
        var id: String? = null
        var uuid: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var tag: String? = null
        var audioType: String? = null
        var imagePath: String? = null
        var thumbnail: String? = null
        var deviceId: String? = null
        var nickname: String? = null
        var message: String? = null
        // Integer locals start at 0, not null, because the reflective call passes them into
        // primitive int parameters, and a null there would make newInstance throw. When the key is
        // absent, the constructor ignores this 0 and uses Event's default.
        var isBody: Int? = 0
        var isPay: Int? = 0
        var startTs: String? = null
        var ossid: String? = null
        var tagMsg: String? = null
        var tagName: String? = null
        var messageType: String? = null
        var btnStyle: String? = null
        var btnName: String? = null
        var url: String? = null
        var addr: String? = null
        var pos: String? = null
        var msgId: String? = null
        var requestId: String? = null
        var isAiTag: String? = null
        var subTag: String? = null
        var tagIcon: String? = null
        var category: String? = null
        var subclass: String? = null
        var similarityDegree: String? = null
        var dataType: Int? = 0
        var desKey: String? = null
        // Each set bit marks a property not yet read. Bits 0..31 of mask0 cover the first 32 keys
        // in options order, and bit 0 of mask1 covers desKey, the 33rd. Both masks start as -1,
        // with every bit set.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // No else branch is needed: selectName yields either -1 or an index 0..32 into
            // options.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects or arrays included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }

                0 -> {
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                    // A bit is cleared only after a non-null value is stored, which is what lets
                    // the all-present path use !!. Index 0 clears bit 0: -1 and 0xfffffffe gives
                    // 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    uuid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid",
                            "uuid", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    startTime = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("startTime", "start_time", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    endTime = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("endTime", "end_time", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    tag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag",
                            "tag", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    audioType = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("audioType", "audio_type", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    imagePath = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("imagePath", "image_path", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    thumbnail = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("thumbnail", "thumbnail", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    deviceId = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("deviceId", "device_id", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    nickname = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("nickname", "nickname", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    message = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    isBody = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBody",
                            "is_body", reader)
                    // Integer keys follow the same pattern through intAdapter; a JSON null still
                    // throws even though the local is declared nullable.
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    isPay = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPay",
                            "is_pay", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    startTs = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("startTs", "start_ts", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    ossid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ossid",
                            "ossid", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    tagMsg = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tagMsg",
                            "tag_msg", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    tagName = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("tagName", "tag_name", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    messageType = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("messageType", "message_type", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }

                18 -> {
                    btnStyle = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("btnStyle", "btn_style", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    btnName = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("btnName", "btn_name", reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }

                20 -> {
                    url = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                            "url", reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }

                21 -> {
                    addr = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addr",
                            "addr", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }

                22 -> {
                    pos = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pos",
                            "pos", reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }

                23 -> {
                    msgId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msgId",
                            "msg_id", reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }

                24 -> {
                    requestId = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("requestId", "requestid", reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }

                25 -> {
                    isAiTag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAiTag",
                            "is_ai_tag", reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }

                26 -> {
                    subTag = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("subTag", "sub_tag", reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }

                27 -> {
                    tagIcon = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("tagIcon", "tag_icon", reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }

                28 -> {
                    category = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("category", "category", reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }

                29 -> {
                    subclass = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("subclass", "subclass", reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }

                30 -> {
                    similarityDegree = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("similarityDegree", "similarity_degree", reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }

                31 -> {
                    dataType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataType",
                            "dataType", reader)
                    // Bit 31 is the sign bit. 0x7fffffff already fits in Int, so it needs no
                    // toInt(), whereas the masks above Int.MAX_VALUE are Long literals narrowed
                    // with toInt().
                    mask0 = mask0 and 0x7fffffff
                }

                32 -> {
                    desKey = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desKey",
                            "desKey", reader)
                    // desKey is the 33rd key, beyond mask0's 32 bits, so it uses bit 0 of mask1.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // mask0 == 0 means all of the first 32 keys were read. mask1 equal to 0xfffffffe means
        // only its bit 0 was cleared, so desKey was read; no code touches mask1's higher bits.
        // Example: if the input lacked only tag, mask0 would remain 0x10 (bit 4), and the
        // reflective path would run.
        if (mask0 == 0 && mask1 == 0xfffffffe.toInt()) {
            // All parameters present, invoke the constructor.
            return Event(
                id!!,
                uuid!!,
                startTime!!,
                endTime!!,
                tag!!,
                audioType!!,
                imagePath!!,
                thumbnail!!,
                deviceId!!,
                nickname!!,
                message!!,
                isBody!!,
                isPay!!,
                startTs!!,
                ossid!!,
                tagMsg!!,
                tagName!!,
                messageType!!,
                btnStyle!!,
                btnName!!,
                url!!,
                addr!!,
                pos!!,
                msgId!!,
                requestId!!,
                isAiTag!!,
                subTag!!,
                tagIcon!!,
                category!!,
                subclass!!,
                similarityDegree!!,
                dataType!!,
                desKey!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<Event> = this.constructorRef ?: Event::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The lookup above lists the 33 property types in Event's constructor order, then two
            // ints for the masks, then the marker type. Arguments here must follow exactly that
            // order, ending with mask0, mask1 and null in the marker slot. Absent Strings go in as
            // null and absent ints as 0; for each set bit the constructor substitutes the declared
            // default. Exceptions thrown inside Event's constructor arrive wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                id,
                uuid,
                startTime,
                endTime,
                tag,
                audioType,
                imagePath,
                thumbnail,
                deviceId,
                nickname,
                message,
                isBody,
                isPay,
                startTs,
                ossid,
                tagMsg,
                tagName,
                messageType,
                btnStyle,
                btnName,
                url,
                addr,
                pos,
                msgId,
                requestId,
                isAiTag,
                subTag,
                tagIcon,
                category,
                subclass,
                similarityDegree,
                dataType,
                desKey,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Every one of the 33 keys is written in options order, whatever its value. A null Event is
     * rejected before beginObject, so no partial object is written.
     */
    override fun toJson(writer: JsonWriter, value_: Event?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("uuid")
        this.stringAdapter.toJson(writer, value_.uuid)
        writer.name("start_time")
        this.stringAdapter.toJson(writer, value_.startTime)
        writer.name("end_time")
        this.stringAdapter.toJson(writer, value_.endTime)
        writer.name("tag")
        this.stringAdapter.toJson(writer, value_.tag)
        writer.name("audio_type")
        this.stringAdapter.toJson(writer, value_.audioType)
        writer.name("image_path")
        this.stringAdapter.toJson(writer, value_.imagePath)
        writer.name("thumbnail")
        this.stringAdapter.toJson(writer, value_.thumbnail)
        writer.name("device_id")
        this.stringAdapter.toJson(writer, value_.deviceId)
        writer.name("nickname")
        this.stringAdapter.toJson(writer, value_.nickname)
        writer.name("message")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("is_body")
        // The three integer properties go through intAdapter, mirroring how fromJson reads them.
        this.intAdapter.toJson(writer, value_.isBody)
        writer.name("is_pay")
        this.intAdapter.toJson(writer, value_.isPay)
        writer.name("start_ts")
        this.stringAdapter.toJson(writer, value_.startTs)
        writer.name("ossid")
        this.stringAdapter.toJson(writer, value_.ossid)
        writer.name("tag_msg")
        this.stringAdapter.toJson(writer, value_.tagMsg)
        writer.name("tag_name")
        this.stringAdapter.toJson(writer, value_.tagName)
        writer.name("message_type")
        this.stringAdapter.toJson(writer, value_.messageType)
        writer.name("btn_style")
        this.stringAdapter.toJson(writer, value_.btnStyle)
        writer.name("btn_name")
        this.stringAdapter.toJson(writer, value_.btnName)
        writer.name("url")
        this.stringAdapter.toJson(writer, value_.url)
        writer.name("addr")
        this.stringAdapter.toJson(writer, value_.addr)
        writer.name("pos")
        this.stringAdapter.toJson(writer, value_.pos)
        writer.name("msg_id")
        this.stringAdapter.toJson(writer, value_.msgId)
        writer.name("requestid")
        this.stringAdapter.toJson(writer, value_.requestId)
        writer.name("is_ai_tag")
        this.stringAdapter.toJson(writer, value_.isAiTag)
        writer.name("sub_tag")
        this.stringAdapter.toJson(writer, value_.subTag)
        writer.name("tag_icon")
        this.stringAdapter.toJson(writer, value_.tagIcon)
        writer.name("category")
        this.stringAdapter.toJson(writer, value_.category)
        writer.name("subclass")
        this.stringAdapter.toJson(writer, value_.subclass)
        writer.name("similarity_degree")
        this.stringAdapter.toJson(writer, value_.similarityDegree)
        // dataType and desKey are written with the same camelCase names that fromJson matches, so
        // the output uses the keys this adapter reads.
        writer.name("dataType")
        this.intAdapter.toJson(writer, value_.dataType)
        writer.name("desKey")
        this.stringAdapter.toJson(writer, value_.desKey)
        writer.endObject()
    }

    /**
     * The capacity 27 equals the result's exact length: 21 characters for the prefix, 5 for Event
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Event").append(')')
    }
}
