package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.tg.app.activity.device.settings.sim.SimSettingsViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.tg.app.activity.device.settings.sim.SimSettingsViewModel_HiltModules.KeyModule"
)
public class _com_tg_app_activity_device_settings_sim_SimSettingsViewModel_HiltModules_KeyModule {
}
