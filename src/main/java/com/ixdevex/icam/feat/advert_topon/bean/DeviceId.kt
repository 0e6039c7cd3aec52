package com.ixdevex.icam.feat.advert_topon.bean

data class DeviceId(
    val GAID: String? = "",
    val OAID: String? = "",
    val androidID: String? = "",
) {
    /**
     * Null or empty values fall through to the next identifier.
     */
    fun getDeviceId(): String = GAID?.takeIf { it.isNotEmpty() }
        ?: OAID?.takeIf { it.isNotEmpty() }
        ?: androidID?.takeIf { it.isNotEmpty() }
        ?: ""
    override fun toString(): String {
        return "DeviceId(GAID=$GAID, OAID=$OAID, AndroidID=$androidID)"
    }
}
