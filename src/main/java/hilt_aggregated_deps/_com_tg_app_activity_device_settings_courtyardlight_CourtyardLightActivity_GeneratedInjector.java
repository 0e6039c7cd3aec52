package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity_GeneratedInjector"
)
public class _com_tg_app_activity_device_settings_courtyardlight_CourtyardLightActivity_GeneratedInjector {
}
