package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker read by the component tree: com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel_HiltModules.KeyModule.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel_HiltModules.KeyModule"
)
public class _com_ixdevex_icam_feat_device_feed_timingtask_details_FeedTimingTaskDetailsViewModel_HiltModules_KeyModule {
}
