package com.brirolin.core.data.structure

/** The basic facts of a device that its media and camera connection need. */
data class Device(
    val id: Long,
    val uuid: String?,
    val abilities: String?
)
