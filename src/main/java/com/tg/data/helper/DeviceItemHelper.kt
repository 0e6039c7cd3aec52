/*
 * Answers what a device is, what it may do and which cloud services it holds. It reads these from
 * a DeviceItem's device_type, its attrs and abilities JSON strings, and its service status beans.
 * Type checks go through DeviceTypeHelper, and json() parses attrs and abilities afresh on every
 * call. The service checks share active(), and connect hands the device's connection data to its
 * CameraHub camera. Methods that take a device accept null and answer false or a default; connect
 * then does nothing.
 */
package com.tg.data.helper

import com.brirolin.module.camera.hub.CameraHub
import com.tg.data.bean.DeviceFeature
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.ServiceStatusBean
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * What a device is and may do, read from its device_type, its attrs (a JSON object with
 * "category", "screen", "ratio", "power", "mode", "media") and its abilities (a JSON object,
 * one key per ability, such as {"NewApp":1,"MultiChannels":"2-composed"}), and the state of
 * its cloud services.
 */
object DeviceItemHelper {

    /**
     * Null, empty or unparsable text gives null, so a device with broken attrs answers false or
     * the default in every check built on this.
     */
    private fun json(text: String?): JSONObject? =
        if (text.isNullOrEmpty()) null else runCatching { JSONObject(text) }.getOrNull()

    private fun category(device: DeviceItem?) = json(device?.attrs)?.optString("category") ?: ""

    /** An ability is present when its key is there with a value other than 0, false or "". */
    private fun hasAbility(device: DeviceItem?, key: String): Boolean {
        val value = json(device?.abilities)?.opt(key) ?: return false
        // The string "0" also counts as absent, so {"NewApp":1} and {"MultiChannels":"2-composed"}
        // count as present and {"Tease":"0"} does not.
        return value != 0 && value != false && value != "" && value != "0"
    }

    /**
     * Normal, about-to-expire and trial service count as active; a null bean, meaning no such
     * service, never does.
     */
    private fun active(bean: ServiceStatusBean?) =
        bean != null && (bean.isNormal || bean.isAboutToExpire || bean.isInTrial)

    /**
     * A service the device lacks counts as locked too, since findService then gives null;
     * hasAiSceneService, by contrast, only asks whether the service exists.
     */
    private fun locked(device: DeviceItem?, serviceType: String) = !active(device?.findService(serviceType))

    /**
     * Gives the camera of the device the device's name and keys, and connects it ahead of use when
     * it is to be pre-connected and is on and online.
     */
    @JvmStatic
    fun connect(device: DeviceItem?, preconnect: Boolean) {
        // Stops when the device or its uuid is null, or when the hub has no camera for that uuid.
        val camera = CameraHub.getInstance().getCamera(device?.uuid ?: return) ?: return
        camera.p2pid = device.p2p_id
        camera.desKey = device.des_key
        camera.deviceName = device.name
        camera.isShared = device.isShare
        // The fields above are set first, so they are updated whether or not this call goes on to
        // connect.
        if (!preconnect || device.is_open != 1 || !device.isOnline) return
        camera.connect()
    }

    @JvmStatic
    fun isVerticalDevice(device: DeviceItem?) = json(device?.attrs)?.optString("screen") == "vertical"

    /**
     * The key check matters because getDeviceAspectRatio answers 16/9 when ratio is missing; a
     * ratio such as "0:5" gives 0 and fails the first test.
     */
    @JvmStatic
    fun hasRatio(device: DeviceItem?) = getDeviceAspectRatio(device) > 0f && json(device?.attrs)?.has("ratio") == true

    /** Width over height from attrs "ratio" ("9:16"), 16/9 when it is missing or unreadable. */
    @JvmStatic
    fun getDeviceAspectRatio(device: DeviceItem?): Float {
        // Without attrs the chain ends in null and returns 16/9. With attrs but no ratio,
        // optString gives "", which splits into one part that no float parses.
        val parts = json(device?.attrs)?.optString("ratio")?.split(":") ?: return 16f / 9f
        val w = parts.getOrNull(0)?.toFloatOrNull()
        val h = parts.getOrNull(1)?.toFloatOrNull()
        // "9:16" gives 9/16 = 0.5625; "16:0" or "abc" fall back to 16/9, since a zero or
        // unreadable height cannot divide.
        return if (w != null && h != null && h > 0f) w / h else 16f / 9f
    }

    @JvmStatic
    fun isCar(device: DeviceItem?) = DeviceTypeHelper.isCar(device?.device_type)

