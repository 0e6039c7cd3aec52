package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel_HiltModules.KeyModule"
)
public class _com_ixdevex_icam_feat_device_setting_guide_InstallGuideViewModel_HiltModules_KeyModule {
}
