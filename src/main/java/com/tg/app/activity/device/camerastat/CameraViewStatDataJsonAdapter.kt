/*
 * Converts CameraViewStatData to and from a JSON object with ten fixed keys. Each key's value goes
 * through a nested Moshi adapter, and all of these adapters are obtained once, when this adapter
 * is built. Reading walks the object, keeps each known value in a local and clears one bit of an
 * Int mask for each key it sees. That mask then decides whether the plain constructor or the
 * default-filling constructor builds the result. Writing always emits all ten keys in the same
 * order, and the only state kept between calls is the cached constructor.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CameraViewStatDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CameraViewStatData>() {
  /**
   * The order of these names drives the whole adapter. selectName returns a key's position in this
   * list, and that position picks both the when branch in fromJson and the mask bit it clears, so
   * reordering or inserting a name shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("baseInfo",
      "previewStart",
      "p2pConnect", "uiState", "passwordVerificationAttempts", "channelRecords",
      "previewResult", "previewSamples", "exitPreviewReport", "remarks")

  private val baseInfoAdapter: JsonAdapter<BaseInfo> = moshi.adapter(BaseInfo::class.java,
      emptySet(), "baseInfo")

  private val previewStartAdapter: JsonAdapter<PreviewStartInfo> =
      moshi.adapter(PreviewStartInfo::class.java, emptySet(), "previewStart")

  private val p2pConnectAdapter: JsonAdapter<ConnectState> =
      moshi.adapter(ConnectState::class.java, emptySet(), "p2pConnect")

  private val uiStateAdapter: JsonAdapter<UiState> = moshi.adapter(UiState::class.java,
      emptySet(), "uiState")

  /**
   * List fields are requested with a parameterized type so the nested adapter knows the element
   * class for each list entry.
   */
  private val passwordVerificationAttemptsAdapter: JsonAdapter<List<PWVerificationInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PWVerificationInfo::class.java),
          emptySet(), "passwordVerificationAttempts")

  private val channelRecordsAdapter: JsonAdapter<List<PreviewInstructionInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PreviewInstructionInfo::class.java),
          emptySet(), "channelRecords")

  private val previewResultAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "previewResult")

  private val previewSamplesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "previewSamples")

  private val exitPreviewReportAdapter: JsonAdapter<PreviewReportExit> =
      moshi.adapter(PreviewReportExit::class.java, emptySet(), "exitPreviewReport")

  private val remarksAdapter: JsonAdapter<List<EventData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EventData::class.java),
          emptySet(), "remarks")

  /**
   * Holds the constructor that fills in defaults, looked up by reflection the first time it is
   * needed. It is volatile so a value stored by one thread is visible to others.
   */
  @Volatile
  private var constructorCache: Constructor<CameraViewStatData>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CameraViewStatData").append(')') }

  override fun fromJson(reader: JsonReader): CameraViewStatData {
    var baseInfo: BaseInfo? = null
    var previewStart: PreviewStartInfo? = null
    var p2pConnect: ConnectState? = null
    var uiState: UiState? = null
    var passwordVerificationAttempts: List<PWVerificationInfo>? = null
    var channelRecords: List<PreviewInstructionInfo>? = null
    var previewResult: String? = null
    var previewSamples: List<String>? = null
    var exitPreviewReport: PreviewReportExit? = null
    var remarks: List<EventData>? = null
    // Starts with all bits set, and reading the key at index i clears bit 1 shl i. After the loop,
    // a bit still set among the low ten marks a property the JSON did not supply.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Names not found in options are skipped together with their value, so extra keys are
          // ignored instead of failing the read.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws through Util.unexpectedNull, which names the property and
          // the reader path; a null is never treated as a missing key.
          baseInfo = this.baseInfoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("baseInfo", "baseInfo", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          previewStart = this.previewStartAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("previewStart", "previewStart", reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          p2pConnect = this.p2pConnectAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("p2pConnect", "p2pConnect", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          uiState = this.uiStateAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("uiState", "uiState", reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          passwordVerificationAttempts =
              this.passwordVerificationAttemptsAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("passwordVerificationAttempts",
                      "passwordVerificationAttempts", reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          channelRecords = this.channelRecordsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("channelRecords", "channelRecords", reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          previewResult = this.previewResultAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("previewResult", "previewResult", reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          previewSamples = this.previewSamplesAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("previewSamples", "previewSamples", reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          exitPreviewReport = this.exitPreviewReportAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("exitPreviewReport", "exitPreviewReport", reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          remarks = this.remarksAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("remarks", "remarks", reader)
          mask0 = mask0 and (512.inv())
        }
        else -> {
          /* Unknown name, skip */
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 is -1 with exactly the low ten bits cleared. That means all ten keys appeared,
    // every local is set, and the primary constructor can be called directly.
    if (mask0 == 0xfffffc00.toInt()) {
      return CameraViewStatData(
        baseInfo = baseInfo!!,
        previewStart = previewStart!!,
        p2pConnect = p2pConnect!!,
        uiState = uiState!!,
        passwordVerificationAttempts =  passwordVerificationAttempts as
            MutableList<PWVerificationInfo>,
        channelRecords = channelRecords as MutableList<PreviewInstructionInfo>,
        previewResult = previewResult!!,
        previewSamples = previewSamples!!,
        exitPreviewReport = exitPreviewReport!!,
        remarks = remarks as MutableList<EventData>,
      )
    }
    // Otherwise the Kotlin defaults constructor is used. It takes the ten values, the mask and a
    // marker, and substitutes the class default for every parameter whose bit is still set.
    // Example: if only baseInfo and remarks were read, bits 0 and 9 are cleared, mask0 is
    // 0xFFFFFDFE, and the other eight values come from defaults.
    val localConstructor: Constructor<CameraViewStatData> = this.constructorCache ?:
        CameraViewStatData::class.java.getDeclaredConstructor(BaseInfo::class.java,
        PreviewStartInfo::class.java, ConnectState::class.java, UiState::class.java,
            List::class.java, List::class.java,
        String::class.java, List::class.java, PreviewReportExit::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorCache = it
    }
    // Properties that were never read are passed as null and ignored, because their mask bits
    // select defaults. The final null fills the marker parameter.
    return localConstructor.newInstance(baseInfo, previewStart, p2pConnect, uiState,
        passwordVerificationAttempts, channelRecords, previewResult, previewSamples,
        exitPreviewReport, remarks, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CameraViewStatData?) {
    // A null value is rejected here, so callers that must write null need this adapter's nullSafe
    // wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value equals a default, so the output always carries all
    // ten names in options order.
    writer.beginObject()
    writer.name("baseInfo")
    this.baseInfoAdapter.toJson(writer, value.baseInfo)
    writer.name("previewStart")
    this.previewStartAdapter.toJson(writer, value.previewStart)
    writer.name("p2pConnect")
    this.p2pConnectAdapter.toJson(writer, value.p2pConnect)
    writer.name("uiState")
    this.uiStateAdapter.toJson(writer, value.uiState)
    writer.name("passwordVerificationAttempts")
    this.passwordVerificationAttemptsAdapter.toJson(writer,
        value.passwordVerificationAttempts)
    writer.name("channelRecords")
    this.channelRecordsAdapter.toJson(writer, value.channelRecords)
    writer.name("previewResult")
    this.previewResultAdapter.toJson(writer, value.previewResult)
    writer.name("previewSamples")
    this.previewSamplesAdapter.toJson(writer, value.previewSamples)
    writer.name("exitPreviewReport")
    this.exitPreviewReportAdapter.toJson(writer, value.exitPreviewReport)
    writer.name("remarks")
    this.remarksAdapter.toJson(writer, value.remarks)
    writer.endObject()
  }
}
