package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.tg.app.activity.device.settings.sim.SimSettingsViewModel_HiltModules.BindsModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.tg.app.activity.device.settings.sim.SimSettingsViewModel_HiltModules.BindsModule"
)
public class _com_tg_app_activity_device_settings_sim_SimSettingsViewModel_HiltModules_BindsModule {
}
