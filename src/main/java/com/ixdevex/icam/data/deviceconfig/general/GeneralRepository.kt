package com.ixdevex.icam.data.deviceconfig.general

import com.ixdevex.icam.data.common.result.Result

/** Settings that several kinds of device share; the feeder's laser and tease modes for now. */
interface GeneralRepository {

    suspend fun getLaserConfig(uuid: String): Result<LaserConfig>

    suspend fun setLaserConfig(uuid: String, laserOn: Boolean): Result<*>

    suspend fun setTeasePetConfig(uuid: String, mode: Int): Result<*>
}

data class LaserConfig(val laserOn: Boolean)
