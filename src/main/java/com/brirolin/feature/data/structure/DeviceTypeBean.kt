package com.brirolin.feature.data.structure

import android.os.Parcel
import android.os.Parcelable

/** The cloud's answer on a device about to be added: its type, and whether it must be reset first. */
class DeviceTypeBean(
    val device_type: String? = null,
    val should_reset: Boolean = false,
) : Parcelable {
    fun isShouldReset(): Boolean = should_reset

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(device_type)
        dest.writeInt(if (should_reset) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeviceTypeBean> {
        override fun createFromParcel(source: Parcel) = DeviceTypeBean(source.readString(), source.readInt() == 1)

        override fun newArray(size: Int): Array<DeviceTypeBean?> = arrayOfNulls(size)
    }
}
