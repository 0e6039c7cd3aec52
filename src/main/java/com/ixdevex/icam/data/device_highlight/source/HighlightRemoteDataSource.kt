package com.ixdevex.icam.data.device_highlight.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_highlight.bean.HighlightResponse

interface HighlightRemoteDataSource {

    suspend fun getHighlightVideos(uuid: String): Result<HighlightResponse>
}
