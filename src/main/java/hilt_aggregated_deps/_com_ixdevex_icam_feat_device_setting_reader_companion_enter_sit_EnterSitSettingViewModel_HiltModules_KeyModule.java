package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel_HiltModules.KeyModule"
)
public class _com_ixdevex_icam_feat_device_setting_reader_companion_enter_sit_EnterSitSettingViewModel_HiltModules_KeyModule {
}
