package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity_GeneratedInjector"
)
public class _com_ixdevex_icam_feat_devicerecording_manage_VideoRecordManageActivity_GeneratedInjector {
}
