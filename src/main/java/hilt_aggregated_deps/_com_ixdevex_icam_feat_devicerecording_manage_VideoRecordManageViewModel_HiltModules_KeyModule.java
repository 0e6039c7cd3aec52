package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel_HiltModules.KeyModule"
)
public class _com_ixdevex_icam_feat_devicerecording_manage_VideoRecordManageViewModel_HiltModules_KeyModule {
}
