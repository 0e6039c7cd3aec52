package com.ixdevex.icam.data.devicerecording.configold.model

/** How the length of a recording is chosen; NONSUPPORT when the device offers no choice. */
enum class RecordVideoTimeMode {
    NONSUPPORT,
    FIXED,
    CUSTOM
}
