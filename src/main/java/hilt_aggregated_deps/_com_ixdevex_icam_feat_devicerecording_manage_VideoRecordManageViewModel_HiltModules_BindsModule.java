package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel_HiltModules.BindsModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel_HiltModules.BindsModule"
)
public class _com_ixdevex_icam_feat_devicerecording_manage_VideoRecordManageViewModel_HiltModules_BindsModule {
}
