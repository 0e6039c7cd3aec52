/*
 * Fetches a device's highlight videos through the Retrofit instance marked @BrirolinRetrofit and
 * turns the reply into a Result.
 */
package com.ixdevex.icam.data.device_highlight.source

import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.device_highlight.api.HighlightApi
import com.ixdevex.icam.data.device_highlight.bean.HighlightResponse
import javax.inject.Inject
import retrofit2.Retrofit

class DefaultHighlightRemoteDataSource @Inject constructor(
    @BrirolinRetrofit private val retrofit: Retrofit
) : HighlightRemoteDataSource {

    /**
     * Created on first use, so the Retrofit proxy is built only when a fetch happens.
     */
    private val api by lazy { retrofit.create(HighlightApi::class.java) }

    override suspend fun getHighlightVideos(uuid: String): Result<HighlightResponse> {
        val response = api.getHighlightVideos(uuid)
        // On success the reply's data is handed on as it is; on failure its code and message are
        // kept.
        return if (response.isSuccessful) Result.Success(response.data) else response.toResultFailed()
    }
}
