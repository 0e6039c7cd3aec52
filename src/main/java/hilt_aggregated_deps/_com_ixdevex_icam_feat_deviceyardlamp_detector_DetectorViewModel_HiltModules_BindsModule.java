package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel_HiltModules.BindsModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel_HiltModules.BindsModule"
)
public class _com_ixdevex_icam_feat_deviceyardlamp_detector_DetectorViewModel_HiltModules_BindsModule {
}
