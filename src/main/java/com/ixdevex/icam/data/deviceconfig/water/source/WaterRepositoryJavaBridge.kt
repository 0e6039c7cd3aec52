package com.ixdevex.icam.data.deviceconfig.water.source

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.ResultCallback
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Lets Java screens call the WaterRepository's suspend functions; results come on the app scope. */
class WaterRepositoryJavaBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val coroutineScope: CoroutineScope,
    private val waterRepository: WaterRepository
) {

    fun getWaterLevelStatus(uuid: String, callback: (Result<WaterData>) -> Unit): Job =
        coroutineScope.launch { callback(waterRepository.getWaterLevelStatus(uuid)) }

    fun getWaterLevelMonitoring(uuid: String, callback: ResultCallback<Boolean>): Job =
        coroutineScope.launch { callback.onResult(waterRepository.getWaterLevelMonitoring(uuid)) }
}