    @JvmStatic
    fun is4GDevice(device: DeviceItem?) = DeviceTypeHelper.is4GDevice(device?.device_type)

    @JvmStatic
    fun is4GDeviceWithSimCard(device: DeviceItem?) = is4GDevice(device) && !device?.iccid.isNullOrEmpty()

    @JvmStatic
    fun isDoorBell(device: DeviceItem?) = DeviceTypeHelper.isDoorBell(device?.device_type)

    @JvmStatic
    fun isPassiveDoorBellDevice(device: DeviceItem?) = DeviceTypeHelper.isPassiveDoorBellDevice(device?.device_type)

    @JvmStatic
    fun isDoorBellNotSdCard(device: DeviceItem?) = isDoorBell(device) && device?.haveStorage != true

    @JvmStatic
    fun isLockBell(device: DeviceItem?) = DeviceTypeHelper.isLockBell(device?.device_type)

    @JvmStatic
    fun isPassiveLockBell(device: DeviceItem?) = DeviceTypeHelper.isPassiveLockBell(device?.device_type)

    @JvmStatic
    fun isPicLockBell(device: DeviceItem?) = isLockBell(device) && onlyPicture(device?.attrs)

    @JvmStatic
    fun isBirdFeeder(device: DeviceItem?) = DeviceTypeHelper.isBirdFeeder(device?.device_type)

    /**
     * feeder, simple_feeder and c19 all count as feeders, so isPetDevice is true for those three
     * as well as for "pet".
     */
    @JvmStatic
    fun isFeedDevice(device: DeviceItem?) = category(device) in setOf("feeder", "simple_feeder", "c19")

    @JvmStatic
    fun isSimpleFeedDevice(device: DeviceItem?) = category(device) == "simple_feeder"

    @JvmStatic
    fun isC19Device(device: DeviceItem?) = category(device) == "c19"

    @JvmStatic
    fun isPetDevice(device: DeviceItem?) = category(device) == "pet" || isFeedDevice(device)

    @JvmStatic
    fun isNeedShowPetSound(device: DeviceItem?) = isPetDevice(device)

    @JvmStatic
    fun isTrailCam(device: DeviceItem?) = category(device) == "trailcam"

    @JvmStatic
    fun isSentinel(device: DeviceItem?) = category(device) == "sentinel"

    @JvmStatic
    fun isBatteryDevice(device: DeviceItem?) =
        DeviceTypeHelper.isBatteryDevice(device?.device_type) || DeviceTypeHelper.isBattery(device?.attrs)

    @JvmStatic
    fun isLowPowerDevice(device: DeviceItem?) = isBatteryDevice(device) || DeviceTypeHelper.isSolar(device?.attrs)

    /**
     * Covers battery or solar devices whose type holds neither "sim" nor "4g". A battery device
     * with "sim" in its type is low power but not pure.
     */
    @JvmStatic
    fun isPureLowPowerDevice(device: DeviceItem?) = isLowPowerDevice(device) && !is4GDevice(device)

    @JvmStatic
    fun isLowPowerCar(device: DeviceItem?) = isCar(device) && isLowPowerDevice(device)

    @JvmStatic
    fun isAovDevice(device: DeviceItem?) = json(device?.attrs)?.optString("mode") == "aov"

    @JvmStatic
    fun isLanDevice(device: DeviceItem?) = device?.connectWay == "lan"

    @JvmStatic
    fun isShare(device: DeviceItem?) = device?.isShare == true

    @JvmStatic
    fun onlyPicture(attrs: String?) = json(attrs)?.optString("media") == "picture"

    @JvmStatic
    fun onlyAudioAndPicture(attrs: String?) = json(attrs)?.optString("media") == "audio_picture"

    @JvmStatic
    fun isSupportNewApp(device: DeviceItem?, default: Boolean): Boolean =
        if (json(device?.abilities)?.has("NewApp") == true) hasAbility(device, "NewApp") else default

    @JvmStatic
    fun isSupportPirWake(device: DeviceItem?) = hasAbility(device, "PirWake")

    @JvmStatic
    fun isShouldSoftDecoder(device: DeviceItem?) = hasAbility(device, "SoftDecoder")

    @JvmStatic
    fun isSupportSimSwitch(device: DeviceItem?) = hasAbility(device, "SimSwitch")

    @JvmStatic
    fun isSupportWater(device: DeviceItem?, feature: DeviceFeature?) = hasAbility(device, "Water")

    @JvmStatic
    fun isSupportUniversalPtz(device: DeviceItem?) = hasAbility(device, "UniversalPtz")

    @JvmStatic
    fun isSupportRoundCam(device: DeviceItem?) = hasAbility(device, "RoundCam")

