/*
 * Keeps the shared state for a pet sound panel and sends sounds to a camera. initPetVoiceData
 * builds a fixed list of four sound entries and stores it in the PetSoundHelper singleton. setUuid
 * creates alarmToneCapBean, whose fileFormats and audioCodecs are then passed to
 * CameraHelper.playLampAudio. Both playAudioByDevice overloads force-unwrap alarmToneCapBean and
 * camera, so setUuid must run first and camera must be non-null. Otherwise they throw a
 * NullPointerException.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.content.Context
import com.appbase.custom.R
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraHelper
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGLog
import com.tg.data.helper.SoundHelper
import com.tg.data.http.entity.AlarmToneCapBean
import com.tg.data.http.entity.DeviceBellBean

object PetSoundModuleHelper {
    private val logTag: String = this.javaClass.simpleName

    /**
     * Null until setUuid runs. Only this object can assign it.
     */
    @JvmStatic
    var alarmToneCapBean: AlarmToneCapBean? = null
        private set

    @JvmStatic
    val soundHelper: SoundHelper
        get() = PetSoundHelper.getInstance()

    /**
     * Returns the four sounds in a fixed order: bell, mouse, dog, cat. Every entry gets the same
     * defaultId and 0 as its last argument.
     */
    @JvmStatic
    fun initPetVoiceData(defaultId: String, context: Context, uuid: String): List<DeviceBellBean> {
        PetSoundHelper.getInstance().findVoiceFile(context, uuid)
        val beanArrayList = ArrayList<DeviceBellBean>()
        beanArrayList.add(DeviceBellBean(defaultId, "bellSound.wav", ResourcesUtil.getString(R.string.ring_bell), R.drawable.ic_notice, 0))
        beanArrayList.add(DeviceBellBean(defaultId, "mouseCalls.wav", ResourcesUtil.getString(R.string.mouse_sound), R.drawable.ic_mouse, 0))
        beanArrayList.add(DeviceBellBean(defaultId, "barkingDogs.wav", ResourcesUtil.getString(R.string.dog_sound), R.drawable.ic_dog, 0))
        beanArrayList.add(DeviceBellBean(defaultId, "catMeow.wav", ResourcesUtil.getString(R.string.cat_sound), R.drawable.ic_cat, 0))
        // The list is also given to the shared helper as cloudList, so other users of the helper
        // get the same entries.
        PetSoundHelper.getInstance().cloudList = beanArrayList
        return beanArrayList
    }

    @JvmStatic
    fun playAudioByDevice(context: Context?, camera: Camera?, deviceBellBean: DeviceBellBean) {
        TGLog.d(logTag, "playLampAudio alarmToneCapBean.fileFormats =" + alarmToneCapBean!!.fileFormats + ",alarmToneCapBean.audioCodecs =" + alarmToneCapBean!!.audioCodecs + ",deviceBellBean =" + deviceBellBean)
        CameraHelper.playLampAudio(context, camera!!, deviceBellBean, alarmToneCapBean!!.fileFormats, alarmToneCapBean!!.audioCodecs)
    }

    @JvmStatic
    fun setUuid(uuid: String) {
        // Each call replaces the earlier bean, so the last uuid set wins.
        alarmToneCapBean = AlarmToneCapBean(uuid, true)
    }

    fun getAudioCodec(): Int {
        // Returns 2 when setUuid has not been called yet.
        return alarmToneCapBean?.audioCodecs ?: 2
    }

    /**
     * Sends raw bytes instead of a bell entry, with the same format and codec arguments and the
     * same preconditions as the overload above.
     */
    @JvmStatic
    fun playAudioByDevice(context: Context?, camera: Camera?, data: ByteArray) {
        TGLog.d(logTag, "playLampAudio alarmToneCapBean.fileFormats =" + alarmToneCapBean!!.fileFormats + ",alarmToneCapBean.audioCodecs =" + alarmToneCapBean!!.audioCodecs)
        CameraHelper.playLampAudio(context, camera!!, data, alarmToneCapBean!!.fileFormats, alarmToneCapBean!!.audioCodecs)
    }
}
