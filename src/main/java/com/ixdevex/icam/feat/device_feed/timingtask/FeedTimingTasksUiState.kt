/*
 * State of the timing-tasks screen: fetch, maintenance and loading flags plus the current task
 * list.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

data class FeedTimingTasksUiState(
    val isFetched: Boolean = false,
    val tasks: List<FeedTimingTaskItem> = emptyList(),
    val isMaintained: Boolean = false,
    val isLoading: Boolean = false,
)
