/*
 * Declares the suspend query for the days with SD-card recordings on one device.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result

interface SdVideoRepository {

    suspend fun getSDVideoRecorded(uuid: String, isLocal: Boolean): Result<List<YearDay>>
}
