package com.ixdevex.icam.data.devicerecording.video.source.instruct

import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result

interface SDVideoInstructDataSource {

    /** The days that have recordings on the device's SD card. */
    suspend fun getSDVideoRecorded(uuid: String, isLocal: Boolean): Result<List<YearDay>>
}
