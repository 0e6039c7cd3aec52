/*
 * Exposes two WaterRepository reads as callback functions that return the launched Job. Each
 * launch runs on the injected IO app scope and awaits the repository, then switches to
 * Dispatchers.Main only to invoke the callback, which keeps the repository work off the main
 * thread.
 */
package com.ixdevex.icam.data.deviceconfig.water.source

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.ResultCallback
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Lets Java screens call the WaterRepository's suspend functions on the app scope; results come on the main thread. */
class WaterRepositoryJavaBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val coroutineScope: CoroutineScope,
    private val waterRepository: WaterRepository
) {

    /**
     * A Failed result is still delivered to the callback, not thrown. Cancelling the returned Job
     * before the read completes means the callback is not called.
     */
    fun getWaterLevelStatus(uuid: String, callback: (Result<WaterData>) -> Unit): Job =
        coroutineScope.launch { waterRepository.getWaterLevelStatus(uuid).let { withContext(Dispatchers.Main) { callback(it) } } }

    /**
     * Same flow as above, delivered through ResultCallback.onResult instead of a Kotlin lambda.
     */
    fun getWaterLevelMonitoring(uuid: String, callback: ResultCallback<Boolean>): Job =
        coroutineScope.launch { waterRepository.getWaterLevelMonitoring(uuid).let { withContext(Dispatchers.Main) { callback.onResult(it) } } }
}
