/*
 * Implements CourtyardLightRepository by handing each call, with its arguments unchanged, to the
 * injected CourtyardLightDataSource and returning that source's Result as it is. It adds no
 * caching, mapping or error handling, so every read reaches the data source and any failure
 * reaches the caller untouched.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingLightControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.source.CourtyardLightDataSource
import javax.inject.Inject

/**
 * Injected with the data source as its only dependency and holds no other state, so one instance
 * can serve any number of devices.
 */
class DefaultCourtyardLightRepository @Inject constructor(
    private val dataSource: CourtyardLightDataSource
) : CourtyardLightRepository {

    override suspend fun getLightingOpenControl(uuid: String): Result<LightingOpenControl> =
        dataSource.getLightingOpenControl(uuid)

    override suspend fun setLightingOpenControl(uuid: String, config: LightingOpenControl): Result<*> =
        dataSource.setLightingOpenControl(uuid, config)

    override suspend fun getLightingTimeControl(uuid: String): Result<LightingTimeControl> =
        dataSource.getLightingTimeControl(uuid)

    override suspend fun setLightingTimeControl(uuid: String, config: LightingTimeControl): Result<*> =
        dataSource.setLightingTimeControl(uuid, config)

    override suspend fun getLightingLightControl(uuid: String): Result<LightingLightControl> =
        dataSource.getLightingLightControl(uuid)

    override suspend fun setLightingLightControl(uuid: String, config: LightingLightControl): Result<*> =
        dataSource.setLightingLightControl(uuid, config)
}
