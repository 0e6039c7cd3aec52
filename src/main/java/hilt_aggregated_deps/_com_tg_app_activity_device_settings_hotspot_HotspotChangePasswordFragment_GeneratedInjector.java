package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.tg.app.activity.device.settings.hotspot.HotspotChangePasswordFragment_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "com.tg.app.activity.device.settings.hotspot.HotspotChangePasswordFragment_GeneratedInjector"
)
public class _com_tg_app_activity_device_settings_hotspot_HotspotChangePasswordFragment_GeneratedInjector {
}
