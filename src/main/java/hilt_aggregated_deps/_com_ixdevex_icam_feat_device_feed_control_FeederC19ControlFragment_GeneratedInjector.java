package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_feed.control.FeederC19ControlFragment_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "com.ixdevex.icam.feat.device_feed.control.FeederC19ControlFragment_GeneratedInjector"
)
public class _com_ixdevex_icam_feat_device_feed_control_FeederC19ControlFragment_GeneratedInjector {
}
