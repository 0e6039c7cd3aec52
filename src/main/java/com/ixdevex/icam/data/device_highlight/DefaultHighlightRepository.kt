/*
 * Implements HighlightRepository by forwarding each request to the injected remote data source,
 * adding no caching, mapping or error handling of its own.
 */
package com.ixdevex.icam.data.device_highlight

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_highlight.bean.HighlightResponse
import com.ixdevex.icam.data.device_highlight.source.HighlightRemoteDataSource
import javax.inject.Inject

class DefaultHighlightRepository @Inject constructor(
    private val remoteDataSource: HighlightRemoteDataSource
) : HighlightRepository {

    /**
     * Returns the source's Result unchanged.
     */
    override suspend fun getHighlightVideos(uuid: String): Result<HighlightResponse> {
        return remoteDataSource.getHighlightVideos(uuid)
    }
}
