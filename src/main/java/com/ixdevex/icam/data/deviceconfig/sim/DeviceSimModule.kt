/*
 * Hilt module in the singleton component that binds the SIM repository and data source interfaces
 * to their default classes and provides the SharedPreferences file named sim_settings.
 */
package com.ixdevex.icam.data.deviceconfig.sim

import android.content.Context
import android.content.SharedPreferences
import com.ixdevex.icam.data.deviceconfig.sim.source.DefaultDeviceSimDataSource
import com.ixdevex.icam.data.deviceconfig.sim.source.DeviceSimDataSource
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class DeviceSimModule {

    @Binds
    abstract fun bindDeviceSimRepository(repository: DefaultDeviceSimRepository): DeviceSimRepository

    @Binds
    abstract fun bindDeviceSimDataSource(dataSource: DefaultDeviceSimDataSource): DeviceSimDataSource

    /**
     * The provider has no scope annotation, so each injection calls getSharedPreferences again;
     * Android hands back the same instance for the same file name within a process.
     */
    companion object {
        /** Where the SIM settings screens keep the SIM type and the last SIM info of each device. */
        @Provides
        fun provideSimSettingsSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
            context.getSharedPreferences("sim_settings", Context.MODE_PRIVATE)
    }
}