    @JvmStatic
    fun isSupportCourtyardLight(device: DeviceItem?) = hasAbility(device, "CourtyardLight")

    @JvmStatic
    fun isSupportCalls(device: DeviceItem?) = hasAbility(device, "Calls")

    @JvmStatic
    fun isSupportTease(device: DeviceItem?) = hasAbility(device, "Tease")

    @JvmStatic
    fun isSupportCameraCover(device: DeviceItem?) = hasAbility(device, "CameraCover")

    @JvmStatic
    fun supportMultiChannels(device: DeviceItem?) = hasAbility(device, "MultiChannels")

    /** Cloud storage that covers the message's time ("yyyy-MM-dd HH:mm:ss"), or any when it has none. */
    @JvmStatic
    fun hasCloudStorage(device: DeviceItem?, startTime: String?): Boolean {
        val server = device?.server_data
        if (!active(server)) return false
        // An unparsable time is treated like a missing one and answers true.
        val start = parseTime(startTime, device) ?: return true
        // server is non-null here because active() was true. With save_days 7 the cutoff is 7 ×
        // 86,400,000 = 604,800,000 ms before now, so a message 8 days old answers false.
        return start.time >= System.currentTimeMillis() - server!!.save_days * 86_400_000L
    }

    @JvmStatic
    fun hasServe(device: DeviceItem?) = active(device?.server_data)

    @JvmStatic
    fun isNoSDCardServer(device: DeviceItem?) = hasServe(device) && device?.haveStorage != true

    @JvmStatic
    fun isHasCloudSentryServer(device: DeviceItem?) = active(device?.ai_server_data)

    @JvmStatic
    fun isOnlyAiSentryServer(device: DeviceItem?) = isHasCloudSentryServer(device) && !hasServe(device)

    /**
     * A missing sim_server_data answers false, that is, not expired.
     */
    @JvmStatic
    fun is4GServiceExpired(device: DeviceItem?) = device?.sim_server_data?.isExpired == true

    /**
     * A null device answers false; a device with neither cloud storage nor the sentry service
     * answers true.
     */
    @JvmStatic
    fun isNeedBlurMessageDevice(device: DeviceItem?) = device != null && !hasServe(device) && !isHasCloudSentryServer(device)

    @JvmStatic
    fun isAiSummaryServiceLocked(device: DeviceItem?) = locked(device, "CLOUD_SERVICE_AI_SUMMARY")

    @JvmStatic
    fun isAiSceneServiceLocked(device: DeviceItem?) = locked(device, "CLOUD_SERVICE_AI_SCENE")

    /**
     * Counts a listed service whatever its state, so for an expired service this gives true while
     * isAiSceneServiceLocked also gives true.
     */
    @JvmStatic
    fun hasAiSceneService(device: DeviceItem?) = device?.findService("CLOUD_SERVICE_AI_SCENE") != null

    @JvmStatic
    fun isAnimalRecognitionServiceLocked(device: DeviceItem?) = locked(device, "CLOUD_SERVICE_ANIMAL")

    @JvmStatic
    fun hasAnimalRecognitionService(device: DeviceItem?) = device?.findService("CLOUD_SERVICE_ANIMAL") != null

    @JvmStatic
    fun isOutdoorSecurityServiceLocked(device: DeviceItem?) = locked(device, "CLOUD_SERVICE_OUTDOOR_SECURITY")

    @JvmStatic
    fun isSuperAiService(device: DeviceItem?) = active(device?.findService("CLOUD_SERVICE_SUPER_AI"))

    private fun parseTime(time: String?, device: DeviceItem?): Date? {
        if (time.isNullOrEmpty()) return null
        // A new formatter is made per call, so calls on different threads share none; Locale.US
        // keeps digit parsing independent of the phone's language.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // A null timezone leaves the phone's default zone, and an unknown zone ID makes
        // TimeZone.getTimeZone return GMT.
        device?.timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        // Text that does not match the pattern gives null instead of a ParseException.
        return runCatching { format.parse(time) }.getOrNull()
    }

    /** True when the time falls on today's date in the device's time zone. */
    @JvmStatic
    fun isTodayByDeviceTimeZone(time: String?, device: DeviceItem?): Boolean {
        val date = parseTime(time, device) ?: return false
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        device?.timezone?.let { day.timeZone = TimeZone.getTimeZone(it) }
        // Both dates are formatted in the same zone. A time at 23:30 device time therefore counts
        // as today by the device's calendar, even after the phone's own date has changed.
        return day.format(date) == day.format(Date())
    }
}
