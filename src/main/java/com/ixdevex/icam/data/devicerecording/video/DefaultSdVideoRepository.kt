/*
 * Implements SdVideoRepository by handing each query for recorded SD-card days straight to the
 * injected instruct data source, so its Result, failures included, reaches the caller as is.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.video.source.instruct.SDVideoInstructDataSource
import javax.inject.Inject

class DefaultSdVideoRepository @Inject constructor(
    private val instructDataSource: SDVideoInstructDataSource
) : SdVideoRepository {

    override suspend fun getSDVideoRecorded(uuid: String, isLocal: Boolean): Result<List<YearDay>> =
        instructDataSource.getSDVideoRecorded(uuid, isLocal)
}
