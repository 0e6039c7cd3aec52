/*
 * Bridges the suspend SD-recording query to callback style: each call launches a coroutine on the
 * injected scope, awaits the repository and passes its Result to a ResultCallback.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.ResultCallback
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Lets Java screens call the SdVideoRepository; results come on the app scope. */
class SDVideoRepositoryBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val coroutineScope: CoroutineScope,
    private val sdVideoRepository: SdVideoRepository
) {

    /**
     * Returns the launched Job so that a caller can cancel the request before its result arrives.
     */
    fun getSDVideoRecorded(uuid: String, isLocal: Boolean, callback: ResultCallback<List<YearDay>>): Job =
        coroutineScope.launch { callback.onResult(sdVideoRepository.getSDVideoRecorded(uuid, isLocal)) }
}
