/*
 * Runs DeviceInfoRepository lookups for one device uuid on the injected application coroutine
 * scope and hands each result to a ResultCallback. Each method launches its own coroutine and
 * returns its Job at once, before any result arrives.
 */
package com.ixdevex.icam.data.devicemanage.info

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.result.ResultCallback
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 封装DeviceInfoRepository的suspend function，使其能够让Java方法调用
 * */
class DeviceInfoRepositoryBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val coroutineScope: CoroutineScope,
    private val deviceInfoRepository: DeviceInfoRepository
) {

    /**
     * onResult runs inside the launched coroutine, not on the caller's thread, and gets the
     * repository's result as is, including null. If the repository call throws, the callback is
     * never invoked.
     */
    fun getDeviceSDInfo(uuid:String, resultCallback: ResultCallback<DeviceSDInfo?>):Job{
        return coroutineScope.launch {
            resultCallback.onResult(deviceInfoRepository.getDeviceSDInfo(uuid))
        }
    }
    fun getDeviceSignalLevel(uuid:String,  resultCallback: ResultCallback<DeviceSignalLevel?>):Job{
        return coroutineScope.launch {
            resultCallback.onResult(deviceInfoRepository.getDeviceSignalLevel(uuid))
        }
    }
    /**
     * Follows the same launch-then-callback pattern as the two methods above.
     */
    fun getBatteryInfo(uuid: String, resultCallback: ResultCallback<BatteryStatusInfo?>): Job{
        return coroutineScope.launch {
            resultCallback.onResult(deviceInfoRepository.getBatteryInfo(uuid))
        }
    }

}
