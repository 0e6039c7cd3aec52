/*
 * Declares the device-facing source that DefaultCourtyardLightRepository forwards to. It has the
 * same three get and set pairs with the same signatures, so calls pass one to one;
 * DefaultCourtyardLightDataSource implements it with device commands.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingLightControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl

interface CourtyardLightDataSource {

    suspend fun getLightingOpenControl(uuid: String): Result<LightingOpenControl>

    suspend fun setLightingOpenControl(uuid: String, config: LightingOpenControl): Result<*>

    suspend fun getLightingTimeControl(uuid: String): Result<LightingTimeControl>

    suspend fun setLightingTimeControl(uuid: String, config: LightingTimeControl): Result<*>

    suspend fun getLightingLightControl(uuid: String): Result<LightingLightControl>

    suspend fun setLightingLightControl(uuid: String, config: LightingLightControl): Result<*>
}
