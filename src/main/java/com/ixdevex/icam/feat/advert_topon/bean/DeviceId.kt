package com.ixdevex.icam.feat.advert_topon.bean

data class DeviceId(
    val GAID: String? = "",
    val OAID: String? = "",
    val androidID: String? = "",
) {
    /**
     * Only null falls through, so the default empty GAID is returned.
     */
    fun getDeviceId(): String = GAID ?: OAID ?: androidID ?: ""
    override fun toString(): String {
        return "DeviceId(GAID=$GAID, OAID=$OAID, AndroidID=$androidID)"
    }
}
