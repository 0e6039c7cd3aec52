package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsActivity_GeneratedInjector.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsActivity_GeneratedInjector"
)
public class _com_ixdevex_icam_feat_device_setting_batterymanage_worktask_details_WorkTaskDetailsActivity_GeneratedInjector {
}
