package com.ixdevex.icam.feat.device_feed.timingtask

/**
 * User actions from the timing task screen. Being sealed, a when over it can be exhaustive. Each
 * position indexes the task list, and DetailsResult carries a whole list.
 */
sealed class FeedTimingTasksViewIntent {
    /**
     * 标题栏左边按钮点击
     */
    object TitleLeftButtonClick : FeedTimingTasksViewIntent()

    /**
     * 标题栏右边按钮点击
     */
    object TitleRightButtonClick : FeedTimingTasksViewIntent()

    /**
     * 底部按钮点击
     */
    object BottomButtonClick : FeedTimingTasksViewIntent()

    /**
     * 任务列表某个item的switch按钮点击
     *
     * @property position Int
     * @property isSwitched Boolean
     */
    data class TaskItemSwitchChanged(val position: Int, val isSwitched: Boolean) :
        FeedTimingTasksViewIntent()

    /**
     * 任务列表某个item点击
     *
     * @property position Int
     */
    data class TaskItemClick(val position: Int) : FeedTimingTasksViewIntent()

    /**
     * 从详情页带回的数据
     *
     * @property newList List<FeedTimingTaskItem>
     */
    data class DetailsResult(val newList: List<FeedTimingTaskItem>) : FeedTimingTasksViewIntent()
}
