/*
 * Converts BaseInfo to and from a JSON object whose six keys each hold a nested object, handing
 * every nested value to an adapter taken from the supplied Moshi. Reading accepts keys in any
 * order, records which ones arrived in a bit mask, then builds BaseInfo through its primary
 * constructor or, when a key was absent, through a defaults-aware constructor found by reflection
 * and cached. Writing emits all six keys in a fixed order.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.tg.app.activity.device.camerastat.BaseInfo.AppInfo
import com.tg.app.activity.device.camerastat.BaseInfo.DeviceInfo
import com.tg.app.activity.device.camerastat.BaseInfo.LocationInfo
import com.tg.app.activity.device.camerastat.BaseInfo.PhoneInfo
import com.tg.app.activity.device.camerastat.BaseInfo.UserInfo
import java.lang.reflect.Constructor

class BaseInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaseInfo>() {
  /**
   * The index of each name here is what selectName returns, so it picks the when branch in
   * fromJson and the mask bit that branch clears; reordering it means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userInfo", "deviceInfo",
      "appInfo", "phoneInfo", "locationInfo", "sessionInfo")

  private val userInfoAdapter: JsonAdapter<UserInfo> = moshi.adapter(UserInfo::class.java,
      emptySet(), "userInfo")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
      emptySet(), "deviceInfo")

  private val appInfoAdapter: JsonAdapter<AppInfo> = moshi.adapter(AppInfo::class.java,
      emptySet(), "appInfo")

  private val phoneInfoAdapter: JsonAdapter<PhoneInfo> = moshi.adapter(PhoneInfo::class.java,
      emptySet(), "phoneInfo")

  private val locationInfoAdapter: JsonAdapter<LocationInfo> =
      moshi.adapter(LocationInfo::class.java, emptySet(), "locationInfo")

  private val sessionInfoAdapter: JsonAdapter<BaseInfo.SessionInfo> =
      moshi.adapter(BaseInfo.SessionInfo::class.java, emptySet(), "sessionInfo")

  /**
   * Looked up on the first read with a missing key and reused afterwards; if two threads race,
   * each may do the lookup and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<BaseInfo>? = null

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("BaseInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): BaseInfo {
    var userInfo: UserInfo? = null
    var deviceInfo: DeviceInfo? = null
    var appInfo: AppInfo? = null
    var phoneInfo: PhoneInfo? = null
    var locationInfo: LocationInfo? = null
    var sessionInfo: BaseInfo.SessionInfo? = null
    // Starts with every bit set; bit n is cleared when the key at index n of options is read, so a
    // bit still set means that property was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value of an unknown key, nested objects included, so extra keys never
          // fail the read.
          reader.skipValue()
        }
        0 -> {
          userInfo = userInfoAdapter.fromJson(reader)
          if (userInfo == null) {
            // An explicit JSON null is rejected with an exception rather than treated as a missing
            // key.
            throw Util.unexpectedNull("userInfo", "userInfo", reader)
          }
          // A repeated key overwrites the earlier value and clears the same bit again.
          mask0 = mask0 and 0x0000000000000001L.inv().toInt()
        }
        1 -> {
          deviceInfo = deviceInfoAdapter.fromJson(reader)
          if (deviceInfo == null) {
            throw Util.unexpectedNull("deviceInfo", "deviceInfo", reader)
          }
          mask0 = mask0 and 0x0000000000000002L.inv().toInt()
        }
        2 -> {
          appInfo = appInfoAdapter.fromJson(reader)
          if (appInfo == null) {
            throw Util.unexpectedNull("appInfo", "appInfo", reader)
          }
          mask0 = mask0 and 0x0000000000000004L.inv().toInt()
        }
        3 -> {
          phoneInfo = phoneInfoAdapter.fromJson(reader)
          if (phoneInfo == null) {
            throw Util.unexpectedNull("phoneInfo", "phoneInfo", reader)
          }
          mask0 = mask0 and 0x0000000000000008L.inv().toInt()
        }
        4 -> {
          locationInfo = locationInfoAdapter.fromJson(reader)
          if (locationInfo == null) {
            throw Util.unexpectedNull("locationInfo", "locationInfo", reader)
          }
          mask0 = mask0 and 0x0000000000000010L.inv().toInt()
        }
        5 -> {
          sessionInfo = sessionInfoAdapter.fromJson(reader)
          if (sessionInfo == null) {
            throw Util.unexpectedNull("sessionInfo", "sessionInfo", reader)
          }
          mask0 = mask0 and 0x0000000000000020L.inv().toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was seen; with only
    // userInfo and deviceInfo present the mask would be 0xfffffffc and the other branch runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return BaseInfo(
          userInfo as UserInfo,
          deviceInfo as DeviceInfo,
          appInfo as AppInfo,
          phoneInfo as PhoneInfo,
          locationInfo as LocationInfo,
          sessionInfo as BaseInfo.SessionInfo
      )
    } else {
      // The synthetic constructor takes the six values plus the mask and a marker; parameters
      // whose bit is still set receive their Kotlin default instead of the null passed here.
      val localConstructor = this.constructorRef ?:
          BaseInfo::class.java.getDeclaredConstructor(UserInfo::class.java, DeviceInfo::class.java,
              AppInfo::class.java, PhoneInfo::class.java, LocationInfo::class.java,
              BaseInfo.SessionInfo::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          userInfo,
          deviceInfo,
          appInfo,
          phoneInfo,
          locationInfo,
          sessionInfo,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BaseInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this order however they were read, and each property goes through its
    // own nested adapter.
    writer.beginObject()
    writer.name("userInfo")
    userInfoAdapter.toJson(writer, value_.userInfo)
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value_.deviceInfo)
    writer.name("appInfo")
    appInfoAdapter.toJson(writer, value_.appInfo)
    writer.name("phoneInfo")
    phoneInfoAdapter.toJson(writer, value_.phoneInfo)
    writer.name("locationInfo")
    locationInfoAdapter.toJson(writer, value_.locationInfo)
    writer.name("sessionInfo")
    sessionInfoAdapter.toJson(writer, value_.sessionInfo)
    writer.endObject()
  }
}
