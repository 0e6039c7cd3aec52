/*
 * Declares the fetch of a device's highlight videos by uuid, as a Result.
 */
package com.ixdevex.icam.data.device_highlight

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_highlight.bean.HighlightResponse

interface HighlightRepository {

    suspend fun getHighlightVideos(uuid: String): Result<HighlightResponse>
}
