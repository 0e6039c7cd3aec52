package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel_HiltModules.KeyModule"
)
public class _com_ixdevex_icam_feat_device_setting_reader_companion_sitting_position_SittingPositionSettingViewModel_HiltModules_KeyModule {
}
