package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.tg.app.activity.device.settings.DeviceSettingsActivity_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.tg.app.activity.device.settings.DeviceSettingsActivity_GeneratedInjector"
)
public class _com_tg_app_activity_device_settings_DeviceSettingsActivity_GeneratedInjector {
}
