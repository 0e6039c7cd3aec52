/*
 * Declares get and set calls, each returning a Result, for three device settings: capture
 * interval, auto-to-low-power and event firing interval.
 */
package com.ixdevex.icam.data.deviceconfig.aov

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAovCaptureIntervalConfig
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAutoToLowPowerConfig
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkEventFiringIntervalConfig

interface DeviceAovRepository {

    suspend fun getCaptureIntervalConfig(deviceUuid: String): Result<NetworkAovCaptureIntervalConfig>

    suspend fun setCaptureIntervalConfig(deviceUuid: String, config: NetworkAovCaptureIntervalConfig): Result<*>

    /**
     * Wraps a bare interval into the config model and calls the config overload, so an
     * implementation only needs to supply that one.
     */
    suspend fun setCaptureIntervalConfig(deviceUuid: String, interval: Int): Result<*> =
        setCaptureIntervalConfig(deviceUuid, NetworkAovCaptureIntervalConfig(interval))

    suspend fun getAutoToLowPowerConfig(deviceUuid: String): Result<NetworkAutoToLowPowerConfig>

    suspend fun setAutoToLowPowerConfig(deviceUuid: String, config: NetworkAutoToLowPowerConfig): Result<*>

    suspend fun getEventFiringIntervalConfig(deviceUuid: String): Result<NetworkEventFiringIntervalConfig>

    suspend fun setEventFiringIntervalConfig(deviceUuid: String, config: NetworkEventFiringIntervalConfig): Result<*>

    /**
     * The same shortcut for the event firing interval; auto-to-low-power has no such overload.
     */
    suspend fun setEventFiringIntervalConfig(deviceUuid: String, interval: Int): Result<*> =
        setEventFiringIntervalConfig(deviceUuid, NetworkEventFiringIntervalConfig(interval))
}
