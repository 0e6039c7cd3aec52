package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel_HiltModules.KeyModule"
)
public class _com_ixdevex_icam_feat_deviceyardlamp_detector_DetectorViewModel_HiltModules_KeyModule {
}
