package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel_HiltModules.BindsModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel_HiltModules.BindsModule"
)
public class _com_ixdevex_icam_feat_device_setting_reader_companion_sitting_position_SittingPositionSettingViewModel_HiltModules_BindsModule {
}
