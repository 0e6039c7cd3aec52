package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity_GeneratedInjector"
)
public class _com_ixdevex_icam_feat_deviceyardlamp_timing_TimingDetailsActivity_GeneratedInjector {
}
