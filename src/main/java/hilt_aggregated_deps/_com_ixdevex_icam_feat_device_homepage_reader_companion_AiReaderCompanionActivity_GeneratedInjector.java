package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity_GeneratedInjector"
)
public class _com_ixdevex_icam_feat_device_homepage_reader_companion_AiReaderCompanionActivity_GeneratedInjector {
}
